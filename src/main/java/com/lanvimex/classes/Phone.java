/*
 * Holds a phone number and a code as two strings.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Phone implements Serializable {
    public String number;
    public String code;
}
