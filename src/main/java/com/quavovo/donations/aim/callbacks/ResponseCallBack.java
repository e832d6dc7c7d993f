/*
 * Receives the outcome of a request: the parsed body of type T on success, or a BaseResponseInfo
 * on error.
 */
package com.quavovo.donations.aim.callbacks;

import com.quavovo.donations.aim.info.BaseResponseInfo;

public interface ResponseCallBack<T> {
    void onSuccess(T body);

    void onError(BaseResponseInfo body);
}
