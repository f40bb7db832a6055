/*
 * Carries a phone number, its code and an activation code as three plain string fields.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class ActivationCode implements Serializable {
    public String number;
    public String code;
    public String activation_code;
}
