/*
 * Holds profile details, keeping birthday as a string and level as an int.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Profile implements Serializable {

    public String picture;
    public String gender;
    public String job;
    public int level;
    public String reference_code;
    public String birthday;
    public ReferenceUser reference_user;

    /**
     * Gives the username and full name for reference_user.
     */
    public class ReferenceUser implements Serializable {
        public String username;
        public String full_name;
    }
}
