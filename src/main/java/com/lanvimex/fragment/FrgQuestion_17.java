/*
 * Runs a word-ordering exercise: the first text of the current question is split into words, the
 * words are shown shuffled in a grid, and the user taps them to build a sentence. onViewCreated
 * reads the question from the hosting ActQuestion, shuffles the words with getRandom, loads the
 * title image and sets up the grid adapter. Taps arrive in WhichClick with the item position as
 * the first argument. Each tap updates the order numbers stored on the items and in chosenWords,
 * rebuilds the answer text and reports progress to the host. Once every word is placed,
 * checkQuestion compares the sentence with the accepted answers.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpQuestionWord;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_17 extends Fragment implements Interface {

    private Activity activity;
    private Context context;
    /**
     * The host activity used as a callback. It is set in onCreate, which relies on onAttach having
     * already stored activity.
     */
    private Interface listen;

    private Unit.Question question;
    private ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpQuestionWord adpQuestionWord;
    /**
     * Order number the next tapped word will get. It starts at 1 and exceeds items.size() only
     * once every word is placed.
     */
    private int itemNumber = 1;
    /**
     * Ids of the matching answer found by checkQuestion, or -1 when no check has run or the last
     * check found no match.
     */
    private int selectId = -1;
    private int answerId = -1;
    /**
     * Chosen words by tap order: slot n-1 holds the word with order number n. Words are added one
     * slot at a time and cleared from a point to the end, so the filled slots always form a
     * prefix.
     */
    private String[] chosenWords;

    @BindView(R.id.txtAnswerWord)
    TextView txtAnswerWord;

    @BindView(R.id.rcyQuestionWord)
    RecyclerView rcyQuestionWord;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the activity is finishing or destroyed (as when the device turns), the image
        // requests are not cleared here.
        if (activity.isFinishing() || activity.isDestroyed())
            return;

        // Both views are still bound here, and activity is still set because onDetach runs after
        // onDestroy.
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    private void helper() {
        // Shows an intro overlay circling the word grid, with the first translation's title as its
        // text and help17 as its usage id. It is called last in onViewCreated, after the grid
        // exists.
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.CIRCLE)
                .setTarget(rcyQuestionWord)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help17.name())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host does not implement Interface. activity is
        // already set because onAttach runs before onCreate.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting these to null is what the context checks in loadImage and its listener detect
        // after the fragment has left its activity.
        activity = null;
        context = null;
    }

    // Returns a permutation of the numbers 1..size
    private int[] getRandom(int size) {
        int[] temp = new int[size];
        Random rand = new Random();

        int place = 0;
        while (place < size) {
            // Draws from 0..size, but 0 is never accepted because unfilled slots of temp are still
            // 0, so only 1..size survive, each once. For size 3, the draws 2, 2, 0, 3, 1 give [2,
            // 3, 1]. Rejected draws are retried, so the run time varies, and size 0 returns an
            // empty array.
            int newNum = rand.nextInt(size + 1);

            boolean diff = true;

            for (int num : temp)
                if (newNum == num) {
                    diff = false;
                    break;
                }

            if (diff) {
                temp[place] = newNum;
                place++;
            }
        }

        return temp;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // With no question data on the host, the fragment removes itself and skips all setup.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // Takes the question at the host's current index; every later method reads it from this
        // field.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // Splitting on runs of whitespace means the answer text is later rebuilt with single
        // spaces.
        String[] words = question.texts.get(0).text.split("\\s+");

        int[] order = getRandom(words.length);

        for (int i = 0; i < words.length; i++) {
            Unit.Item item = new Unit().new Item();
            // order holds 1..length, hence the -1 to index into words.
            item.text = words[order[i] - 1];
            items.add(item);
        }

        chosenWords = new String[words.length];

        // Grid columns grow with the word count: up to 6 words use 3 columns, 7–8 use 4, 9–15 use
        // 5 and more use 6. For example, 7 words give 4 columns.
        int span = 3;

        if (items.size() > 6 && items.size() <= 8)
            span = 4;
        else if (items.size() > 8 && items.size() <= 15)
            span = 5;
        else if (items.size() > 15)
            span = 6;

        loadImage();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, span, RecyclerView.VERTICAL, false);
        rcyQuestionWord.setLayoutManager(gridLayoutManager);
        rcyQuestionWord.setHasFixedSize(true);
        // The adapter gets the same items list, so changes made in WhichClick show up after
        // notifyDataSetChanged.
        adpQuestionWord = new AdpQuestionWord(context, span, items, this);
        rcyQuestionWord.setAdapter(adpQuestionWord);

        helper();
    }

    private void loadImage() {
        // Returns without loading once detached, which also stops a retry from the error callback
        // after detach.
        if (context == null)
            return;

        Glide.with(context)
                .load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure an error view is shown whose callback simply calls loadImage
                        // again, retrying the whole chain.
                        new ShowError().showError(activity, new Interface() {
                            @Override
                            public void WhichClick(MethodClick method, Object... object) {
                                loadImage();
                            }
                        });
                        // Returning false lets Glide go on to show the error drawable in imgTitle.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (context == null)
                            return false;

                        // The decoded drawable is loaded a second time, blurred with radius 25 and
                        // sampling 3, into the background view, so the blur appears only after the
                        // sharp image is ready.
                        Glide.with(context).load(resource)
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))
                                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(500, 500)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.drawable.loading)
                                        .error(R.drawable.img_empty))
                                .into(imgTitleBlur);
                        return false;
                    }
                })
                .apply(new RequestOptions()
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .centerInside()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_empty))
                .into(imgTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_17, container, false);
    }

    @Override
    public void WhichClick(MethodClick method, Object... object) {
        int position = (int) object[0];

        // Tapping a chosen word undoes it and every word chosen after it. With A, B and C picked
        // as 1, 2 and 3, tapping B sets itemNumber to 2, resets B and C and clears slots 1 onward,
        // so the next pick becomes number 2.
        if (items.get(position).check) {
            itemNumber = items.get(position).itemNumber;

            for (int i = 0; i < items.size(); i++)
                if (items.get(i).itemNumber >= itemNumber) {
                    items.get(i).itemNumber = 0;
                    items.get(i).check = false;
                }

            for (int i = itemNumber - 1; i < chosenWords.length; i++)
                chosenWords[i] = null;
        } else {
            // Otherwise the word takes the next order number and fills the matching slot.
            new SayraPayer().play(context, R.raw.mux_answer_select);
            items.get(position).check = true;
            items.get(position).itemNumber = itemNumber;
            chosenWords[itemNumber - 1] = items.get(position).text;
            itemNumber++;
        }

        // The answer text is rebuilt from scratch by joining the filled slots with single spaces.
        txtAnswerWord.setText("");

        for (int i = 0; i < chosenWords.length; i++) {
            if (chosenWords[i] != null) {
                if (txtAnswerWord.getText().toString().equals(""))
                    txtAnswerWord.setText(chosenWords[i]);
                else
                    txtAnswerWord.setText(txtAnswerWord.getText().toString() + " " + chosenWords[i]);
            }
        }

        adpQuestionWord.notifyDataSetChanged();

        // The answer is complete only when every word has an order number. Arguments are evaluated
        // left to right, so checkQuestion runs before selectId and answerId are read, and the ids
        // sent come from this check.
        if (itemNumber > items.size())
            listen.WhichClick(MethodClick.Fragment, 17, true, checkQuestion(txtAnswerWord.getText().toString()), selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id);
        else
            listen.WhichClick(MethodClick.Fragment, 17, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    /**
     * Compares the sentence with each accepted answer after TextEdit.removeSpace on both sides,
     * ignoring case. The first match stores its ids, and no match resets both to -1.
     */
    private boolean checkQuestion(String text) {
        for (Unit.Answer answer : question.answers) {
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(text))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }
        selectId = answerId = -1;
        return false;
    }
}
