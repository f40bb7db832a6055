/*
 * Wraps the text of a crash report, set through the only constructor.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Crash implements Serializable {
    public String text;

    public Crash(String text) {
        this.text = text;
    }
}
