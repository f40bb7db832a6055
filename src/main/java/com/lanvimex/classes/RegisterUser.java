/*
 * Carries the three fields of ActivationCode plus nick_name and reference_code.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class RegisterUser implements Serializable {
    public String number;
    public String code;
    public String activation_code;
    public String nick_name;
    public String reference_code;
}
