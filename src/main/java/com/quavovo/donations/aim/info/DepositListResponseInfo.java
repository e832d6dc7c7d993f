/*
 * Gson target for a reply whose details array lists the deposit slips as DepositListResponse
 * entries.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DepositListResponseInfo {

    @SerializedName("details")
    private List<DepositListResponse> details;

    public List<DepositListResponse> getDetails() {
        return details;
    }
}
