/*
 * Gson target for a reply carrying the cash in hand, held as text.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class CashInHandResponseInfo {

    @SerializedName("cash_in_hand")
    private String cashInHand;

    public String getCashInHand() {
        return cashInHand;
    }
}
