/*
 * One donation purpose choice as Gson reads it: its id held as a string, and its display text
 * under donation_purpose.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class DonationPurposeResponseInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("donation_purpose")
    private String donation_purpose;

    public String getId() {
        return id;
    }

    public String getDonation_purpose() {
        return donation_purpose;
    }
}
