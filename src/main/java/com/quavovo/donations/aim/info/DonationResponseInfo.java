/*
 * Gson target for the reply to a posted donation, holding only the server's message text.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class DonationResponseInfo {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
