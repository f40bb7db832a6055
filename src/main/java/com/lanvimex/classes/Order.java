/*
 * Pairs a SKU with a token string.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Order implements Serializable {
    public String sku;
    public String token;
}
