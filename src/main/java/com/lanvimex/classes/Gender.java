/*
 * Holds three gender labels as strings: female, male and not specified.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Gender implements Serializable {
    public String female;
    public String male;
    public String not_specified;
}
