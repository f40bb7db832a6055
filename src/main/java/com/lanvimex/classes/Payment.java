/*
 * Holds banners and subscription plans, with a Gson name pinned on each field.
 */
package com.lanvimex.classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Payment implements Serializable {

    /**
     * Each SerializedName equals its field's name, so the JSON key stays fixed even if the field
     * is renamed.
     */
    @SerializedName("banners")
    public ArrayList<Banner> banners;
    @SerializedName("subscriptions")
    public ArrayList<Subscription> subscriptions;

    public class Banner implements Serializable {
        public String image;
        public String description;
        public String title;
    }

    public class Subscription implements Serializable {
        @SerializedName("title_fa")
        public String title_fa;
        @SerializedName("title_en")
        public String title_en;
        @SerializedName("image")
        public String image;
        @SerializedName("id")
        public int id;
        @SerializedName("description_fa")
        public String description_fa;
        @SerializedName("description_en")
        public String description_en;
        @SerializedName("sku")
        public String sku;
        @SerializedName("days")
        public int days;
        /**
         * price is a string here, unlike the int price in MarketPayment.
         */
        @SerializedName("price")
        public String price;
        @SerializedName("kind")
        public Kind kind;
    }

    /**
     * Kind is private, so only code inside Payment can name this type, even though
     * Subscription.kind itself is public. Its constants are purchase, monthly and annual.
     */
    private enum Kind implements Serializable {
        purchase,
        monthly,
        annual,
    }
}
