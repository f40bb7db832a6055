package com.lanvimex.sample.materialintro.animation;

/**
 * Told when the user closes a tutorial overlay, with the overlay's usage id.
 */
public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
