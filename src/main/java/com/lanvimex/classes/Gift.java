/*
 * Carries a reference code, a gift string, the related user and a list of gift entries.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Gift implements Serializable {
    public String reference_code;
    public String gift;
    public User user;
    public ArrayList<Data> gifts;


    /**
     * Sets only reference_code, so gift, user and gifts stay null.
     */
    public Gift(String reference_code) {
        this.reference_code = reference_code;
    }

    /**
     * Leaves every field null.
     */
    public Gift() {

    }

    /**
     * Each entry holds several text fields, a number and a have_gift flag.
     */
    public class Data implements Serializable {
        public String type;
        public String token;
        public String icon;
        public String title;
        public String url;
        public int number;
        public boolean have_gift;
    }

    public class User implements Serializable {

        public String username;
        public String reference_code;
        public String code;
    }
}
