/*
 * Request body for raising a dispute on a donation. The caller sets the donation id, the dispute
 * type and a description, and Gson writes them under the snake_case keys.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class DisputeRequestInfo {

    @SerializedName("donation_id")
    private String donationId;

    @SerializedName("type")
    private String type;

    @SerializedName("description")
    private String description;

    public void setDonationId(String donationId) {
        this.donationId = donationId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
