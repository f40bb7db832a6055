/*
 * Holds store details as five strings, including an RSA key, logo, rule text and title.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class MarketInfo implements Serializable {
    public String rsa_key;
    public String logo;
    public String rule;
    public String title;
    public String market;
}
