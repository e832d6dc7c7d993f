/*
 * One deposit slip entry read by Gson from a details array, and also Parcelable so it can be put
 * into a Bundle or Intent. writeToParcel writes the six fields, ints with writeInt and strings
 * with writeString. The Parcel constructor reads them back in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.quavovo.donations.aim.info;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class DepositListResponse implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("deposit_slip")
    private String depositSlip;

    @SerializedName("deposit_date")
    private String depositDate;

    @SerializedName("deposit_amount")
    private int depositAmount;

    @SerializedName("status")
    private String status;

    @SerializedName("payment_method")
    private String paymentMethod;

    /**
     * Reads in exactly the order writeToParcel wrote: id, slip, date, amount, status, method. A
     * new field must go at the same position in both methods, or every later field gets the wrong
     * value.
     */
    protected DepositListResponse(Parcel in) {
        id = in.readInt();
        depositSlip = in.readString();
        depositDate = in.readString();
        depositAmount = in.readInt();
        status = in.readString();
        paymentMethod = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<DepositListResponse> CREATOR = new Creator<DepositListResponse>() {
        @Override
        public DepositListResponse createFromParcel(Parcel in) {
            return new DepositListResponse(in);
        }

        @Override
        public DepositListResponse[] newArray(int size) {
            return new DepositListResponse[size];
        }
    };

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(depositSlip);
        dest.writeString(depositDate);
        dest.writeInt(depositAmount);
        dest.writeString(status);
        dest.writeString(paymentMethod);
    }

    public int getId() {
        return id;
    }

    public String getDepositSlip() {
        return depositSlip;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public int getDepositAmount() {
        return depositAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
