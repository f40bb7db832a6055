/*
 * Holds usage totals in seconds and words, plus a breakdown by category.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Analyze implements Serializable {
    public int customer_time;
    public int number_of_seconds;
    public int number_of_words;
    public ArrayList<Category> categories;

    /**
     * Each category reports a total alongside its true and false answer counts. It is a non-static
     * inner class, so Java code that creates one directly needs an enclosing Analyze.
     */
    public class Category implements Serializable {
        public int id;
        public String desc;
        public String image;
        public String name;
        public int total;
        public int total_answer_true;
        public int total_answer_false;
    }
}
