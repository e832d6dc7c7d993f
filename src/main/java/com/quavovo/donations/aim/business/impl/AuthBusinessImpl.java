/*
 * Wraps the AuthBusiness calls so that results reach the caller only through a ResponseCallBack:
 * onSuccess with the reply data, or onError with a BaseResponseInfo that holds a message. Each
 * method builds the service, enqueues the call asynchronously, and maps three layers in turn:
 * transport failure, HTTP status, and the meta code inside a 2xx body. The class keeps no state
 * between calls.
 */
package com.quavovo.donations.aim.business.impl;

import com.quavovo.donations.aim.business.AuthBusiness;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AuthRequestInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.response.ResponseObject;
import com.quavovo.donations.aim.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no fields, so any instance can serve any number of concurrent requests.
 */
public class AuthBusinessImpl{

    /**
     * Returns as soon as the call is queued; the outcome arrives later through responseCallBack,
     * so callers must not expect a result on return.
     */
    public void login(AuthRequestInfo authRequestInfo, final ResponseCallBack<AuthenticationResponseInfo> responseCallBack) {

        // A new service object is created on every call; nothing is cached in this class.
        AuthBusiness authBusiness = ApiClient.getApiClient().create(AuthBusiness.class);
        Call<ResponseObject<AuthenticationResponseInfo>> call = authBusiness.login(authRequestInfo);
        call.enqueue(new Callback<ResponseObject<AuthenticationResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<AuthenticationResponseInfo>> call, Response<ResponseObject<AuthenticationResponseInfo>> response) {

                // Only HTTP 200 to 299 counts as successful, and only then is the body read as a
                // ResponseObject.
                if(response.isSuccessful()){
                    ResponseObject<AuthenticationResponseInfo> loginResponse = response.body();
                    // Created before the switch so both error paths inside it can fill and pass
                    // the same object.
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    if(loginResponse.getMeta() != null){
                        // The meta code is the server's own status and is separate from the HTTP
                        // status. For example, HTTP 200 with meta code 422 falls to default and
                        // reports meta's error text.
                        switch (loginResponse.getMeta().getCode()){
                            case 200:
                                // Success needs both meta code 200 and non-null data. A reply with
                                // code 200 but no data is still reported through onError with the
                                // generic retry message.
                                if(loginResponse.getData() != null){
                                    responseCallBack.onSuccess(loginResponse.getData());
                                }else{
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }

                                break;
                            // A rejected login comes back as HTTP 2xx with 401 in meta, and the
                            // server's error text from meta becomes the message, as for any other
                            // code.
                            case 401:
                            default:
                                baseResponseInfo.setMessage(loginResponse.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                        }
                    }

                }else{
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // Non-2xx statuses carry no meta to read, so 404 and every other status are
                    // given fixed messages here instead.
                    switch (response.code()){
                        case 404:
                            baseResponseInfo.setMessage("Api is not found!");
                            responseCallBack.onError(baseResponseInfo);
                            break;
                        // Statuses 500, 403 and 502 all land here and produce the same "Internal
                        // server error" text, so the message does not tell these statuses apart.
                        case 500:
                        default:
                            baseResponseInfo.setMessage("Internal server error");
                            responseCallBack.onError(baseResponseInfo);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<AuthenticationResponseInfo>> call, Throwable t) {
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });
    }

    /**
     * Registration uses the same reply handling as login, including the 401 meta code and the
     * fixed 404 and server-error messages.
     */
    public void register(AuthRequestInfo authRequestInfo, final ResponseCallBack<AuthenticationResponseInfo> responseCallBack) {

        // Builds a fresh service per call, exactly as login does, and differs only in calling the
        // register endpoint.
        AuthBusiness authBusiness = ApiClient.getApiClient().create(AuthBusiness.class);
        Call<ResponseObject<AuthenticationResponseInfo>> call = authBusiness.register(authRequestInfo);
        call.enqueue(new Callback<ResponseObject<AuthenticationResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<AuthenticationResponseInfo>> call, Response<ResponseObject<AuthenticationResponseInfo>> response) {

                if(response.isSuccessful()){
                    ResponseObject<AuthenticationResponseInfo> registerResponse = response.body();
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // Meta codes map exactly as in login: 200 with data succeeds, and every other
                    // code reports meta's error text.
                    if(registerResponse.getMeta() != null){
                        switch (registerResponse.getMeta().getCode()){
                            case 200:
                                if(registerResponse.getData() != null){
                                    responseCallBack.onSuccess(registerResponse.getData());
                                }else{
                                    // Uses the same wording as login's missing-data case, so
                                    // callers cannot tell from the message which operation
                                    // returned empty data.
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }

                                break;
                            case 401:
                            default:
                                baseResponseInfo.setMessage(registerResponse.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                        }
                    }

                }else{
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // Non-2xx statuses map exactly as in login: 404 gets its own message and every
                    // other status gets the server-error text.
                    switch (response.code()){
                        case 404:
                            baseResponseInfo.setMessage("Api is not found!");
                            responseCallBack.onError(baseResponseInfo);
                            break;
                        case 500:
                        default:
                            baseResponseInfo.setMessage("Internal server error");
                            responseCallBack.onError(baseResponseInfo);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<AuthenticationResponseInfo>> call, Throwable t) {
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });
    }
}
