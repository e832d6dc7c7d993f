/*
 * Calls AuthBusinessImpl and DonationBusinessImpl directly against the mock server and checks
 * which ResponseCallBack method fires, and with what message or code. The cases cover envelope
 * meta codes, bare HTTP status codes and replies whose data is null. Result records the outcome,
 * and await polls its done() flag while idling the main looper. Each call takes exactly one queued
 * reply, so the replies are queued in call order before each call.
 */
package com.quavovo.donations.aim.business;

import static com.quavovo.donations.aim.TestSupport.await;
import static com.quavovo.donations.aim.TestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavovo.donations.aim.TestSupport;
import com.quavovo.donations.aim.business.impl.AuthBusinessImpl;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AuthRequestInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.ChequeInHandResponseInfo;
import com.quavovo.donations.aim.info.DonationListResponseInfo;
import com.quavovo.donations.aim.info.DonationRequestInfo;
import com.quavovo.donations.aim.info.DonationResponseInfo;
import com.quavovo.donations.aim.network.ApiClient;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessLayerTest {

    private MockWebServer server;

    /** Records which callback fired and with what. */
    private static class Result<T> implements ResponseCallBack<T> {
        /**
         * done() counts a success only when a non-null body is delivered.
         */
        T body;
        BaseResponseInfo error;

        @Override
        public void onSuccess(T body) {
            this.body = body;
        }

        @Override
        public void onError(BaseResponseInfo body) {
            this.error = body;
        }

        boolean done() {
            return body != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Result<AuthenticationResponseInfo> login() {
        AuthRequestInfo request = new AuthRequestInfo();
        request.setEmp_code("E100");
        request.setPassword("secret");
        Result<AuthenticationResponseInfo> result = new Result<>();
        new AuthBusinessImpl().login(request, result);
        await(result::done);
        return result;
    }

    @Test
    public void loginRepliesReachTheRightCallback() throws Exception {
        // The static token is sent as a Bearer Authorization header on the login request.
        ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = "tok-1";
        server.enqueue(reply(200, "", "{\"user\":{\"access_token\":\"abc\",\"name\":\"Ali\",\"emp_code\":\"E100\"}}"));
        Result<AuthenticationResponseInfo> ok = login();
        assertEquals("abc", ok.body.getUser().getAccess_token());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/login", request.getPath());
        assertEquals("Bearer tok-1", request.getHeader("Authorization"));
        // Only the two fields that were set are serialized, in this order; unset fields are left
        // out.
        assertEquals("{\"emp_code\":\"E100\",\"password\":\"secret\"}", request.getBody().readUtf8());

        // Meta code 401 in an envelope reaches onError carrying the server's own message.
        server.enqueue(reply(401, "Invalid credentials", null));
        Result<AuthenticationResponseInfo> refused = login();
        assertNull(refused.body);
        assertEquals("Invalid credentials", refused.error.getMessage());

        // Bare HTTP statuses with no envelope map to fixed messages: 404 gives the "not found"
        // text, 500 the internal-error text.
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals("Api is not found!", login().error.getMessage());
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("Internal server error", login().error.getMessage());
    }

    private Result<AuthenticationResponseInfo> register() {
        AuthRequestInfo request = new AuthRequestInfo();
        request.setEmp_code("E100");
        request.setCnic("12345-1234567-1");
        request.setCode("");
        Result<AuthenticationResponseInfo> result = new Result<>();
        new AuthBusinessImpl().register(request, result);
        await(result::done);
        return result;
    }

    @Test
    public void authRepliesOutsideTheNamedCodesStillReachOnError() {
        // A bare HTTP 401 gets the generic internal-error message, unlike 404.
        server.enqueue(new MockResponse().setResponseCode(401));
        assertEquals("Internal server error", login().error.getMessage());
        server.enqueue(reply(403, "Account blocked", null));
        assertEquals("Account blocked", login().error.getMessage());
        // Meta 200 with null data still reaches onError, with the retry message.
        server.enqueue(reply(200, "", null));
        assertEquals("Information could not retrieve, please try again later !", login().error.getMessage());

        server.enqueue(new MockResponse().setResponseCode(409));
        // Register maps bare HTTP 409 to the generic message and passes meta 400 text through.
        assertEquals("Internal server error", register().error.getMessage());
        server.enqueue(reply(400, "CNIC does not match", null));
        assertEquals("CNIC does not match", register().error.getMessage());
        server.enqueue(reply(200, "", null));
        // await returned while body stayed null, so this reply ended in onError.
        assertNull(register().body);
    }

    @Test
    public void donationRepliesOutsideTheNamedCodesStillReachOnError() {
        server.enqueue(new MockResponse().setResponseCode(401));
        Result<List<DonationListResponseInfo>> list = new Result<>();
        new DonationBusinessImpl().getDonationsList("", "", "all", list);
        await(list::done);
        assertEquals("Internal server error", list.error.getMessage());

        // A meta 201 post with null data is reported as an error with the retry message.
        server.enqueue(reply(201, "", null));
        Result<DonationResponseInfo> posted = new Result<>();
        new DonationBusinessImpl().postDonation(new DonationRequestInfo(), posted);
        await(posted::done);
        assertEquals("Information could not retrieve, please try again later !", posted.error.getMessage());
    }

    @Test
    public void emptyDonationListGivesMetaMessage() throws Exception {
        server.enqueue(reply(204, "No donation found", null));
        Result<List<DonationListResponseInfo>> result = new Result<>();
        new DonationBusinessImpl().getDonationsList("", "", "cash", result);
        await(result::done);
        assertEquals("No donation found", result.error.getMessage());
        // The payment method travels as a query parameter; the two empty arguments add nothing to
        // the path.
        assertEquals("/api/getdonations?payment_method=cash", server.takeRequest().getPath());
    }

    @Test
    public void chequeListErrorCarriesMetaCode() {
        server.enqueue(reply(204, "No cheque in hand", null));
        Result<ChequeInHandResponseInfo> result = new Result<>();
        new DonationBusinessImpl().fetchChequeInHand(result);
        await(result::done);
        // The error passed to onError keeps the meta code 204 as well as the message.
        assertEquals(204, result.error.getCode());
        assertEquals("No cheque in hand", result.error.getMessage());
    }
}
