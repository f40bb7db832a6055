package com.lanvimex.sample.materialintro.shape;

/**
 * How much of the target the tutorial's lit area takes in. MINIMUM fits the target's smaller side.
 */
public enum Focus {
    MINIMUM
}
