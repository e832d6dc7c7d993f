/*
 * Sends donation, cash-in-hand, cheque, deposit and dispute requests to a remote API and reports
 * each reply through a ResponseCallBack. Each public method builds its own DonationBusiness
 * service from ApiClient, picks the endpoint call and enqueues it; an anonymous Retrofit Callback
 * then sorts the reply in three layers. A transport failure goes to onFailure with a general text.
 * An HTTP status outside 2xx gets a fixed text chosen by status. A 2xx reply is decided by the
 * code inside the body's meta, which leads either to onSuccess with the body's data or to onError
 * with text from meta. The methods share no fields, and each reply builds its own
 * BaseResponseInfo, so calls may overlap without touching each other's state.
 */
package com.quavovo.donations.aim.business.impl;

import com.quavovo.donations.aim.business.DonationBusiness;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.CashInHandResponseInfo;
import com.quavovo.donations.aim.info.ChequeInHandResponseInfo;
import com.quavovo.donations.aim.info.DepositListResponseInfo;
import com.quavovo.donations.aim.info.DisputeRequestInfo;
import com.quavovo.donations.aim.info.DonationDisputeResponseInfo;
import com.quavovo.donations.aim.info.DonationListResponseInfo;
import com.quavovo.donations.aim.info.DonationRequestInfo;
import com.quavovo.donations.aim.info.DonationResponseInfo;
import com.quavovo.donations.aim.info.response.ResponseArray;
import com.quavovo.donations.aim.info.response.ResponseObject;
import com.quavovo.donations.aim.network.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps each DonationBusiness endpoint in an asynchronous Retrofit request and maps the result
 * onto ResponseCallBack. Every method returns at once, before any result exists. The outcome
 * arrives later through at most one of onSuccess or onError, and through neither when the reply
 * has no meta.
 */
public class DonationBusinessImpl {


    /**
     * Donation list api call
     *
     * @param startDate
     * @param endDate
     * @param tabName
     * @param responseCallBack
     */

