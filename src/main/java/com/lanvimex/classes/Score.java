/*
 * Holds a single integer score, and the class does not implement Serializable.
 */
package com.lanvimex.classes;

public class Score {

    public int score;
}
