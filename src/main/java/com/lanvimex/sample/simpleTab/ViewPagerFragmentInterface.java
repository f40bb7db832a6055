package com.lanvimex.sample.simpleTab;

/**
 * Implemented by a page of a TabAdapter to learn when the pager shows it.
 */
public interface ViewPagerFragmentInterface {
    /**
     * The page was just brought on screen (each time, unless it was added to load only once).
     */
    void onFragmentBecameVisible();

    /**
     * The page was brought on screen; called every time, after onFragmentBecameVisible.
     */
    void onFragmentAlwaysVisible();
}
