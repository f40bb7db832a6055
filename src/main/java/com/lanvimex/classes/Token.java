/*
 * Holds the three fields of ActivationCode plus customer_key and a token string.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Token implements Serializable {
    public String number;
    public String code;
    public String activation_code;
    public String customer_key;
    public String token;
}
