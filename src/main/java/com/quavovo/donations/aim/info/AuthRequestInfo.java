package com.quavovo.donations.aim.info;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login and register requests; register sends an empty code to ask for a passcode.
 */
public class AuthRequestInfo {

    @SerializedName("emp_code")
    private String emp_code;

    @SerializedName("password")
    private String password;

    @SerializedName("cnic")
    private String cnic;

    @SerializedName("code")
    private String code;

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
