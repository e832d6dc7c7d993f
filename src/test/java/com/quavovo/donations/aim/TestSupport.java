/*
 * Gives tests a mock server wired into ApiClient, replies wrapped in the API's meta/data envelope,
 * and a wait that keeps Robolectric's main looper running so that network callbacks are delivered.
 * startServer must run before a test makes any ApiClient call, since it rewrites the static base
 * URL used to build requests.
 */
package com.quavovo.donations.aim;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.quavovo.donations.aim.network.ApiClient;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.shadows.ShadowDialog;

/** Shared test plumbing: a mock server behind ApiClient, replies in the API's envelope, waiting. */
public final class TestSupport {

    public static MockWebServer startServer() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        // The base URL ends in /api/, so calls reach the server as paths such as /api/login.
        ApiClient.BASE_URL = server.url("/api/").toString();
        return server;
    }

    public static MockResponse reply(int metaCode, String text, String dataJson) {
        // Null text becomes JSON null; other text is placed between quotes unescaped, so it must
        // hold no quotes. The same value fills both message and error.
        String quoted = text == null ? "null" : "\"" + text + "\"";
        // dataJson is inserted as is, so passing null yields "data":null.
        return new MockResponse().setBody("{\"meta\":{\"code\":" + metaCode + ",\"message\":" + quoted
                + ",\"error\":" + quoted + "},\"data\":" + dataJson + "}");
    }

    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass idles the main looper, so callbacks posted from the network thread run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in 10 s");
            }
            try {
                // The short sleep lets the background request move on between polls, up to the
                // 10-second wall-clock limit.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or it has no standard message view.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