    public void getDonationsList(final String startDate, final String endDate, final String tabName,
                                 final ResponseCallBack<List<DonationListResponseInfo>> responseCallBack) {
        // A fresh service is created on every call from ApiClient's Retrofit instance; nothing
        // here caches it, so ApiClient is the only piece the methods have in common.
        DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
        Call<ResponseArray<DonationListResponseInfo>> call;

        // Picks the endpoint overload. Only when both dates are empty is the tab-only call used;
        // if just one is empty, both still go to the three-argument call. Example: ("", "", tab)
        // calls donationList(tab), but ("a", "", tab) calls donationList("a", "", tab). A null
        // date throws NullPointerException here, before anything is queued, so the callback is
        // never reached.
        if (startDate.isEmpty() && endDate.isEmpty()) {
            call = donationBusiness.donationList(tabName);
        }else {
            call = donationBusiness.donationList(startDate, endDate, tabName);
        }
        // enqueue returns at once and the request runs in the background; the anonymous Callback
        // keeps a reference to responseCallBack until the reply or failure arrives.
        call.enqueue(new Callback<ResponseArray<DonationListResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseArray<DonationListResponseInfo>> call, Response<ResponseArray<DonationListResponseInfo>> response) {
                // isSuccessful is true for HTTP 200-299. The outcome is then chosen by the code
                // inside the body's meta, which the server sets apart from the HTTP status. A null
                // meta reaches neither callback; a meta code not listed below is handled as 401.
                if (response.isSuccessful()) {
                    ResponseArray<DonationListResponseInfo> donationResponse = response.body();
                    // Arrays.asList gives a fixed-size view over the data array, so the elements
                    // are copied into this ArrayList and the caller receives a list it can grow or
                    // shrink.
                    List<DonationListResponseInfo> donationListResponseInfo = new ArrayList<>();
                    // One BaseResponseInfo serves every meta branch below; only its message is
                    // set, so its code is left as it was constructed.
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    if (donationResponse.getMeta() != null) {
                        switch (donationResponse.getMeta().getCode()) {
                            case 200:
                                // With meta code 200 but null data, onError gets the general text.
                                if (donationResponse.getData() != null) {
                                    // The data arrives as an array; an empty array still counts as
                                    // success and reaches onSuccess as an empty list rather than
                                    // onError.
                                    donationListResponseInfo.addAll(Arrays.asList(donationResponse.getData()));
                                    responseCallBack.onSuccess(donationListResponseInfo);
                                } else {
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }
                                break;
                            // For 204 the text comes from meta's message field, not its error
                            // field, so an empty result reaches onError with the server's
                            // explanatory message.
                            case 204:
                                baseResponseInfo.setMessage(donationResponse.getMeta().getMessage());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                            // Case 401 has no statements of its own and falls into default, so 401
                            // and any unlisted meta code, for example 403 or 500, both pass meta's
                            // error field to onError.
                            case 401:
                            default:
                                baseResponseInfo.setMessage(donationResponse.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                        }
                    }
                } else {
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // 404 has a fixed text of its own; 500 and any other non-2xx status get the
                    // server-error text.
                    switch (response.code()) {
                        // Here the switch is on the HTTP status, not the meta code. Example:
                        // status 403 has no case and lands in default, so the caller sees
                        // "Internal server error".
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
            public void onFailure(Call<ResponseArray<DonationListResponseInfo>> call, Throwable t) {
                // Retrofit reaches onFailure when no usable HTTP reply arrives, such as a network
                // error or a body that cannot be converted. The Throwable is dropped, so the
                // caller only sees this general text, the same one used for a 200 with null data.
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });
    }

    /**
     * Post donation api call
     *
     * @param donationRequestInfo
     * @param responseCallBack
     */

    public void postDonation(DonationRequestInfo donationRequestInfo,
                             final ResponseCallBack<DonationResponseInfo> responseCallBack) {
        // The try covers only building the service, building the call and enqueuing it; exceptions
        // thrown later inside the callback methods run outside this block and are not caught here.
        try {
            DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
            // The request object is handed to the service as given, and whatever the service
            // interface declares decides how it is serialized.
            Call<ResponseObject<DonationResponseInfo>> call = donationBusiness.postDonation(donationRequestInfo);
            call.enqueue(new Callback<ResponseObject<DonationResponseInfo>>() {

                @Override
                public void onResponse(Call<ResponseObject<DonationResponseInfo>> call, Response<ResponseObject<DonationResponseInfo>> response) {
                    if (response.isSuccessful()) {
                        ResponseObject<DonationResponseInfo> postDonation = response.body();
                        BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                        if (postDonation.getMeta() != null) {
                            switch (postDonation.getMeta().getCode()) {
                                // Success for this post is meta code 201, not 200. A reply whose
                                // meta says 200 has no case and falls to default, so it reaches
                                // onError with meta's error field.
                                case 201:
                                    // A 201 without data is reported with the same general text
                                    // that onFailure uses, so the caller cannot tell the two apart
                                    // by message.
                                    if (postDonation.getData() != null) {
                                        responseCallBack.onSuccess(postDonation.getData());
                                    } else {
                                        baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                        responseCallBack.onError(baseResponseInfo);
                                    }
                                    break;
                                // The 400 branch does the same thing as the 401/default branch
                                // below: meta's error field goes to onError unchanged.
                                case 400:
                                    baseResponseInfo.setMessage(postDonation.getMeta().getError());
                                    responseCallBack.onError(baseResponseInfo);
                                    break;
                                case 401:
                                default:
                                    baseResponseInfo.setMessage(postDonation.getMeta().getError());
                                    responseCallBack.onError(baseResponseInfo);
                                    break;
                            }
                        }
                    } else {
                        BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                        // Only 404 gets its own text; every other non-2xx status, 500 or not,
                        // falls into default.
                        switch (response.code()) {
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
                public void onFailure(Call<ResponseObject<DonationResponseInfo>> call, Throwable t) {
                    // The Throwable is discarded and only the general text is passed on, so
                    // network and conversion failures look alike to the caller.
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                    responseCallBack.onError(baseResponseInfo);
                }
            });
        } catch (Exception e) {
            // If building or enqueuing the call throws, the trace is printed and the method
            // returns normally without calling onSuccess or onError, so the caller gets no answer
            // at all.
            e.printStackTrace();
        }

    }

    /**
     * Post cih api call
     *
     * @param donationRequestInfo
     * @param responseCallBack
     */

    public void postCIH(DonationRequestInfo donationRequestInfo,
                        final ResponseCallBack<DonationResponseInfo> responseCallBack) {
        // Unlike postDonation, no try surrounds these steps, so an exception while building or
        // enqueuing the call propagates straight to the caller.
        DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
        // Uses the CIH endpoint but the same request and response types as postDonation, so the
        // reply mapping below matches postDonation case for case.
        Call<ResponseObject<DonationResponseInfo>> call = donationBusiness.donationCIH(donationRequestInfo);
        call.enqueue(new Callback<ResponseObject<DonationResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<DonationResponseInfo>> call, Response<ResponseObject<DonationResponseInfo>> response) {
                if (response.isSuccessful()) {
                    ResponseObject<DonationResponseInfo> donationCIH = response.body();
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    if (donationCIH.getMeta() != null) {
                        switch (donationCIH.getMeta().getCode()) {
                            case 201:
                                // The CIH post reports success only when the body carries data.
                                // With 201 and null data, onError gets the general text.
                                if (donationCIH.getData() != null) {
                                    responseCallBack.onSuccess(donationCIH.getData());
                                } else {
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }
                                break;
                            // A 400 meta code sends meta's error field to onError, exactly as the
                            // 401/default branch does.
                            case 400:
                                baseResponseInfo.setMessage(donationCIH.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                            case 401:
                            default:
                                baseResponseInfo.setMessage(donationCIH.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                        }
                    }
                } else {
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // Statuses outside 2xx are mapped as in the other methods: 404 gets "Api is
                    // not found!" and every other status gets "Internal server error".
                    switch (response.code()) {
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
            public void onFailure(Call<ResponseObject<DonationResponseInfo>> call, Throwable t) {
                // As in the other methods, the failure cause is dropped and the caller only
                // receives the general retry text.
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });

    }

    /**
     * deposit list api call
     *
     * @param responseCallBack
     */

    public void getDepositSlips(final ResponseCallBack<DepositListResponseInfo> responseCallBack) {
        DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
        // The deposit list call takes no arguments, so whatever decides which slips come back is
        // outside this method.
        Call<ResponseObject<DepositListResponseInfo>> call = donationBusiness.depositList();
        call.enqueue(new Callback<ResponseObject<DepositListResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<DepositListResponseInfo>> call, Response<ResponseObject<DepositListResponseInfo>> response) {
                if (response.isSuccessful()) {
                    // Unlike the donation list, the body holds a single DepositListResponseInfo
                    // object, which is passed to onSuccess as is, without copying or wrapping.
                    ResponseObject<DepositListResponseInfo> depositResponse = response.body();
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    if (depositResponse.getMeta() != null) {
                        switch (depositResponse.getMeta().getCode()) {
                            case 200:
                                // With meta code 200 but null data, onError gets the general text.
                                if (depositResponse.getData() != null) {
                                    responseCallBack.onSuccess(depositResponse.getData());
                                } else {
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }
                                break;
                            // As with the donation list, 204 uses meta's message rather than its
                            // error field as the text sent to onError.
                            case 204:
                                baseResponseInfo.setMessage(depositResponse.getMeta().getMessage());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                            // Case 401 falls through to default, so any meta code other than 200
                            // or 204 passes meta's error field.
                            case 401:
                            default:
                                baseResponseInfo.setMessage(depositResponse.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                        }
                    }
                } else {
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // Example: status 502 has no case and reports "Internal server error", while
                    // status 404 reports "Api is not found!".
                    switch (response.code()) {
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
            public void onFailure(Call<ResponseObject<DepositListResponseInfo>> call, Throwable t) {
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });
    }

    /**
     * List of CIH
     *
     * @param responseCallBack
     */

    public void fetchCashInHand(final ResponseCallBack<CashInHandResponseInfo> responseCallBack) {
        DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
        // Fetches the cash-in-hand summary with no parameters; the body carries one
        // CashInHandResponseInfo object.
        Call<ResponseObject<CashInHandResponseInfo>> call = donationBusiness.getcih();
        call.enqueue(new Callback<ResponseObject<CashInHandResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<CashInHandResponseInfo>> call, Response<ResponseObject<CashInHandResponseInfo>> response) {
                if (response.isSuccessful()) {
                    ResponseObject<CashInHandResponseInfo> cihResponse = response.body();
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    if (cihResponse.getMeta() != null) {
                        switch (cihResponse.getMeta().getCode()) {
                            // Success requires meta code 200 and non-null data; a 200 with null
                            // data reaches onError with the general retry text instead.
                            case 200:
                                if (cihResponse.getData() != null) {
                                    responseCallBack.onSuccess(cihResponse.getData());
                                } else {
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }
                                break;
                            // Unlike the donation and deposit lists, 204 here passes meta's error
                            // field rather than its message, so the 204 branch gives the same text
                            // as default.
                            case 204:
                                baseResponseInfo.setMessage(cihResponse.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                            case 401:
                            default:
                                // Any meta code other than 200 or 204, including 401, ends here
                                // with meta's error field.
                                baseResponseInfo.setMessage(cihResponse.getMeta().getError());
                                responseCallBack.onError(baseResponseInfo);
                                break;
                        }
                    }
                } else {
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    // HTTP statuses outside 2xx get the same fixed texts as the other methods,
                    // with 404 singled out and every other status treated as a server error.
                    switch (response.code()) {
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
            public void onFailure(Call<ResponseObject<CashInHandResponseInfo>> call, Throwable t) {
                // A transport or conversion failure produces the same general text as a 200 reply
                // with no data.
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });
    }

    /**
     * post donation dispute
     *
     * @param disputeRequestInfo
     * @param responseCallBack
     */
    public void postDonationDispute(DisputeRequestInfo disputeRequestInfo,
                                    final ResponseCallBack<DonationDisputeResponseInfo> responseCallBack) {
        // As in postDonation, a failure while building or enqueuing the call is only printed, and
        // then neither callback method is ever called.
        try {
            DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
            // Sends the dispute request to the donation-dispute endpoint; success again means meta
            // code 201 with data present.
            Call<ResponseObject<DonationDisputeResponseInfo>> call = donationBusiness.donationDispute(disputeRequestInfo);
            call.enqueue(new Callback<ResponseObject<DonationDisputeResponseInfo>>() {

                @Override
                public void onResponse(Call<ResponseObject<DonationDisputeResponseInfo>> call, Response<ResponseObject<DonationDisputeResponseInfo>> response) {
                    if (response.isSuccessful()) {
                        ResponseObject<DonationDisputeResponseInfo> disputeResponse = response.body();
                        BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                        if (disputeResponse.getMeta() != null) {
                            switch (disputeResponse.getMeta().getCode()) {
                                // A meta code of 200 does not count as success here; it goes to
                                // default and reports meta's error field.
                                case 201:
                                    if (disputeResponse.getData() != null) {
                                        responseCallBack.onSuccess(disputeResponse.getData());
                                    } else {
                                        baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                        responseCallBack.onError(baseResponseInfo);
                                    }
                                    break;
                                // The 400 branch gives the same result as the 401/default branch:
                                // meta's error field is passed to onError.
                                case 400:
                                    baseResponseInfo.setMessage(disputeResponse.getMeta().getError());
                                    responseCallBack.onError(baseResponseInfo);
                                    break;
                                case 401:
                                default:
                                    baseResponseInfo.setMessage(disputeResponse.getMeta().getError());
                                    responseCallBack.onError(baseResponseInfo);
                                    break;
                            }
                        }
                    } else {
                        BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                        // Only a 404 status has its own text; any other status outside 2xx reports
                        // "Internal server error".
                        switch (response.code()) {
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
                public void onFailure(Call<ResponseObject<DonationDisputeResponseInfo>> call, Throwable t) {
                    // The Throwable is dropped, so the caller cannot tell a timeout from a parse
                    // failure.
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                    responseCallBack.onError(baseResponseInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * post deposit dispute api call
     *
     * @param disputeRequestInfo
     * @param responseCallBack
     */
    public void postDepositDispute(DisputeRequestInfo disputeRequestInfo,
                                   final ResponseCallBack<DonationDisputeResponseInfo> responseCallBack) {
        // Same guard as the other posts: an exception before or during enqueue is printed, and
        // responseCallBack never hears about it.
        try {
            DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
            // Deposit disputes use the same request and response types as donation disputes, so
            // one callback type serves both; only the endpoint differs.
            Call<ResponseObject<DonationDisputeResponseInfo>> call = donationBusiness.depositDispute(disputeRequestInfo);
            call.enqueue(new Callback<ResponseObject<DonationDisputeResponseInfo>>() {

                @Override
                public void onResponse(Call<ResponseObject<DonationDisputeResponseInfo>> call, Response<ResponseObject<DonationDisputeResponseInfo>> response) {
                    if (response.isSuccessful()) {
                        ResponseObject<DonationDisputeResponseInfo> disputeResponse = response.body();
                        BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                        if (disputeResponse.getMeta() != null) {
                            switch (disputeResponse.getMeta().getCode()) {
                                // Success needs meta code 201 and non-null data; a 201 without
                                // data falls back to the general retry text.
                                case 201:
                                    if (disputeResponse.getData() != null) {
                                        responseCallBack.onSuccess(disputeResponse.getData());
                                    } else {
                                        baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                        responseCallBack.onError(baseResponseInfo);
                                    }
                                    break;
                                case 400:
                                    baseResponseInfo.setMessage(disputeResponse.getMeta().getError());
                                    responseCallBack.onError(baseResponseInfo);
                                    break;
                                // 401 and any unlisted meta code share this branch, which passes
                                // meta's error field.
                                case 401:
                                default:
                                    baseResponseInfo.setMessage(disputeResponse.getMeta().getError());
                                    responseCallBack.onError(baseResponseInfo);
                                    break;
                            }
                        }
                    } else {
                        BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                        // Non-2xx statuses are handled as in postDonationDispute: 404 gets its own
                        // text and all others get "Internal server error".
                        switch (response.code()) {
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
                public void onFailure(Call<ResponseObject<DonationDisputeResponseInfo>> call, Throwable t) {
                    // The general retry text is reused here, so network failures read the same as
                    // empty 201 replies.
                    BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                    responseCallBack.onError(baseResponseInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * List of Cheque In Hand
     *
     * @param responseCallBack
     */

    public void fetchChequeInHand(final ResponseCallBack<ChequeInHandResponseInfo> responseCallBack) {
        DonationBusiness donationBusiness = ApiClient.getApiClient().create(DonationBusiness.class);
        // Fetches the cheque-in-hand summary; the body carries one ChequeInHandResponseInfo
        // object, passed on without copying.
        Call<ResponseObject<ChequeInHandResponseInfo>> call = donationBusiness.fetchChequeList();
        call.enqueue(new Callback<ResponseObject<ChequeInHandResponseInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<ChequeInHandResponseInfo>> call,
                                   Response<ResponseObject<ChequeInHandResponseInfo>> response) {
                // Created before the status check, this one object is shared by the success and
                // non-success branches, unlike the other methods, which create it inside each
                // branch.
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                if (response.isSuccessful()) {
                    ResponseObject<ChequeInHandResponseInfo> chequeResponse = response.body();

                    if (chequeResponse.getMeta() != null) {
                        switch (chequeResponse.getMeta().getCode()) {

                            case 200:
                                // With meta code 200 but null data, onError gets the general text.
                                if (chequeResponse.getData() != null) {
                                    responseCallBack.onSuccess(chequeResponse.getData());
                                } else {
                                    baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                                    responseCallBack.onError(baseResponseInfo);
                                }
                                break;
                            // This is the only method that copies the meta code into
                            // BaseResponseInfo and has no 204 or 401 case. Every meta code other
                            // than 200 sends meta's message (not its error field) together with
                            // that code, so the caller can tell, say, 204 from 401 by the code it
                            // receives.
                            default:
                                baseResponseInfo.setMessage(chequeResponse.getMeta().getMessage());
                                baseResponseInfo.setCode(chequeResponse.getMeta().getCode());
                                responseCallBack.onError(baseResponseInfo);
                                break;     }
                    }

                } else {
                    // No status is singled out here: any HTTP status outside 2xx, including 404,
                    // reports "Internal server error", and the code in BaseResponseInfo is not
                    // set.
                    baseResponseInfo.setMessage("Internal server error");
                    responseCallBack.onError(baseResponseInfo);

                }
            }

            @Override
            public void onFailure(Call<ResponseObject<ChequeInHandResponseInfo>> call, Throwable t) {
                // The failure cause is dropped and no code is set, so only the general retry text
                // reaches the caller.
                BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
                baseResponseInfo.setMessage("Information could not retrieve, please try again later !");
                responseCallBack.onError(baseResponseInfo);
            }
        });
    }
}
