/*
 * Holds a list of cities, and each entry carries its state, province and city names as strings.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class IranStates implements Serializable {

    public ArrayList<City> cities;

    public class City implements Serializable {
        public String state;
        public String province;
        public String city;
    }
}
