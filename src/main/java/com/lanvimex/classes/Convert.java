/*
 * Names a conversion type as a string with an amount, and the ConvertName enum lists the two names
 * coin and diamond.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Convert implements Serializable {
    public String convert_type;
    public int number;

    public enum ConvertName implements Serializable {
        coin,
        diamond,
    }
}
