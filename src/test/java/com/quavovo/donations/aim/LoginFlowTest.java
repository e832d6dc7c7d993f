/*
 * Robolectric tests for the sign-in flows: splash routing, employee-code login, and registration
 * with an SMS passcode and a five-minute wait. A successful login or sign-up must finish the
 * activity and open MainActivity. It must also save the logged-in flag and login details in
 * Preference and put the token into ApiClient's static header value. setUp clears that static so
 * each test's check of it reflects only its own login. Registration tests track the app's
 * registered broadcast receivers, which must drop to zero when a wait ends, on sign-up, or when
 * the screen is destroyed.
 */
package com.quavovo.donations.aim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.presentation.activities.LoginActivity;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.activities.RegisterActivity;
import com.quavovo.donations.aim.presentation.activities.SplashActivity;
import com.quavovo.donations.aim.utils.AppConstants;
import com.quavovo.donations.aim.utils.Preference;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Login reply whose token "tok" appears both at the top and inside user. The stored user token
     * and the header value are both checked against it.
     */
    private static final String LOGIN = "{\"access_token\":\"tok\",\"user\":{\"access_token\":\"tok\",\"name\":\"Ali\",\"emp_code\":\"E1\"}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void assertLoggedInAndOpened(Activity a) {
        // Waits for the activity to finish, because the login reply arrives asynchronously.
        TestSupport.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new Preference(a).getBoolPreference(AppConstants.SHARED_PREFERENCES_CONSTANTS.IS_USER_LOGGED_IN, false));
        assertEquals("tok", new Preference(a).getLoginDetails(a).getUser().getAccess_token());
        assertEquals("tok", ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE);
    }

    @Test
    public void splashOpensMainWithRestoredTokenWhenLoggedInElseLogin() {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by the splash delay so the delayed navigation runs.
        // With no saved login, it goes to LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DELAY));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        Preference preference = new Preference(a);
        preference.addLoginDetails(a, new Gson().fromJson(LOGIN, AuthenticationResponseInfo.class));
        preference.saveBoolPreference(AppConstants.SHARED_PREFERENCES_CONSTANTS.IS_USER_LOGGED_IN, true);
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Before the delay has passed, the splash has started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_DELAY));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The saved login restores the token into the static header value with no network call.
        assertEquals("tok", ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginStoresSessionAndOpensMain() throws Exception {
        server.enqueue(TestSupport.reply(200, "", LOGIN));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Surrounding spaces are typed on purpose. The body check below expects "E1" and "secret"
        // sent trimmed.
        type(a, R.id.txt_employee_code, " E1 ");
        type(a, R.id.txt_password, "secret ");
        a.findViewById(R.id.btn_login).performClick();
        assertLoggedInAndOpened(a);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/login", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"emp_code\":\"E1\"") && body.contains("\"password\":\"secret\""));
    }

    @Test
    public void loginErrorsShowEmptyCodeThenServerText() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.txt_password, "secret");
        a.findViewById(R.id.btn_login).performClick();
        // An empty employee code shows a field error, and no request reaches the server.
        assertEquals("Please enter your employee code !", ((EditText) a.findViewById(R.id.txt_employee_code)).getError().toString());
        assertEquals(0, server.getRequestCount());

        // For a 401, the dialog shows the message from this reply, and the activity stays open.
        server.enqueue(TestSupport.reply(401, "Wrong password", null));
        type(a, R.id.txt_employee_code, "E1");
        a.findViewById(R.id.btn_login).performClick();
        TestSupport.await(() -> "Wrong password".equals(TestSupport.latestDialogMessage()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerRequestsCodeReadsSmsThenSignsUp() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_employee_code, "E1");
        EditText cnic = a.findViewById(R.id.et_cnic);
        // Characters are appended one at a time so the field's formatting runs at each step: the
        // 13 digits become 5-7-1 groups with dashes.
        for (char c : "1234512345671".toCharArray()) {
            cnic.append(String.valueOf(c));
        }
        assertEquals("12345-1234567-1", cnic.getText().toString());

        server.enqueue(TestSupport.reply(200, "", "{\"message\":\"Code sent\"}"));
        a.findViewById(R.id.btn_get_passcode).performClick();
        TestSupport.await(() -> "Code sent".equals(TestSupport.latestDialogMessage()));
        String body = server.takeRequest().getBody().readUtf8();
        // The code request sends the formatted cnic and an empty code. The sign-up button and
        // timer then appear.
        assertTrue(body, body.contains("\"cnic\":\"12345-1234567-1\"") && body.contains("\"code\":\"\""));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sign_up).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.timer).getVisibility());

        // A broadcast shaped like an incoming SMS, with a PDU and a "3gpp" format extra. The
        // registered receiver copies 4821 from the message into the passcode field.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("Your passcode is 4821. Valid 5 min")});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4821", text(a, R.id.et_passcode));

        server.enqueue(TestSupport.reply(200, "", LOGIN));
        a.findViewById(R.id.btn_sign_up).performClick();
        assertLoggedInAndOpened(a);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"code\":\"4821\""));
        // After sign-up, no broadcast receiver remains registered.
        assertEquals(0, receivers());
    }

    @Test
    public void codeAskedTwiceRunsOneWaitThatClearsTheCodeWhenItEnds() throws Exception {
        RegisterActivity a = registerScreen().get();
        server.enqueue(TestSupport.reply(200, "", "{\"message\":\"Code sent\"}"));
        a.findViewById(R.id.btn_get_passcode).performClick();
        // Asking for a code registers one receiver for the wait.
        TestSupport.await(() -> receivers() == 1);
        server.enqueue(TestSupport.reply(200, "", "{\"message\":\"Code sent again\"}"));
        // With no passcode typed, the sign-up button asks for a code again. The count staying at 1
        // shows that the second request does not register another receiver.
        a.findViewById(R.id.btn_sign_up).performClick();
        TestSupport.await(() -> "Code sent again".equals(TestSupport.latestDialogMessage()));
        assertEquals(1, receivers());
        type(a, R.id.et_passcode, "4821");

        // Advancing five minutes ends the wait: the receiver is removed, the typed passcode is
        // cleared and the get-passcode button shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, receivers());
        assertEquals("", text(a, R.id.et_passcode));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_get_passcode).getVisibility());
    }

    @Test
    public void signUpWithoutAWaitLogsInAndLeavingMidWaitReleasesTheReceiver() throws Exception {
        RegisterActivity a = registerScreen().get();
        // A passcode typed without first asking for a code is enough for sign-up to log in.
        type(a, R.id.et_passcode, "4821");
        server.enqueue(TestSupport.reply(200, "", LOGIN));
        a.findViewById(R.id.btn_sign_up).performClick();
        assertLoggedInAndOpened(a);

        ActivityController<RegisterActivity> controller = registerScreen();
        a = controller.get();
        server.enqueue(TestSupport.reply(200, "", "{\"message\":\"Code sent\"}"));
        a.findViewById(R.id.btn_get_passcode).performClick();
        TestSupport.await(() -> receivers() == 1);
        a.findViewById(R.id.txt_login_screen).performClick();
        assertTrue(a.isFinishing());
        // Destroying the activity during the wait removes the receiver. The clock is then moved
        // past the wait's end after the destroy.
        controller.pause().stop().destroy();
        assertEquals(0, receivers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    /**
     * Fills the employee code and an already formatted cnic directly, leaving the activity resumed
     * for the test.
     */
    private static ActivityController<RegisterActivity> registerScreen() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(controller.get(), R.id.et_employee_code, "E1");
        type(controller.get(), R.id.et_cnic, "12345-1234567-1");
        return controller;
    }

    private static int receivers() {
        // Counts every receiver registered on the application, not only the SMS one.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, sender 1234, UCS-2 text). */
    private static byte[] deliverPdu(String body) {
        // The message text is encoded as UTF-16BE, two bytes per character: 34 characters give 68
        // bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The final header byte holds the text's byte count, so the encoded text must fit within
        // that single byte.
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x71, 0x11, 0, 0, 0, (byte) text.length};
        byte[] pdu = new byte[head.length + text.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        return pdu;
    }
}
