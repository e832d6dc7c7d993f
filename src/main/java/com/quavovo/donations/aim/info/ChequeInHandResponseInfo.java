/*
 * Gson target for a reply whose cheque_list array becomes ChequeListResponseInfo items; the list
 * is null when that key is absent.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ChequeInHandResponseInfo {

    @SerializedName("cheque_list")
    private List<ChequeListResponseInfo> chequeList;

    public List<ChequeListResponseInfo> getChequeList() {
        return chequeList;
    }
}
