/*
 * Runs a spoken-answer question: the question text and image come from the host ActQuestion's
 * current unit question. The learner answers by speech through the Speech singleton, or by typing
 * into edtText when recognition is unavailable. Both paths pass the answer text to checkQuestion,
 * which records the matched ids in selectId and answerId, and then report the outcome to the host
 * through the Interface callback. While recognition runs, a Handler loop pulses the mic icon every
 * 200 ms until runAnimation is cleared. onCreate casts the activity that onAttach stored, which
 * works because the fragment lifecycle always attaches before it creates.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.SnackBar;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import it.andreuzzi.comparestring2.AlgMap;
import it.andreuzzi.comparestring2.Utils;

import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

public class FrgQuestion_29 extends Fragment implements SpeechDelegate {

    @BindView(R.id.txtMic)
    TextView txtMic;
    @BindView(R.id.txtAnswer)
    TextView txtAnswer;

    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.voiceCard)
    CardView voiceCard;
    @BindView(R.id.editTextCard)
    CardView editTextCard;
    @BindView(R.id.edtText)
    EditText edtText;

    /**
     * Host activity seen as an Interface; each answer attempt and each partial speech result is
     * reported through its WhichClick.
     */
    private Interface listen;
    private Activity activity;
    private Context context;
    private Unit.Question question;
    private Handler handlerAnimation;
    private Runnable runnableAnimation;
    /**
     * True from onStartOfSpeech until onSpeechResult or onDestroyView; it keeps the pulse loop
     * going and turns the mic button into a stop button.
     */
    private boolean runAnimation;

    private FragmentManager fragmentManager;

    /**
     * Both stay -1 until checkQuestion finds a match; a later failed check resets selectId to -1
     * but leaves answerId at its previous value.
     */
    private int selectId = -1;
    private int answerId = -1;

    private void helper() {
        // Shows a circular intro highlight on voiceCard, using the first translation's title as
        // its text, keyed by the help29 usage id.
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
                .setTarget(voiceCard)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help29.name())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While the activity is finishing or once it is destroyed, this returns before the Glide
        // requests on both image views are cleared.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listening and the pulse loop end with the view.
        if (Speech.getInstance().isListening())
            Speech.getInstance().stopListening();
        runAnimation = false;
        if (handlerAnimation != null)
            handlerAnimation.removeCallbacks(runnableAnimation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement Interface.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Without unit questions there is nothing to show, so the fragment removes itself and
        // returns before any view setup, leaving handlerAnimation null.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // Picks the question at the host's current index; only the first entry of texts is
        // displayed.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        txtQuestion.setText(question.texts.get(0).text);

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        helper();

        PushDownAnim.setPushDownAnimTo(txtMic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click during recognition stops listening; otherwise it starts a new US English
                // session that may use online recognition, with this fragment receiving the
                // callbacks.
                if (runAnimation) {
                    if (Speech.getInstance().isListening()) {
                        Speech.getInstance().stopListening();
                    }
                } else {
                    try {
                        Speech.getInstance().
                                setLocale(new Locale("en", "US")).
                                setPreferOffline(false).
                                startListening(FrgQuestion_29.this);
                    } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException e) {
                        e.printStackTrace();
                        // When recognition cannot start, the snackbar is shown and the voice card
                        // is swapped for the text-entry card, so the learner types the answer
                        // instead.
                        SnackBar.snackBar(((ActQuestion) activity).linMain, "تبدیل گفتار به نوشتار در گوشی شما پشتیبانی نمیشود");
                        voiceCard.setVisibility(View.GONE);
                        editTextCard.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        loadImage();

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the whole field and reports it, so the host always holds
                // the result for the current text, not only for the final text.
                boolean check = checkQuestion(s.toString());
                listen.WhichClick(MethodClick.Fragment, 29, true, check, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });

        // Created last, but click and speech callbacks only run after onViewCreated returns, so
        // the loop always finds the handler in place.
        handlerAnimation = new Handler();

    }

    private void loadImage() {
        // Retries from the error dialog can arrive after detach, when context is null and Glide
        // cannot be started.
        if (context == null) return;
        Glide.with(context).
                load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the error dialog's callback calls loadImage again, so each
                        // confirmation retries the same first image.
                        new ShowError().showError(activity, new Interface() {
                            @Override
                            public void WhichClick(MethodClick methodClick, Object... objects) {
                                loadImage();
                            }
                        });
                        // Returning false leaves Glide to apply the error drawable to imgTitle as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (context == null) return false;

                        // Reuses the decoded drawable for the background copy, blurred with radius
                        // 25 and sampling 3, so the image is fetched only once for both views.
                        Glide.with(context).
                                load(resource)
                                .apply(RequestOptions.
                                        bitmapTransform(new BlurTransformation(25, 3)).skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(500, 500)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.drawable.loading)
                                        .error(R.drawable.img_empty))
                                .into(imgTitleBlur);
                        // Returning false lets Glide still place the sharp drawable into imgTitle.
                        return false;
                    }
                }).apply(new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_empty))
                .into(imgTitle);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_29, container, false);
    }


    private boolean checkQuestion(String text) {

        // Text of zero or one character is never checked, so a single stray letter cannot match a
        // short answer.
        if (text.length() <= 1) {
            selectId = -1;
            return false;
        }

        for (Unit.Answer answer : question.answers) {
            // Answers are tried in list order and the first hit wins; the exact test ignores case
            // after both strings pass through TextEdit.removeSpace.
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(text))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            } else if (Utils.compare(TextEdit.removeSpace(answer.question_text.text), TextEdit.removeSpace(text),
                    AlgMap.NormDistAlg.JACCARD) <= 0.2) {

                // Reached when the exact test fails but the normalized Jaccard distance from
                // comparestring2 is at most 0.2, so a near miss still counts as this answer.
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }

        // No answer matched, or the answer list was empty.
        selectId = -1;
        return false;
    }


    /**
     * Each run plays a 200 ms pulse and then calls animation again, so pulses repeat every 200 ms
     * while runAnimation stays true; runnableAnimation always holds the last posted runnable,
     * which is the one onDestroyView cancels.
     */
    private void animation() {
        if (runAnimation) {

            runnableAnimation = new Runnable() {
                @Override
                public void run() {

                    YoYo.with(Techniques.Pulse).duration(200).playOn(txtMic);
                    animation();
                }
            };

            handlerAnimation.postDelayed(runnableAnimation, 200);
        }
    }

    @Override
    public void onStartOfSpeech() {
        // Setting the flag before the first call is what lets animation post its first pulse.
        runAnimation = true;
        animation();
        txtMic.setText(R.string.font_mic_setting);
    }

    @Override
    public void onSpeechRmsChanged(float value) {

    }

    @Override
    public void onSpeechPartialResults(List<String> results) {
        // Partial results are not matched; the host is told an attempt is underway with the
        // not-checked and not-correct flags and a -1 selection.
        txtAnswer.setText("Analyzing... ");
        listen.WhichClick(MethodClick.Fragment, 29, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    @Override
    public void onSpeechResult(String result) {

        // With the flag cleared, this call posts nothing, and the runnable already pending ends
        // the loop after one last pulse.
        runAnimation = false;
        animation();
        txtMic.setText(R.string.font_mic);

        // An empty or null result reports nothing and asks the learner to try again.
        if (result != null && !result.equals("")) {
            txtAnswer.setText("Press Done");

            boolean check = checkQuestion(result);
            listen.WhichClick(MethodClick.Fragment, 29, true, check, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, result);
        } else {
            txtAnswer.setText("Touch to answer");
        }
    }
}
