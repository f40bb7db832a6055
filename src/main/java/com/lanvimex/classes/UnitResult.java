/*
 * Records the answers for a unit: an id, an object id with a content type, and an answer entry for
 * each question.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitResult implements Serializable {

    public int id;
    public int object_id;
    public String content_type;
    public ArrayList<Answer> answers;

    public class Answer implements Serializable {
        public int question_answer;
        public int question;
        public int total_try;
        public int number_of_seconds;
        public String text;
        /**
         * Starts as an empty list, so a newly constructed Answer can take ids without a null
         * check.
         */
        public ArrayList<Integer> selected_item = new ArrayList<>();

    }
}
