/*
 * Holds test totals and timing with a StatusUnit, and Unit.activity uses this type.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class TestResult implements Serializable {

    public int total_answer_true;
    public int total_answer_false;
    public int total_coin;
    public int total_score;
    public int number_of_words;
    public int number_of_seconds;
    public EducationUnits.StatusUnit status;
}
