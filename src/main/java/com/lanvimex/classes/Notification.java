/*
 * Holds an activity name string, and unlike most classes here it does not implement Serializable.
 */
package com.lanvimex.classes;

public class Notification {
    public String activity;
}
