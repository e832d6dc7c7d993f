package com.quavovo.donations.aim.info;

/**
 * The app's own error holder handed to ResponseCallBack.onError; not read from JSON.
 */
public class BaseResponseInfo {

    private String message;

    private int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
