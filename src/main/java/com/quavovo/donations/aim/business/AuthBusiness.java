/*
 * Declares two POST endpoints for Retrofit to implement, login and register. Each sends an
 * AuthRequestInfo as the request body and expects a ResponseObject wrapping
 * AuthenticationResponseInfo.
 */
package com.quavovo.donations.aim.business;

import com.quavovo.donations.aim.info.AuthRequestInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.response.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthBusiness {

    @POST("login")
    Call<ResponseObject<AuthenticationResponseInfo>> login(@Body AuthRequestInfo authRequestInfo);

    @POST("register")
    Call<ResponseObject<AuthenticationResponseInfo>> register(@Body AuthRequestInfo authRequestInfo);

}
