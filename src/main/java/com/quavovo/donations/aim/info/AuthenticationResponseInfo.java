/*
 * Gson maps the authentication response body onto this class; each JSON key is bound to a field by
 * its @SerializedName, and plain getters and setters expose the fields. The login and register
 * screens read the message, the user and the user's access token from it, and pass the whole
 * object to Preference.addLoginDetails.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthenticationResponseInfo {

    @SerializedName("message")
    private String message;

    @SerializedName("donation_types")
    private List<DonationTypeResponseInfo> donation_types;

    /**
     * The JSON key is "purposes" while the field and its accessors use donation_purposes, so
     * renaming the field does not change the key that Gson reads.
     */
    @SerializedName("purposes")
    private List<DonationPurposeResponseInfo> donation_purposes;

    @SerializedName("accounts")
    private List<AccountsResponseInfo> accounts;

    /**
     * Filled from the "payment_types" key; the accessors are named after the Java field, not the
     * key.
     */
    @SerializedName("payment_types")
    private List<PaymentTypeResponseInfo> paymentType;

    /**
     * The screens shown here take the request token from user.getAccess_token(), not from this
     * top-level field.
     */
    @SerializedName("access_token")
    private String access_token;

    /**
     * RegisterActivity treats a non-null user as a completed sign-up and a non-empty message as a
     * passcode having been sent.
     */
    @SerializedName("user")
    private UserReponseInfo user;

    public List<AccountsResponseInfo> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountsResponseInfo> accounts) {
        this.accounts = accounts;
    }

    public List<PaymentTypeResponseInfo> getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(List<PaymentTypeResponseInfo> paymentType) {
        this.paymentType = paymentType;
    }

    public List<DonationTypeResponseInfo> getDonation_types() {
        return donation_types;
    }

    public void setDonation_types(List<DonationTypeResponseInfo> donation_types) {
        this.donation_types = donation_types;
    }

    public List<DonationPurposeResponseInfo> getDonation_purposes() {
        return donation_purposes;
    }

    public void setDonation_purposes(List<DonationPurposeResponseInfo> donation_purposes) {
        this.donation_purposes = donation_purposes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public UserReponseInfo getUser() {
        return user;
    }

    public void setUser(UserReponseInfo user) {
        this.user = user;
    }
}
