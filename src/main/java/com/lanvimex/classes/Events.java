/*
 * Describes an event with its image, name, StatusUnit progress and list of levels.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Events implements Serializable {
    public int id;
    public String image;
    public String name;
    public EducationUnits.StatusUnit status;
    public ArrayList<Level> levels;

    /**
     * This is a separate type from EducationUnits.Level, though both hold only an id and a name.
     */
    public class Level implements Serializable {
        public int id;
        public String name;
    }
}
