package com.quavovo.donations.aim.info.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wrapper for a "data" object plus "meta" object, the object twin of ResponseArray.
 */
public class ResponseObject<T> implements Serializable {

    @SerializedName("data")
    private T data = null;

    @SerializedName("meta")
    private MetaObject meta;

    public MetaObject getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
