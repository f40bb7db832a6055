/*
 * Holds the same store details as MarketInfo, plus a package name and a list of key-value
 * settings.
 */
package com.lanvimex.classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketUpdate implements Serializable {

    public String rsa_key;
    public String logo;
    public String rule;
    public String title;
    public String market;
    /**
     * package is a Java keyword, so the field is named packages, and Gson maps the JSON key
     * "package" onto it.
     */
    @SerializedName("package")
    public String packages;
    public ArrayList<MarketSetting> market_settings;

    public class MarketSetting implements Serializable {
        public String key;
        public String value;
        /**
         * private is also a keyword, so the JSON key "private" is read into privates.
         */
        @SerializedName("private")
        public boolean privates;
    }
}
