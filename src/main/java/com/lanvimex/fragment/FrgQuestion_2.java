/*
 * Shows one question as text with two images, each loaded twice (once plain, once blurred), and
 * lets the user drag the text onto either image to pick it. The question comes from the host
 * ActQuestion's unitQuestion list at its current index once the view exists. The host must also
 * implement Interface, which receives each pick or cleared pick through WhichClick.
 * MoveViewTouchListener moves the text with the finger and, on release, tests the finger's screen
 * point against each image's on-screen rectangle. Context and activity are held only between
 * onAttach and onDetach, and the image loaders check for that.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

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
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.CircleCheckBox;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_2 extends Fragment {

    /**
     * Host activity cast in onCreate; each selection change made by the touch listener is reported
     * through it.
     */
    private Interface listen;

    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    @BindView(R.id.imgTitleTop)
    ImageView imgTitleTop;

    @BindView(R.id.imgTitleBlurTop)
    ImageView imgTitleBlurTop;

    @BindView(R.id.imgTitleDown)
    ImageView imgTitleDown;

    @BindView(R.id.imgTitleBlurDown)
    ImageView imgTitleBlurDown;

    @BindView(R.id.cardHelp)
    CardView cardHelp;

    @BindView(R.id.circleCheckBoxTop)
    CircleCheckBox circleCheckBoxTop;

    @BindView(R.id.linTrueTop)
    ViewGroup linTrueTop;

    @BindView(R.id.circleCheckBoxDown)
    CircleCheckBox circleCheckBoxDown;

    @BindView(R.id.linTrueDown)
    ViewGroup linTrueDown;

    /**
     * Set in onViewCreated; its images list needs two entries and answers at least one, since both
     * are read by index.
     */
    private Unit.Question question;
    /**
     * Both are set in onAttach and nulled in onDetach; the null checks in the image loaders depend
     * on that.
     */
    private Activity activity;
    private Context context;

    /**
     * Reused by isViewInBounds on each touch release so no rectangle or array is allocated per
     * event; touch callbacks run on the main thread.
     */
    private Rect mRect = new Rect();
    private int[] mAbsPos = new int[2];
    /**
     * Set true by onScroll during a drag and reset on release.
     */
    private boolean mIsScrolling = false;

    /**
     * Shows a circular intro highlight over cardHelp after a 200 ms delay, with the first
     * translation's title as its text; a touch or Back dismisses it, and the help2 name is passed
     * as its usage id.
     */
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
                .setTarget(cardHelp)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help2.name()).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already stored activity by this point, so the cast has a value; a host that
        // does not implement Interface throws ClassCastException here.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so Glide callbacks that finish after detaching see null and stop instead of
        // using a detached context.
        context = null;
        activity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_question_2, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so activity is still non-null here. The clears are
        // skipped when the activity itself is finishing or destroyed (as when the device turns).
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        // Cancels any pending load into each view and lets Glide release the bitmaps it set there.
        Glide.with(context).clear(imgTitleTop);
        Glide.with(context).clear(imgTitleBlurTop);
        Glide.with(context).clear(imgTitleDown);
        Glide.with(context).clear(imgTitleBlurDown);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before the annotated views are used below.
        ButterKnife.bind(this, view);

        // With no question list there is nothing to show, so the fragment removes itself and skips
        // the rest.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Picks the entry at the host's current index; an index outside the list throws.
        question = ((ActQuestion) activity).unitQuestion
                .get(((ActQuestion) activity).index).question;

        txtQuestion.setText(question.texts.get(0).text);

        // Both loads start asynchronously; each fills its blurred view only after its plain image
        // is ready.
        loadTopImage();
        loadBottomImage();

        // The listener sits on the text itself, so the text is what the user drags.
        txtQuestion.setOnTouchListener(new MoveViewTouchListener(txtQuestion));

        helper();
    }

    /**
     * Loads the first image centred inside a 500 by 500 box into imgTitleTop; when it is ready,
     * the decoded drawable is loaded a second time through a blur into imgTitleBlurTop. RGB_565
     * uses 2 bytes per pixel instead of 4, so a full 500 by 500 bitmap takes about 500 KB rather
     * than 1 MB. Nothing is loaded while the fragment is detached.
     */
    private void loadTopImage() {
        if (context == null) return;
        Glide.with(context).load(question.images.get(0).image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The error's callback retries the whole load whatever click it reports, so a
                // retry can fail and show the error again.
                new ShowError().showError(activity, new Interface() {
                    @Override
                    public void WhichClick(@NonNull MethodClick methodClick, Object... object) {
                        loadTopImage();
                    }
                });
                // False lets Glide go on to put the error drawable into the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // The load may finish after onDetach, when context is null.
                if (context == null) return false;
                // BlurTransformation takes radius 25 and sampling 3; unlike the plain load, these
                // options have no centerInside.
                RequestOptions glideOptions = new RequestOptions()
                        .transform(new BlurTransformation(25, 3))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_empty);
                Glide.with(context).load(resource).apply(glideOptions)
                        .into(imgTitleBlurTop);
                // False lets Glide set the plain drawable into imgTitleTop as usual.
                return false;
            }
        }).apply(new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_empty)
        ).into(imgTitleTop);
    }

    /**
     * Same as loadTopImage for the bottom pair, using images.get(1), so images must hold at least two
     * entries.
     */
    private void loadBottomImage() {
        if (context == null) return;
        Glide.with(context).load(question.images.get(1).image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                new ShowError().showError(activity, new Interface() {
                    @Override
                    public void WhichClick(@NonNull MethodClick methodClick, Object... object) {
                        loadBottomImage();
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (context == null) return false;
                RequestOptions glideOptions = new RequestOptions()
                        .transform(new BlurTransformation(25, 3))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_empty);
                Glide.with(context).load(resource).apply(glideOptions)
                        .into(imgTitleBlurDown);
                return false;
            }
        }).apply(new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_empty)
        ).into(imgTitleDown);
    }

    /**
     * True when any answer's question_image id equals imageId, false otherwise, including when
     * answers is empty; the result goes to the host as the fourth WhichClick argument.
     */
    private boolean checkQuestion(int imageId) {
        for (Unit.Answer answer : question.answers) {
            if (answer.question_image.id == imageId) return true;
        }
        return false;
    }

    /**
     * getDrawingRect gives the view's rectangle in its own coordinates; shifting it by the view's
     * screen position makes it comparable with raw screen coordinates. Example: a 300 by 200 view
     * at screen (100, 400) becomes (100, 400)-(400, 600), so a release at (250, 500) is inside.
     */
    private boolean isViewInBounds(View view, int x, int y) {
        view.getDrawingRect(mRect);
        view.getLocationOnScreen(mAbsPos);
        mRect.offset(mAbsPos[0], mAbsPos[1]);
        return mRect.contains(x, y);
    }

    /**
     * Moves the view by setTranslation as the finger drags and decides on release which image, if
     * any, was picked. The view stays where it was dropped, since no code here resets its
     * translation.
     */
    public class MoveViewTouchListener implements View.OnTouchListener {
        private View mView;
        private GestureDetector mGestureDetector;
        /**
         * Whether this event picked an image; reset at the start of each event so only the current
         * release counts.
         */
        private boolean selected;

        public MoveViewTouchListener(View view) {
            mGestureDetector = new GestureDetector(view.getContext(), mGestureListener);
            mView = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selected = false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The test uses the finger's screen point, not the dragged text's bounds.
                if (isViewInBounds(imgTitleTop, (int) event.getRawX(), (int) event.getRawY())) {
                    linTrueTop.setVisibility(View.VISIBLE);
                    circleCheckBoxTop.setChecked(true);
                    linTrueDown.setVisibility(View.GONE);
                    circleCheckBoxDown.setChecked(false);

                    new SayraPayer().play(context, R.raw.mux_answer_select);

                    // Arguments after the constant 2: a pick was made, whether this image is among
                    // the answers, its id, and the first answer's id and image id.
                    listen.WhichClick(MethodClick.Fragment, 2, true, checkQuestion(question.images.get(0).id),
                            question.images.get(0).id, question.answers.get(0).id,
                            question.answers.get(0).question_image.id);
                    selected = true;
                    mIsScrolling = false;
                }
            }
            // Checked separately from the top test, so if both images contain the point the bottom
            // one wins, as its state is set last.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isViewInBounds(imgTitleDown, (int) event.getRawX(), (int) event.getRawY())) {
                    linTrueTop.setVisibility(View.GONE);
                    circleCheckBoxTop.setChecked(false);
                    linTrueDown.setVisibility(View.VISIBLE);
                    circleCheckBoxDown.setChecked(true);

                    new SayraPayer().play(context, R.raw.mux_answer_select);

                    listen.WhichClick(MethodClick.Fragment, 2, true, checkQuestion(question.images.get(1).id),
                            question.images.get(1).id, question.answers.get(0).id,
                            question.answers.get(0).question_image.id);
                    selected = true;
                    mIsScrolling = false;
                }
            }


            // On ACTION_DOWN this returns true because onDown does, which keeps later events of
            // the gesture coming here. On a tap release onSingleTapUp returns true, so the reset
            // below is skipped; after a drag the detector returns false on release and the reset
            // runs.
            if (mGestureDetector.onTouchEvent(event)) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Reached on a drag released over neither image: both marks are cleared and the
                // host gets a non-pick with image id -1.
                if (!selected) {
                    linTrueTop.setVisibility(View.GONE);
                    circleCheckBoxTop.setChecked(false);
                    linTrueDown.setVisibility(View.GONE);
                    circleCheckBoxDown.setChecked(false);
                    listen.WhichClick(MethodClick.Fragment, 2, false, false, -1,
                            question.answers.get(0).id,
                            question.answers.get(0).question_image.id);
                }
                if (mIsScrolling) {
                    mIsScrolling = false;
                }
            }
            return false;
        }


        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor builds the detector with it.
         */
        private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            private float mMotionDownX, mMotionDownY;

            @Override
            public boolean onDown(MotionEvent e) {
                // Stores the finger's offset from the current translation so onScroll moves the
                // view by the finger's travel. Example: translationX 50 and a down at raw x 300
                // give 250; at raw x 340 onScroll sets translationX to 90.
                mMotionDownX = e.getRawX() - mView.getTranslationX();
                mMotionDownY = e.getRawY() - mView.getTranslationY();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report a tap release as handled, which is what
                // lets onTouch return early.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mIsScrolling = true;
                mView.setTranslationX(e2.getRawX() - mMotionDownX);
                mView.setTranslationY(e2.getRawY() - mMotionDownY);
                return true;
            }
        };
    }


}
