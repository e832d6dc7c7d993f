/*
 * The user part of a login reply as Gson reads it; only the access token has a getter, while name
 * and emp_code stay private.
 */
package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

public class UserReponseInfo {

    @SerializedName("access_token")
    private String access_token;

    @SerializedName("name")
    private String name;

    @SerializedName("emp_code")
    private String emp_code;

    public String getAccess_token() {
        return access_token;
    }
}
