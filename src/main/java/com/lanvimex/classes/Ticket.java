/*
 * Describes a support ticket with its status, color, text, type, messages and count of new
 * answers.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Ticket implements Serializable {

    public int id;

    public Date created;

    public String status;

    public int color;

    public String text;

    public String type;

    public ArrayList<Message> messages;
    public int total_new_answer;

    /**
     * Each message can carry text, a file string and raw audio_wave bytes, and is_answer separates
     * answers from other messages.
     */
    public class Message implements Serializable {
        public int id;
        public Date created;
        public int ticket;
        public boolean is_answer;
        public String message;
        public String file;
        public byte[] audio_wave;

    }
}
