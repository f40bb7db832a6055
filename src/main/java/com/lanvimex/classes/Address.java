/*
 * Holds one postal address as five free-form strings, with no validation.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Address implements Serializable {
    public String city;
    public String country;
    public String state;
    public String street;
    public String zip;
}
