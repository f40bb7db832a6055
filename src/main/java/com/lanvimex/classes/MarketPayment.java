/*
 * Describes one purchasable item by title, description, image, integer price, SKU and a string
 * array.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class MarketPayment implements Serializable {
    public String title;
    public String description;
    public String image;
    public int price;
    public String sku;
    public String[] allData;
}
