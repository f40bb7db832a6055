/*
 * Pairs a transaction id with a Purchase gateway response, and Gson keys are pinned on both
 * fields.
 */
package com.lanvimex.classes;

import com.google.gson.annotations.SerializedName;
import com.lanvimex.market.Purchase;

import java.io.Serializable;

public class ResultPay implements Serializable {

    @SerializedName("transaction_id")
    public String transaction_id;

    @SerializedName("gateway_response")
    public Purchase gateway_response;

    /**
     * Sets only gateway_response, so transaction_id stays null until it is assigned.
     */
    public ResultPay(Purchase gateway_response) {
        this.gateway_response = gateway_response;
    }
}
