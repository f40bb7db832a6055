/*
 * Lowercases text, turns each run of two or more whitespace characters into one space, and trims.
 */
package com.lanvimex.sample;

public class TextEdit {

    public static String removeSpace(String strText) {

        return strText.toLowerCase().replaceAll("\\s{2,}", " ").trim();
    }
}
