package com.lanvimex.sample.simpleTab;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, each a fragment with a title. Once setViewPager is called, the page on
 * screen that implements ViewPagerFragmentInterface is told each time it is shown, as soon as its
 * view exists (the first page too, which no page change announces).
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Boolean> loadOnce = new ArrayList<>();
    private final List<Boolean> loaded = new ArrayList<>();
    private ViewPager viewPager;
    private int shownPosition = -1;

    public TabAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * Puts the fragment at index. With loadOnce, onFragmentBecameVisible comes only the first
     * time the page is shown; otherwise every time.
     */
    public void addFragment(int index, boolean loadOnce, Fragment fragment, String title) {
        fragments.add(index, fragment);
        titles.add(index, title);
        this.loadOnce.add(index, loadOnce);
        loaded.add(index, false);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tellShownPage();
            }
        });
        tellShownPage();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        // The pager's fragments are attached here, so a page whose view was missing at selection
        // is told now.
        tellShownPage();
    }

    private void tellShownPage() {
        if (viewPager == null) return;
        int position = viewPager.getCurrentItem();
        if (position == shownPosition || position >= fragments.size()) return;
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded() || fragment.getView() == null) return;
        shownPosition = position;
        if (!(fragment instanceof ViewPagerFragmentInterface)) return;
        ViewPagerFragmentInterface page = (ViewPagerFragmentInterface) fragment;
        if (!loadOnce.get(position) || !loaded.get(position)) {
            loaded.set(position, true);
            page.onFragmentBecameVisible();
        }
        page.onFragmentAlwaysVisible();
    }
}
