/*
 * Describes an occupation with its texts, purchase and free-diamond flags, and three Date fields.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.Date;

public class Occupation implements Serializable {

    public int id;
    public String name;
    public String title;
    public String description;
    public String logo_motion;
    public boolean buy;
    public boolean free_diamond;
    public Date date_active;
    /**
     * occupation is a string field inside Occupation itself, kept separately from name and title.
     */
    public String occupation;
    public boolean check;
    public Date created;
    public Date modified;
}
