/*
 * One donation type choice as Gson reads it: a string id and its display name under the
 * donation_type key.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class DonationTypeResponseInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("donation_type")
    private String donation_type;

    public String getId() {
        return id;
    }

    public String getDonation_type() {
        return donation_type;
    }
}
