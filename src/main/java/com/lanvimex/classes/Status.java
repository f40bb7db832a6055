/*
 * Holds a boolean status together with message, msg, text, picture and customer_key strings.
 */
package com.lanvimex.classes;

public class Status {

    public boolean status;
    public String message;
    public String msg;
    public String text;
    public String picture;
    public String customer_key;
}
