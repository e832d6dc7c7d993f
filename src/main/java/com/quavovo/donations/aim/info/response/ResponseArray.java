/*
 * Gson maps a list response onto this wrapper: the items go into the "data" array and paging or
 * other details into "meta"; a field stays null when its key is absent.
 */
package com.quavovo.donations.aim.info.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseArray<T> implements Serializable {

    @SerializedName("data")
    private T[] data = null;

    @SerializedName("meta")
    private MetaObject meta;

    public MetaObject getMeta() {
        return meta;
    }

    public T[] getData() {
        return data;
    }
}
