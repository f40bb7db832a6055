/*
 * Describes a user with names, an occupation and allowed occupations, phones, a join date, a
 * Profile and addresses.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class UserProfile implements Serializable {

    public String full_name;
    public String first_name;
    public String username;
    public Occupation occupation;
    public ArrayList<Occupation> allow_occupations;
    public ArrayList<Phone> phones;
    public Date date_joined;
    public Profile profile;
    /**
     * addresses is a list while address holds a single Address, and both fields exist side by
     * side.
     */
    public ArrayList<Address> addresses;
    public Address address;
}
