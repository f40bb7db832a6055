/*
 * Describes a learning unit with its level, chapter, parts, questions and result, all as nested
 * inner types. Question holds media lists of Item, Answer wraps up to four Items, and UnitQuestion
 * pairs a Question with an is_quiz flag. Four lists (unit, quiz, event and package questions)
 * share the UnitQuestion shape, so a change to it touches each of them.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Unit implements Serializable {

    public int id;
    public String name;
    public String image;
    public String second_image;
    public Level level;
    public ArrayList<Parts> parts;
    /**
     * questions holds bare Question objects, while the four lists below wrap each one in a
     * UnitQuestion.
     */
    public ArrayList<Question> questions;
    public int score;
    public int total_questions;
    public String url;
    public String status;
    public String quiz_level;
    public Date created;
    public Date modified;
    /**
     * activity reuses TestResult, giving the unit's totals and StatusUnit, whereas status above is
     * a plain string.
     */
    public TestResult activity;

    public Chapter chapter;

    public ArrayList<UnitQuestionCategory> question_categories;
    public ArrayList<UnitQuestion> unit_questions;
    public ArrayList<UnitQuestion> quiz_questions;
    public ArrayList<UnitQuestion> event_questions;
    public ArrayList<UnitQuestion> package_questions;

    public class Chapter implements Serializable {
        public int id;
        public String name;
    }

    public class Level implements Serializable {
        public int id;
        public String name;
    }

    public class Parts implements Serializable {
        public int id;
        public String name;
        public int total;
    }

    public class Question implements Serializable {
        public int id;
        public String help_text;
        public String title;
        public String html_text;
        /**
         * value is the only double across these nested types.
         */
        public double value;
        public ArrayList<Item> images;
        public ArrayList<Item> videos;
        public ArrayList<Item> voices;
        public QuestionType question_type;
        public ArrayList<Answer> answers;
        public Date created;
        public Date modified;
        public ArrayList<Item> texts;
        public int number_of_word;
        public ArrayList<Item> translations;
        public ArrayList<Category> categories;
    }

    /**
     * Item is shared by images, videos, voices, texts and translations, and by the four fields of
     * Answer, so changing it affects all of them.
     */
    public class Item implements Serializable {
        public int id;
        public String image;
        public String thumbnail;
        public String voice;
        public String video;
        public String text;
        public String title;
        public String language_code;
        public byte[] audio_wave;

        public int color;
        public boolean check;
        public boolean imageLoad;
        /**
         * itemNumber starts at 0, which is the same as the int default.
         */
        public int itemNumber = 0;
    }

    /**
     * An Answer holds its text, voice, image and video as separate Item fields.
     */
    public class Answer implements Serializable {
        public int id;
        public Item question_text;
        public Item question_voice;
        public Item question_image;
        public Item question_video;
    }

    public class Category implements Serializable {
        public int id;
        public String name;
    }

    public class QuestionType implements Serializable {
        public int id;
        public String name;
    }

    public class UnitQuestionCategory implements Serializable {
        public int id;
        public String name;
        public int total;
    }

    public class UnitQuestion implements Serializable {
        public Question question;
        public boolean is_quiz;
    }
}
