/*
 * Shows a question image with a blurred copy and takes a spoken or typed English answer. It
 * fuzzy-matches that answer against every accepted answer and reports the result to the host
 * activity. Tapping the mic toggles the Speech singleton, with this fragment as its delegate. When
 * speech starts, a Handler loop pulses the mic icon; when the final result arrives, the loop stops
 * and the text is checked. If recognition is unavailable, the voice card is swapped for a text
 * field whose every edit goes through the same check. checkQuestion writes selectId and answerId,
 * and the call that follows right after reads them.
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

public class FrgQuestion_27 extends Fragment implements SpeechDelegate {


    @BindView(R.id.txtMic)
    TextView txtMic;
    @BindView(R.id.txtAnswer)
    TextView txtAnswer;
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
     * True from the start of speech until its result. It decides what a mic tap does and whether
     * the pulse loop posts again.
     */
    private boolean runAnimation;

    private Context context;
    private Activity activity;
    private Interface listen;
    private Handler handlerAnimation;
    private FragmentManager fragmentManager;
    private Runnable runnableAnimation;
    private Unit.Question question;
    /**
     * -1 means no match. On a miss, checkQuestion resets only selectId; answerId keeps the last
     * matched value.
     */
    private int selectId=-1;
    private int answerId=-1;

    private void helper() {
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
                .setUsageId(MaterialIntroViewName.help27.name()) //this is a unique ID
                .show();
    }

    /**
     * onDetach, which nulls activity and context, runs after this, so both are still set here.
     * Clearing is skipped while the activity finishes or once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        // These calls are skipped for a finishing or destroyed activity because Glide.with throws
        // IllegalArgumentException for a destroyed activity.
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
        // The handler is null if onViewCreated returned early, before it was created.
        if (handlerAnimation != null)
            handlerAnimation.removeCallbacks(runnableAnimation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The cast requires the host to be ActQuestion. With no question list, the fragment
        // removes itself before any view setup, listener or handler is created.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        loadImage();

        // Set only once, so the same child manager is kept if the view is created again.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }


        helper();

        // While speech is running, a tap stops listening. Otherwise it starts en-US recognition
        // with preferOffline set to false and this fragment as the delegate.
        PushDownAnim.setPushDownAnimTo(txtMic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runAnimation) {
                            if (Speech.getInstance().isListening()) {
                                Speech.getInstance().stopListening();
                            }
                        } else {
                            try {
                                Speech.getInstance().setLocale(new Locale("en", "US")).setPreferOffline(false).startListening(FrgQuestion_27.this);
                            } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException exc) {
                                exc.printStackTrace();
                                // When recognition cannot start, the fragment shows a snackbar and
                                // falls back to typed input for the rest of this view.
                                SnackBar.snackBar(((ActQuestion) activity).linMain, "تبدیل گفتار به نوشتار در گوشی شما پشتیبانی نمیشود");
                                voiceCard.setVisibility(View.GONE);
                                editTextCard.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Every edit, deletions included, re-runs the check and reports it, so the host always
        // sees the latest typed text.
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean check = checkQuestion(s.toString());
                // Unlike the partial-result call, this passes true, the match, selectId, answerId,
                // the first answer's question_text id twice, its answer id and the raw text.
                listen.WhichClick(MethodClick.Fragment, 27, true,
                        check,
                        selectId
                        , answerId
                        , question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });
        // Created last, on the main thread, so it uses the main looper. The mic listener is set
        // above, but speech callbacks can only follow a tap, which comes after this line.
        handlerAnimation = new Handler();
    }

    /**
     * Returns early when detached. Otherwise it loads the first image into imgTitle; the success
     * listener feeds the decoded drawable to a second, blurred request into imgTitleBlur.
     */
    private void loadImage() {
        if (context == null)
            return;

        Glide.with(context)
                .load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The error dialog's callback calls loadImage again, so each retry starts
                        // a fresh request with the same listener.
                        new ShowError().showError(activity, new Interface() {
                            @Override
                            public void WhichClick(MethodClick methodClick, Object... objects) {
                                loadImage();
                            }
                        });
                        // Returning false lets Glide go on with its normal handling, here showing
                        // the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // The callback can arrive after onDetach has cleared context.
                        if (context == null)
                            return false;
                        RequestOptions requestOptionsBlur = RequestOptions
                                .bitmapTransform(new BlurTransformation(25, 3))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(500, 500)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.img_empty);
                        Glide.with(context).load(resource).apply(requestOptionsBlur).into(imgTitleBlur);
                        // Returning false lets Glide still place the resource into imgTitle.
                        return false;
                    }
                })
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .centerInside()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_empty))
                .into(imgTitle);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_27, container, false);
    }

    /**
     * Text of length 0 or 1 never matches. Each answer is tried in order and the first one that
     * matches sets both ids. A match is either equal text after removeSpace, ignoring case (for
     * example "Apple" and "apple"), or a Jaccard distance of at most 0.2 (0.15 passes, 0.25
     * fails).
     */
    private boolean checkQuestion(String text) {
        if (text.length() <= 1) {
            selectId=-1;
            return false;
        }
        for (Unit.Answer answer : question.answers)
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(text))) {
                selectId=answer.question_text.id;
                answerId=answer.id;
                return true;
            } else {
                double diff = Utils.compare(TextEdit.removeSpace(answer.question_text.text), TextEdit.removeSpace(text), AlgMap.NormDistAlg.JACCARD);
                if (diff <= 0.2) {
                    selectId=answer.question_text.id;
                    answerId=answer.id;
                    return true;
                }
            }
        selectId=-1;
        return false;
    }

    /**
     * Each pass posts a new runnable 200 ms later, which pulses txtMic for 200 ms and calls
     * animation again, so the loop repeats every 200 ms until runAnimation is false.
     * runnableAnimation always holds the latest pending runnable, which is the one onDestroyView
     * removes.
     */
    private void animation() {
        if (runAnimation) {
            runnableAnimation = new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.Pulse)
                            .duration(200)
                            .playOn(txtMic);
                    animation();
                }
            };
            handlerAnimation.postDelayed(runnableAnimation, 200);
        }
    }

    @Override
    public void onStartOfSpeech() {
        // Set before animation(), which posts nothing while the flag is false.
        runAnimation = true;
        animation();
        txtMic.setText(R.string.font_mic_setting);
    }

    @Override
    public void onSpeechRmsChanged(float value) {

    }

    @Override
    public void onSpeechPartialResults(List<String> results) {
        txtAnswer.setText("Analyzing... ");
        // Reports a pending state with false, false and -1 plus the first answer's ids; no check
        // is run on partial text.
        listen.WhichClick(MethodClick.Fragment, 27, false, false,
                -1,
                question.answers.get(0).id
                , question.answers.get(0).question_text.id);
    }

    @Override
    public void onSpeechResult(String result) {
        runAnimation = false;
        // With the flag now false this posts nothing. A runnable already posted still pulses once,
        // then stops, because its own animation() call sees false.
        animation();
        txtMic.setText(R.string.font_mic);
        // A null or empty result only resets the prompt and reports nothing.
        if (result!=null && !result.equals("")){
        txtAnswer.setText("Press Done");
            boolean check = checkQuestion(result);
            listen.WhichClick(MethodClick.Fragment, 27, true,
                    check,
                    selectId
                    , answerId
                    , question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, result);
        }else {
            txtAnswer.setText("Touch to answer");

        }
    }
}
