/*
 * Shows MaterialIntroView tutorials through their builder. A tutorial dismissed by a tap must
 * leave the decor view and report its usage id to the listener. A later activity must skip an id
 * that was already shown but still attach a new one.
 */
package com.lanvimex.sample.materialintro.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvimex.sample.materialintro.shape.ShapeType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialIntroViewTest {

    /**
     * Usage ids handed to the listener, in the order the tutorials closed.
     */
    private final List<String> closed = new ArrayList<>();

    private MaterialIntroView show(Activity activity, String usageId) {
        MaterialIntroView view = new MaterialIntroView.Builder(activity)
                .setDelayMillis(200)
                .dismissOnTouch(true)
                .setInfoText("help")
                .setShape(ShapeType.CIRCLE)
                .setTarget(activity.findViewById(android.R.id.content))
                .setUsageId(usageId)
                .setListener(closed::add)
                .show();
        // The builder delays the show by 200 ms, so 300 ms of looper time run before the caller
        // checks the view's parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return view;
    }

    @Test
    public void showsEachTutorialOncePerUsageId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new View(activity));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        MaterialIntroView first = show(activity, "help1");
        assertEquals(decor, first.getParent());
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point form a tap, which with dismissOnTouch(true)
        // detaches the view.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(null, first.getParent());
        assertEquals(List.of("help1"), closed);

        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        later.setContentView(new View(later));
        // help1 was already shown in the earlier activity, so it is never attached here, while
        // help2 is attached to the decor view.
        assertEquals(null, show(later, "help1").getParent());
        assertEquals(later.getWindow().getDecorView(), show(later, "help2").getParent());
    }
}
