/*
 * Aggregates a customer's totals, rank and seconds with their user profile, level, current Unit
 * and a free-gift flag.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

    public int total_score;
    public int total_diamond;
    public int total_coin;
    public int total_units;
    public int rank;
    public int number_of_seconds;
    public int total_units_finish;

    public UserProfile user;
    public Level level;
    public Unit current_unit;
    public boolean free_gift;

    /**
     * Level is a separate inner type here, holding just an id and a name.
     */
    public class Level implements Serializable {
        public int id;

        public String name;
    }
}
