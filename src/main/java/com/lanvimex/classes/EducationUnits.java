/*
 * Describes one lesson unit: its images, flags and progress status, along with its level, chapter
 * and occupation.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class EducationUnits implements Serializable {
    public int id;
    public String image;
    public String name;
    public String second_image;
    public boolean is_open;
    public boolean is_animation;
    public boolean is_quiz;
    public StatusUnit status;

    public Level level;
    public Chapter chapter;
    public Occupation occupation;

    public class Chapter implements Serializable {
        public int id;
        public String name;
    }

    public class Level implements Serializable {
        public int id;
        public String name;
    }

    /**
     * StatusUnit is also the status type used by Events and TestResult, so renaming a constant
     * affects all three.
     */
    public enum StatusUnit implements Serializable {
        not_pass,
        passing,
        finish,
    }

}
