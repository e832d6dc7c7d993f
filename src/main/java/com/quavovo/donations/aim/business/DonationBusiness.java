/*
 * Describes the donation service as a Retrofit interface. POST methods send a request object as
 * the body, and GET methods fetch cash in hand, cheques, deposit slips or donation lists. Each
 * method returns a Call that has not started; no request is sent until that Call is enqueued or
 * executed.
 */
package com.quavovo.donations.aim.business;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DonationBusiness {

    /**
     * Uses the same request and reply types as postDonation, so only the path separates a
     * cash-in-hand post from an ordinary donation.
     */
    @POST("postcih")
    Call<ResponseObject<DonationResponseInfo>> donationCIH(@Body DonationRequestInfo donationRequestInfo);

    @GET("getcih")
    Call<ResponseObject<CashInHandResponseInfo>> getcih();

    @GET("getdepositslips")
    Call<ResponseObject<DepositListResponseInfo>> depositList();

    /**
     * Deposit and donation disputes send the same DisputeRequestInfo and read the same reply type;
     * only the path differs.
     */
    @POST("postdepositdispute")
    Call<ResponseObject<DonationDisputeResponseInfo>> depositDispute(@Body DisputeRequestInfo disputeRequestInfo);

    @POST("postdonation")
    Call<ResponseObject<DonationResponseInfo>> postDonation(@Body DonationRequestInfo donationRequestInfo);

    @GET("getchequelist")
    Call<ResponseObject<ChequeInHandResponseInfo>> fetchChequeList();

    @POST("postdonationdispute")
    Call<ResponseObject<DonationDisputeResponseInfo>> donationDispute(@Body DisputeRequestInfo disputeRequestInfo);

    /**
     * Unlike the other endpoints, this reply is a ResponseArray. The date strings are sent exactly
     * as given, with no formatting here.
     */
    @GET("getdonations")
    Call<ResponseArray<DonationListResponseInfo>> donationList(@Query("from_date") String fromDate,
                                                               @Query("to_date") String toDate,
                                                               @Query("payment_method") String paymentMethod);

    /**
     * Uses the same path without date bounds; Retrofit leaves out any query parameter whose
     * argument is null.
     */
    @GET("getdonations")
    Call<ResponseArray<DonationListResponseInfo>> donationList(@Query("payment_method") String paymentMethod);
}
