package com.quavovo.donations.aim.info.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "meta" part of every reply: the outcome code and its text.
 */
public class MetaObject implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String error;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
