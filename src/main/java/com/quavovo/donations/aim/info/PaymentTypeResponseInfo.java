/*
 * One payment method choice as Gson reads it; its id is numeric, unlike the string ids of donation
 * types and purposes.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class PaymentTypeResponseInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("payment_method")
    private String paymentMethod;

    public int getId() {
        return id;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
