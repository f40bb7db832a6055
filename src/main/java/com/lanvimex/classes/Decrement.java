/*
 * Names one decrement type as a string, and DecrementName lists its two names.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Decrement implements Serializable {

    public String decrement_type;

    public enum DecrementName implements Serializable {
        question_guide,
        question_translate,
    }
}
