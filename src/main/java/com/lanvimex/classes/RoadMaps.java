/*
 * Holds a road map: a start point, chapters that each list EducationUnits, and map items placed by
 * coordinates.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class RoadMaps implements Serializable {

    public StartPoint start_point;
    public ArrayList<Chapter> chapters;
    public ArrayList<RoadMap> road_maps;

    /**
     * StartPoint refers to one chapter and carries its own id and rank.
     */
    public class StartPoint implements Serializable {
        public int id;
        public int rank;
        public Chapter chapter;
    }

    public class Chapter implements Serializable {
        public int id;
        public String name;
        public ArrayList<EducationUnits> units;
    }

    /**
     * RoadMap items carry X, Y and is_unit like LessonMap, but have no unit reference.
     */
    public class RoadMap implements Serializable {
        public int id;
        public String image;
        public int X;
        public int Y;
        public boolean is_unit;
    }
}
