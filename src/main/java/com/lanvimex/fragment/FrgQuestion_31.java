/*
 * Shows a sentence-building question: the second question text is split into words, which are
 * shuffled into a grid, and the user taps them in order to build a sentence under the prompt. A
 * tap either fills the next numbered slot or, on a word already placed, takes back that word and
 * every later one. The answer line is then rebuilt from the slots. After every tap the host
 * activity is told the current state, and once all words are placed, also whether the built
 * sentence matches an answer.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpQuestionWord;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.Random;

public class FrgQuestion_31 extends Fragment implements Interface {

    @BindView(R.id.rcyQuestionWord)
    RecyclerView rcyQuestionWord;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.txtAnswerWord)
    TextView txtAnswerWord;

    private Interface listen;
    private Unit.Question question;
    private Context context;
    private Activity activity;
    private AdpQuestionWord adpQuestionWord;

    private ArrayList<Unit.Item> items = new ArrayList<Unit.Item>();
    /**
     * Words in placed order, where null marks an empty slot; onViewCreated sizes it to the word
     * count.
     */
    private String[] placedWords;
    /**
     * 1-based slot the next tapped word fills; slot n is stored in placedWords[n - 1].
     */
    private int itemNumber = 1;
    /**
     * These two ids are set by checkQuestion on a match and sent to the host once all words are
     * placed; on a mismatch selectId goes back to -1.
     */
    private int answerId = -1;
    private int selectId = -1;

    private void helper() {
        MaterialIntroView.Builder builder = new MaterialIntroView.Builder(activity);
        builder.enableIcon(true);
        builder.enableDotAnimation(false);
        builder.setFocusGravity(FocusGravity.CENTER);
        builder.setFocusType(Focus.MINIMUM);
        builder.setDelayMillis(200);
        builder.performClick(false);
        builder.dismissOnTouch(true);
        builder.setInfoText(question.translations.get(0).title);
        builder.setShape(ShapeType.CIRCLE);
        builder.setTarget(rcyQuestionWord);
        builder.dismissOnBackPress(true);
        builder.setUsageId(MaterialIntroViewName.help31.name());
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        activity = null;
    }

    // Random permutation of 1..count; 0 is never taken because unfilled slots hold 0
    private int[] getRandom(int count) {
        int[] permutation = new int[count];
        Random rnd = new Random();
        int filled = 0;
        while (filled < count) {
            // Draws from 0..count. A value already placed breaks out of the loop and is drawn
            // again, and 0 breaks at the first unfilled slot. For count 3, once 2 is placed, a
            // second 2 matches permutation[0] and is rejected.
            int val = rnd.nextInt(count + 1);
            for (int i = 0; i < count; i++) {
                if (val == permutation[i]) {
                    break;
                }
                if (i == filled) {
                    permutation[filled++] = val;
                    break;
                }
            }
        }
        return permutation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ActQuestion actQuestion = (ActQuestion) activity;
        if (actQuestion.unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = actQuestion.unitQuestion.get(actQuestion.index).question;
        txtQuestion.setText(question.texts.get(0).text);

        // The text is split into words on runs of whitespace.
        String[] words = question.texts.get(1).text.split("\\s+");

        int[] order = getRandom(words.length);

        for (int i = 0; i < words.length; i++) {
            Unit.Item item = new Unit().new Item();
            // order holds 1..n, so the - 1 turns it into an index into words.
            item.text = words[order[i] - 1];
            items.add(item);
        }
        placedWords = new String[words.length];

        // Up to 6 words use 3 columns, 7 or 8 words use 4, and more than 8 use 5.
        int spanCount = 3;
        if (items.size() > 6) {
            if (items.size() > 6 && items.size() <= 8) {
                spanCount = 4;
            } else if (items.size() > 8) {
                spanCount = 5;
            } else if (items.size() > 15) {
                spanCount = 6;
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
        rcyQuestionWord.setLayoutManager(gridLayoutManager);
        rcyQuestionWord.setHasFixedSize(true);
        adpQuestionWord = new AdpQuestionWord(context, spanCount, items, this);
        rcyQuestionWord.setAdapter(adpQuestionWord);

        helper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_31, container, false);
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        // objects[0] is the adapter position of the tapped word.
        int position = (int) objects[0];
        if (items.get(position).check) {
            // Tapping a placed word rewinds to its slot. With words in slots 1, 2 and 3
            // (itemNumber 4), tapping the slot-2 word sets itemNumber to 2 and clears slots 2 and
            // 3, both in items and in placedWords.
            itemNumber = items.get(position).itemNumber;
            for(int i=0; i< items.size(); i++) {
                if(items.get(i).itemNumber >= itemNumber) {
                    items.get(i).itemNumber = 0;
                    items.get(i).check = false;
                }
            }
            for (int i=itemNumber-1; i< placedWords.length; i++) {
                placedWords[i] = null;
            }
        } else {
            new SayraPayer().play(context, R.raw.mux_answer_select);
            items.get(position).check = true;
            items.get(position).itemNumber = itemNumber;
            placedWords[itemNumber - 1] = items.get(position).text;
            itemNumber++;
        }

        // Rebuilds the answer line by joining the filled slots with single spaces.
        txtAnswerWord.setText("");
        for (int i = 0; i < placedWords.length; i++) {
            if (placedWords[i] != null) {
                if (txtAnswerWord.getText().toString().equals("")) {
                    txtAnswerWord.setText(placedWords[i]);
                } else {
                    txtAnswerWord.setText(txtAnswerWord.getText().toString() + " " + placedWords[i]);
                }
            }
        }

        adpQuestionWord.notifyDataSetChanged();
        // itemNumber passes the item count only when every word is placed. Java evaluates
        // arguments left to right, so checkQuestion runs before selectId and answerId are read,
        // and those values reflect this check.
        if (itemNumber > items.size()) {
            listen.WhichClick(MethodClick.Fragment, 31, true, checkQuestion(txtAnswerWord.getText().toString()), selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id);
        } else {
            // A partial answer is reported as not complete and not correct, with -1 as the pick.
            listen.WhichClick(MethodClick.Fragment, 31, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
        }
    }

    /**
     * Compares the built sentence with each answer text, ignoring case after both go through
     * TextEdit.removeSpace. On a match it records that answer's ids.
     */
    private boolean checkQuestion(String text) {
        for (Unit.Answer answer : question.answers) {
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(text))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }
        selectId = -1;
        return false;
    }
}
