/*
 * Builds a ViewPager over a TabAdapter holding three Page fragments. It counts the two
 * ViewPagerFragmentInterface callbacks each page receives when the adapter is attached with
 * setViewPager and as the current item changes.
 */
package com.lanvimex.sample.simpleTab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabAdapterTest {

    public static class Page extends Fragment implements ViewPagerFragmentInterface {
        int became, always;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }

        @Override
        public void onFragmentBecameVisible() {
            became++;
        }

        @Override
        public void onFragmentAlwaysVisible() {
            always++;
        }
    }

    @Test
    public void tellsThePageOnScreenEachTimeItIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page first = new Page(), second = new Page(), once = new Page();
        TabAdapter adapter = new TabAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        adapter.addFragment(0, false, first, "0");
        adapter.addFragment(1, false, second, "1");
        // Only the third page passes true here. The asserts below show that it then gets one
        // became call over two visits, while always comes on each visit.
        adapter.addFragment(2, true, once, "2");
        pager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment created, so each switch only changes
        // which page is current.
        pager.setOffscreenPageLimit(3);
        adapter.setViewPager(pager);
        // Idling the main looper lets the pager attach its fragments. The first page is then
        // reported visible once, and the second not at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.became);
        assertEquals(0, second.became);

        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        // Page 0 is shown at the start and again after the third switch, so first counts two
        // became and two always calls.
        assertEquals(2, first.became);
        assertEquals(2, first.always);
        assertEquals(1, second.became);
        assertEquals(1, once.became);
        assertEquals(2, once.always);
    }
}
