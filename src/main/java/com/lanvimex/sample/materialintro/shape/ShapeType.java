package com.lanvimex.sample.materialintro.shape;

/**
 * The shape of the tutorial's lit area around its target.
 */
public enum ShapeType {
    CIRCLE, RECTANGLE
}
