package com.lanvimex.sample.materialintro.shape;

/**
 * Where on the target the tutorial's lit area is centred.
 */
public enum FocusGravity {
    CENTER
}
