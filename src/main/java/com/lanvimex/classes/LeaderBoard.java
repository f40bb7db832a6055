/*
 * One leaderboard row: a score and position, the customer's profile, and display flags.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class LeaderBoard implements Serializable {
    public int total_score;
    public int position;
    public Customer customer;
    public int number;
    public boolean isLine;
    public boolean isMine;

    public String gift_type;
    public boolean show_picture_customer;
    public boolean ads;

    /**
     * Customer only wraps a UserProfile, so profile data is reached through customer.user.
     */
    public class Customer implements Serializable {
        public UserProfile user;
    }
}
