/*
 * Places one map item at X and Y, and can link it to an EducationUnits unit.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class LessonMap implements Serializable {
    public int id;
    public String image;
    public boolean is_unit;
    public int X;
    public int Y;

    public EducationUnits unit;
}
