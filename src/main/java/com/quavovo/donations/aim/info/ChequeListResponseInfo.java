/*
 * One cheque in hand as Gson reads it from a cheque_list array; ChequeListAdapter shows each one
 * as a row.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class ChequeListResponseInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * Whole-number amount; ChequeListAdapter groups its digits, e.g. 1234567 shows as 1,234,567.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("cheque_draft_no")
    private String chequeDraftNo;

    /**
     * Received date stays the server's text and is shown as given.
     */
    @SerializedName("recv_date")
    private String recvDate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getChequeDraftNo() {
        return chequeDraftNo;
    }

    public String getRecvDate() {
        return recvDate;
    }
}
