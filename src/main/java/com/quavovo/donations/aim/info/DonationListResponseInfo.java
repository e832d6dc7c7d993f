/*
 * One donation from the donations list as Gson reads it, made Parcelable so a chosen entry can be
 * put into a Bundle or Intent. writeToParcel writes the eight fields as ints or strings, and the
 * Parcel constructor reads them back in the same order. CREATOR builds instances through that
 * constructor, and outside the parcel code the class only has getters.
 */
package com.quavovo.donations.aim.info;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class DonationListResponseInfo implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    /**
     * The amount arrives as a JSON number and is held as an int.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("recv_date")
    private String recv_date;

    @SerializedName("cnic")
    private String cnic;

    @SerializedName("receipt_no")
    private String receipt_no;

    @SerializedName("mobile")
    private String mobile;

    /**
     * The order must match writeToParcel exactly: id, name, type, amount, recv_date, cnic,
     * receipt_no, mobile. Swapping two string reads would silently swap their values, and mixing
     * up an int read and a string read would corrupt every field after it.
     */
    protected DonationListResponseInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
        amount = in.readInt();
        recv_date = in.readString();
        cnic = in.readString();
        receipt_no = in.readString();
        mobile = in.readString();
    }

    /**
     * The Android framework finds this static CREATOR by name; newArray only allocates the typed
     * array.
     */
    public static final Creator<DonationListResponseInfo> CREATOR = new Creator<DonationListResponseInfo>() {
        @Override
        public DonationListResponseInfo createFromParcel(Parcel in) {
            return new DonationListResponseInfo(in);
        }

        @Override
        public DonationListResponseInfo[] newArray(int size) {
            return new DonationListResponseInfo[size];
        }
    };

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(amount);
        dest.writeString(recv_date);
        dest.writeString(cnic);
        dest.writeString(receipt_no);
        dest.writeString(mobile);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public String getRecv_date() {
        return recv_date;
    }

    public String getCnic() {
        return cnic;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public String getMobile() {
        return mobile;
    }
}
