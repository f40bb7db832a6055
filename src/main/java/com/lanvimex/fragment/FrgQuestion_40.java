/*
 * Shows a matching question in which the learner links each left-hand phrase to its right-hand
 * partner in a two-column grid. The question's first text is split into pairs, and both sides are
 * shuffled separately and interleaved, so even positions hold left items and odd positions hold
 * right items. Each tap arrives through WhichClick: the first tap marks one side, and a tap in the
 * other column completes the pair. A completed pair is recorded as "left#right", both items are
 * coloured, and a line is drawn between the two tap points on an overlay image. Once the recorded
 * pairs equal the pairs in the text, the activity learns whether all of them match; the clear card
 * undoes everything.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpFourTextQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.Collections;

public class FrgQuestion_40 extends Fragment implements Interface {

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.cardClear)
    CardView cardClear;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.imageView)
    ImageView imageView;

    private Context context;
    private Activity activity;

    private AdpFourTextQuestion adapter;
    private Unit.Question question;
    private Interface listen;
    /**
     * Correct pairs in "left#right" form, taken from the question text.
     */
    private ArrayList<String> trueArray = new ArrayList<>();
    /**
     * Pairs the learner has made, in the same "left#right" form so each can be looked up in
     * trueArray.
     */
    private ArrayList<String> selectArray = new ArrayList<>();

    ArrayList<Unit.Item> items = new ArrayList<>();
    ArrayList<String> left = new ArrayList<>();
    ArrayList<String> right = new ArrayList<>();

    /**
     * Item background colours. colorsLine holds the matching line colour at the same index, and
     * itemColor picks from both, so it ranges over the four entries.
     */
    private int[] colors = {
            Color.parseColor("#9ae7d9"),
            Color.parseColor("#70d0ec"),
            Color.parseColor("#c19bdf"),
            Color.parseColor("#f4f0a2")
    };

    private int[] colorsLine = {
            Color.parseColor("#339A87"),
            Color.parseColor("#318FAA"),
            Color.parseColor("#7430AA"),
            Color.parseColor("#B3AD31")
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set activity here, and the host must implement Interface or this
        // cast throws.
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
        this.context = null;
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_40, container, false);
    }

    private void helper() {
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(rcyMain)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help40.name())
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // With no loaded questions the fragment removes itself and skips setup.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        convertTextToArray(question.texts.get(0).text);
        // From Android N onward fromHtml takes a mode flag; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        }
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new AdpFourTextQuestion(context, 2, items, this);
        rcyMain.setAdapter(adapter);

        cardClear.setOnClickListener(v -> {
            // Resets the colour sequence, a half-picked pair, all check flags, the recorded pairs
            // and the drawn lines, then reports the question as unanswered.
            itemColor = 0;
            clickItem = 1;
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).check) {
                    items.get(i).check = false;
                    adapter.notifyItemChanged(i);
                }
            selectArray.clear();
            // canvas stays null until the first line is drawn. Clearing it empties the bitmap
            // shown in imageView, and invalidate then redraws the blank view.
            if (canvas != null)
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            imageView.invalidate();
            listen.WhichClick(MethodClick.Fragment, 40, false, false, -1, -1, -1);
        });

        helper();
    }

    // The text holds pairs "left#right" separated by '@'
    private void convertTextToArray(String text) {
        // Every part must contain '#', or sides[1] throws. For "a#1@b#2", trueArray becomes
        // ["a#1","b#2"] and items might become [b, 1, a, 2].
        String[] pairs = text.split("@");
        for (String pair : pairs) {
            trueArray.add(pair);
            String[] sides = pair.split("#");
            left.add(sides[0]);
            right.add(sides[1]);
        }

        // Shuffling each side separately splits partners apart. Both lists hold one entry per
        // pair, so the interleaving below keeps left items at even positions and right items at
        // odd ones, which WhichClick relies on.
        Collections.shuffle(left);
        Collections.shuffle(right);
        for (int i = 0; i < left.size(); i++) {
            Unit.Item leftItem = new Unit().new Item();
            leftItem.text = left.get(i);
            items.add(leftItem);

            Unit.Item rightItem = new Unit().new Item();
            rightItem.text = right.get(i);
            items.add(rightItem);
        }
    }

    /**
     * Counts made pairs that appear in trueArray. With two pairs and four items, both made pairs
     * must match for a true result.
     */
    private boolean checkQuestion() {
        int count = 0;
        for (String item : selectArray) if (trueArray.contains(item)) count++;
        return count == items.size() / 2;
    }

    private Bitmap bitmap;
    Canvas canvas;

    /**
     * value holds the tapped position and the tap's x and y, which become the line's end points.
     */
    @Override
    public void WhichClick(MethodClick method, Object... value) {
        int index = (int) value[0];
        int x = (int) value[1];
        int y = (int) value[2];
        // Taps on items that are already paired or half-picked are ignored.
        if (items.get(index).check) return;
        savedMatrix.set(matrix);
        start.set(x, y);
        // clickItem is 1 while waiting for the first item of a pair and 2 while waiting for its
        // partner.
        switch (clickItem) {
            case 1:
                clickItem = 2;
                firstClickPosition = index;
                firstClickIsEven = isEven(index);
                // Even positions hold left items, so a first tap on the left fills firstText and a
                // first tap on the right fills secondText. The partner's tap fills the other slot.
                if (firstClickIsEven) firstText = items.get(index).text;
                else secondText = items.get(index).text;
                items.get(index).color = colors[itemColor];
                x1 = x;
                y1 = y;
                items.get(index).check = true;
                break;
            case 2:
                // A second tap in the same column as the first does not complete the pair, and the
                // first item stays picked while waiting for a partner.
                if (firstClickIsEven == isEven(index)) {
                    items.get(index).check = false;
                } else {
                    x2 = x;
                    y2 = y;
                    clickItem = 1;
                    if (firstClickIsEven) secondText = items.get(index).text;
                    else firstText = items.get(index).text;
                    // Tapping right "1" at position 3 and then left "b" at position 0 records
                    // "b#1", the same form as trueArray whatever the tap order.
                    selectArray.add(firstText + "#" + secondText);
                    items.get(index).color = colors[itemColor];
                    items.get(index).check = true;
                    drawPairLine(colorsLine[itemColor]);
                    // Advances to the next colour for the next pair; the clear card resets this to
                    // zero.
                    itemColor++;
                }
                break;
        }
        new SayraPayer().play(context, R.raw.mux_answer_select);
        adapter.notifyItemChanged(index);

        // The result is reported only when the number of made pairs equals the number of pairs.
        // Until then, the activity hears an unfinished, incorrect state.
        if (selectArray.size() == items.size() / 2)
            listen.WhichClick(MethodClick.Fragment, 40, true, checkQuestion(),
                    items.get(index).id, question.answers.get(0).id, question.answers.get(0).question_text.id,
                    question.answers.get(0).question_text.id, question.answers.get(0).id);
        else
            listen.WhichClick(MethodClick.Fragment, 40, false, false, -1, -1, -1);
    }

    private boolean isEven(int x) {
        if (x % 2 == 0) return true;
        return false;
    }

    int clickItem = 1;
    int firstClickPosition;
    boolean firstClickIsEven;
    String firstText;
    String secondText;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF start = new PointF();

    private float x1, x2, y1, y2;
    int itemColor;

    private int selectItem = 1;

    /**
     * Copies what imageView currently shows into a new bitmap of the same size, draws a line from
     * the first tap to the second and shows the result, so earlier lines stay. imageView must
     * already be laid out, because a zero width or height makes createBitmap throw.
     */
    public void drawPairLine(int color) {
        bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        imageView.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(8);

        canvas.drawLine(x1, y1, x2, y2, paint);
        imageView.setImageBitmap(bitmap);
        selectItem = 1;
    }
}
