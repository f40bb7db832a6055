package com.lanvimex.classes;

public class Status {

    /**
     * message, msg and text are separate fields. Filling one leaves the others null.
     */
    public boolean status;
    public String message;
    public String msg;
    public String text;
    public String picture;
    public String customer_key;
}
