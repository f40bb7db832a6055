/*
 * Describes a package with its images, URL, name and question count, and nests a list of Events.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Packages implements Serializable {
    public int id;
    public String image;
    public String url;
    public String name;
    public String second_image;
    public int total_questions;
    public ArrayList<Events> packages;

}
