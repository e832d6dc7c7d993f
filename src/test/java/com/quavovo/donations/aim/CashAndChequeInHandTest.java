/*
 * Robolectric tests for the cash-in-hand and cheque-in-hand screens, run inside MainActivity
 * against a MockWebServer. A dispatcher reads the endpoint name from the second path segment and
 * serves the next canned reply queued for it. It also records every postcih body for later
 * assertions. setUp stores login details holding two accounts and answers MainActivity's startup
 * getdonations call with a 204, then waits for that dialog. Each test shows a fragment, waits for
 * its total, fills the deposit form, confirms it and checks both the refreshed screen and the one
 * posted JSON body.
 */
package com.quavovo.donations.aim;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.fragments.CashInHandFragment;
import com.quavovo.donations.aim.presentation.fragments.ChequeInHandFragment;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.ganfra.materialspinner.MaterialSpinner;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.quavovo.donations.aim.TestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashAndChequeInHandTest {

    /**
     * Two cheques totalling 2500 + 1000000 = 1002500, which the cheque screen shows as
     * "Rs.1,002,500". Row position 1 is the Sara cheque with id 12.
     */
    private static final String CHEQUES = "{\"cheque_list\":["
            + "{\"id\":11,\"name\":\"Ali\",\"amount\":2500,\"bank_name\":\"HBL\",\"cheque_draft_no\":\"C-1\",\"recv_date\":\"2024-01-02\"},"
            + "{\"id\":12,\"name\":\"Sara\",\"amount\":1000000,\"bank_name\":\"MCB\",\"cheque_draft_no\":\"C-2\",\"recv_date\":\"2024-01-03\"}]}";

    /**
     * Canned replies keyed by endpoint name and served in the order queued. The map and queues are
     * concurrent because the dispatcher runs on the server's thread while the test thread adds to
     * them.
     */
    private final Map<String, Queue<MockResponse>> replies = new ConcurrentHashMap<>();
    /**
     * Bodies of postcih requests in arrival order. They are written on the server thread and read
     * on the test thread.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The two accounts have ids 7 and 9. The cash test picks spinner position 2 and expects
        // account 9 in the post. The cheque test picks nothing and expects account 7.
        new Preference(app).addLoginDetails(app, new Gson().fromJson(
                "{\"accounts\":[{\"id\":7,\"account_type\":\"Current\"},{\"id\":9,\"account_type\":\"Saving\"}]}",
                AuthenticationResponseInfo.class));
        server = TestSupport.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // For "/api/getcih" the segments are ["api", "getcih"], so index 1 is the endpoint
                // name used as the map key.
                String path = request.getRequestUrl().pathSegments().get(1);
                if (path.equals("postcih")) {
                    posts.add(request.getBody().readUtf8());
                }
                Queue<MockResponse> queue = replies.get(path);
                MockResponse next = queue == null ? null : queue.poll();
                // A path with no queue, or one whose replies are used up, gets a 404 instead of a
                // canned reply.
                return next == null ? new MockResponse().setResponseCode(404) : next;
            }
        });
        // MainActivity calls getdonations as it starts. The await below makes sure that call has
        // finished before any test begins.
        queue("getdonations", reply(204, "No donations", null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.await(() -> shown("No donations"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cashInHandShowsTotalPostsCashDepositAndRefetches() {
        // The first getcih reply gives the 1500 shown before the deposit. The second gives the 0
        // that the screen refetches after it.
        queue("getcih", reply(200, "", "{\"cash_in_hand\":\"1500\"}"), reply(200, "", "{\"cash_in_hand\":\"0\"}"));
        queue("postcih", reply(201, "", "{\"message\":\"Cash deposited\"}"));
        View view = show(new CashInHandFragment());
        TextView total = view.findViewById(R.id.tv_cih_amount);
        View button = view.findViewById(R.id.btn_cih);
        // 1500 is formatted with a thousands separator and a "PKR. " prefix.
        TestSupport.await(() -> "PKR. 1,500".contentEquals(total.getText()));
        assertTrue(button.isEnabled());

        Dialog form = openForm(button);
        fill(form, "S-1", "500", "0042");
        ((MaterialSpinner) form.findViewById(R.id.spinner_account_id)).setSelection(2);
        // Lets the spinner's selection callback run before the form is confirmed, so the chosen
        // account is the one that is sent.
        shadowOf(Looper.getMainLooper()).idle();
        confirm(form);

        // The refetched total of 0 leaves the deposit button disabled, where the earlier total of
        // 1500 left it enabled.
        TestSupport.await(() -> !button.isEnabled());
        assertEquals("PKR. 0", total.getText().toString());
        assertTrue(shown("Cash deposited"));
        assertFalse(form.isShowing());
        // The deposit date must equal CommonUtils.getCurrentDate() at the time of the assertion.
        assertPosted("deposit_type", "cash", "account_id", "9", "amount", "500", "deposit_slip", "S-1",
                "bank_branch_detail", "0042", "deposit_date", CommonUtils.getCurrentDate());
    }

    @Test
    public void cashFormWithoutSlipShowsErrorAndAsksNothing() {
        queue("getcih", reply(200, "", "{\"cash_in_hand\":\"1500\"}"));
        View view = show(new CashInHandFragment());
        TestSupport.await(() -> "PKR. 1,500".contentEquals(((TextView) view.findViewById(R.id.tv_cih_amount)).getText()));

        Dialog form = openForm(view.findViewById(R.id.btn_cih));
        fill(form, "", "500", "0042");
        // Clicks Deposit directly instead of using confirm(), because a blank slip must stop the
        // flow before any confirmation dialog appears.
        form.findViewById(R.id.btn_deposit_cih).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter number !", ((EditText) form.findViewById(R.id.et_deposit_slip)).getError().toString());
        // The form is still the most recent dialog, which shows that no confirmation was raised.
        assertSame(form, ShadowDialog.getLatestDialog());
        assertTrue(posts.isEmpty());
    }

    @Test
    public void chequeInHandListsPostsTappedChequeAndShowsNoRecord() {
        // The first reply fills the list. The 204 answers the refetch after the deposit and
        // switches the screen to its no-record view.
        queue("getchequelist", reply(200, "", CHEQUES), reply(204, "No cheque in hand", null));
        queue("postcih", reply(201, "", "{\"message\":\"Cheque deposited\"}"));
        View view = show(new ChequeInHandFragment());
        TextView total = view.findViewById(R.id.tv_amount);
        TestSupport.await(() -> "Rs.1,002,500".contentEquals(total.getText()));
        RecyclerView list = view.findViewById(R.id.rv_cheque_list);
        // Robolectric does not lay out this list by itself. Measuring and laying it out creates
        // the view holders that findViewHolderForAdapterPosition needs.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sara|MCB|Cheque # C-2|Rs. 1,000,000|2024-01-03", text(row, R.id.tv_name) + "|"
                + text(row, R.id.tv_bank_name) + "|" + text(row, R.id.tv_cheque_no) + "|"
                + text(row, R.id.tv_cheque_amount) + "|" + text(row, R.id.tv_rec_date));

        row.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText amount = form.findViewById(R.id.et_amount);
        // The cheque form fills in the cheque's amount and locks the field. That is why fill()
        // below passes null for the amount.
        assertEquals("1000000", amount.getText().toString());
        assertFalse(amount.isEnabled());
        fill(form, "S-2", null, "0042");
        shadowOf(Looper.getMainLooper()).idle();
        confirm(form);

        TestSupport.await(() -> view.findViewById(R.id.rl_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.rl_main).getVisibility());
        assertTrue(shown("Cheque deposited"));
        // No account was picked, and account_id is 7, the first of the stored accounts.
        assertPosted("deposit_type", "cheque", "donation_id", "12", "amount", "1000000", "account_id", "7");

        queue("getchequelist", reply(200, "", CHEQUES));
        // Pausing and resuming refetches the list. The queued CHEQUES reply brings the main view
        // back.
        controller.pause().resume();
        TestSupport.await(() -> view.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.rl_no_record).getVisibility());
    }

    /**
     * Creates the path's queue on first use, then appends the replies in order, so several calls
     * can build up one path's sequence.
     */
    private void queue(String path, MockResponse... responses) {
        replies.computeIfAbsent(path, p -> new ConcurrentLinkedQueue<>());
        for (MockResponse response : responses) {
            replies.get(path).add(response);
        }
    }

    private View show(Fragment fragment) {
        // commitNow attaches the fragment at once, so getView() returns its inflated view.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Expects the click to open a dialog and returns the newest shown dialog as the form.
     */
    private static Dialog openForm(View button) {
        button.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog form, String slip, String amount, String branch) {
        ((EditText) form.findViewById(R.id.et_deposit_slip)).setText(slip);
        // Null leaves the amount field untouched, for forms where it is already filled and
        // disabled.
        if (amount != null) {
            ((EditText) form.findViewById(R.id.et_amount)).setText(amount);
        }
        ((EditText) form.findViewById(R.id.et_branch_code)).setText(branch);
    }

    /** Taps Deposit on the form and Yes on the confirmation it raises. */
    private static void confirm(Dialog form) {
        // Clicking Deposit on a valid form raises a separate confirmation, and its positive button
        // sends the post.
        form.findViewById(R.id.btn_deposit_cih).performClick();
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirmation != form);
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void assertPosted(String... keysAndValues) {
        // Exactly one postcih request must have been made. The arguments come as key, value pairs:
        // index i is the key and i + 1 is the expected value.
        assertEquals(1, posts.size());
        JsonObject body = new JsonParser().parse(posts.get(0)).getAsJsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // getAsString turns JSON numbers into text, so an expected "9" matches both 9 and "9"
            // in the body.
            assertEquals(keysAndValues[i], keysAndValues[i + 1], body.get(keysAndValues[i]).getAsString());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(String message) {
        // Searches every dialog shown so far, not only the latest, so a message from a dialog that
        // has since been dismissed or covered still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(android.R.id.message);
            if (text instanceof TextView && message.contentEquals(((TextView) text).getText())) {
                return true;
            }
        }
        return false;
    }
}
