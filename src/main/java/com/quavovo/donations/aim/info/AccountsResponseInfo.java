/*
 * Holds one account as Gson reads it from a server reply: a numeric id and the account type text.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class AccountsResponseInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("account_type")
    private String accountType;

    public int getId() {
        return id;
    }

    public String getAccountType() {
        return accountType;
    }
}
