/*
 * Holds a list of jobs as key and value string pairs, kept in list order.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Jobs implements Serializable {

    public ArrayList<Job> job;

    public class Job implements Serializable {
        public String key;
        public String value;
    }
}
