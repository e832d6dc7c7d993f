/*
 * Callers build this model through its setters and hand it to Gson. Gson takes each JSON key from
 * the field's @SerializedName and not from the Java name, so renaming a field leaves the JSON
 * unchanged, while editing an annotation changes the key the server sees. Every value is a String,
 * numbers and ids included, so the server receives all of them as JSON strings.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

/**
 * Body of both postdonation and postcih: each screen fills only its own keys, and Gson leaves the null ones out.
 */
public class DonationRequestInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("recv_date")
    private String recv_date;

    @SerializedName("gender")
    private String gender;

    @SerializedName("cnic")
    private String cnic;

    @SerializedName("address")
    private String address;

    @SerializedName("country")
    private String country;

    @SerializedName("city")
    private String city;

    /**
     * donation_type_id and purpose_id are Strings, the same type as the ids in
     * DonationTypeResponseInfo and DonationPurposeResponseInfo, so those ids can be set here
     * without conversion.
     */
    @SerializedName("donation_type_id")
    private String donation_type_id;

    @SerializedName("purpose_id")
    private String purpose_id;

    @SerializedName("credit")
    private String credit;

    /**
     * payment_id is a String, while PaymentTypeResponseInfo reads its id as an int, so that id has
     * to go through String.valueOf before it is set here.
     */
    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("cheque_draft_no")
    private String chequeDraftNo;

    @SerializedName("tax_exemption")
    private String taxExemption;

    /**
     * deposit_slip and deposit_date use the same key names that DepositListResponse reads back for
     * deposit entries.
     */
    @SerializedName("deposit_slip")
    private String deposit_slip;

    @SerializedName("bank_branch_detail")
    private String bank_branch_detail;

    @SerializedName("deposit_date")
    private String deposit_date;

    /**
     * The amount is free text, and nothing here checks that it is numeric; a value such as "1,000"
     * is sent exactly as set.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("deposit_type")
    private String depositType;

    @SerializedName("donation_id")
    private String donationId;

    /**
     * credit and amount are the only fields that can be read back; every other field can only be
     * set from outside.
     */
    public String getCredit() {
        return credit;
    }

    public String getAmount() {
        return amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRecv_date(String recv_date) {
        this.recv_date = recv_date;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDonation_type_id(String donation_type_id) {
        this.donation_type_id = donation_type_id;
    }

    public void setPurpose_id(String purpose_id) {
        this.purpose_id = purpose_id;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setChequeDraftNo(String chequeDraftNo) {
        this.chequeDraftNo = chequeDraftNo;
    }

    public void setTaxExemption(String taxExemption) {
        this.taxExemption = taxExemption;
    }

    public void setDeposit_slip(String deposit_slip) {
        this.deposit_slip = deposit_slip;
    }

    public void setBank_branch_detail(String bank_branch_detail) {
        this.bank_branch_detail = bank_branch_detail;
    }

    public void setDeposit_date(String deposit_date) {
        this.deposit_date = deposit_date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDepositType(String depositType) {
        this.depositType = depositType;
    }

    public void setDonationId(String donationId) {
        this.donationId = donationId;
    }
}
