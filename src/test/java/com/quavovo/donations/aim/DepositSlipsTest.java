/*
 * Robolectric tests for the deposit-slip list and its detail screen. They use the MockWebServer's
 * plain FIFO queue, so each enqueued reply answers the next request in order. openDepositSlips
 * answers MainActivity's startup donations request and removes it from the record. It then swaps
 * in DepositListFragment and waits for the slips total. The tests check the row contents, how an
 * empty refetch clears the list, and opening a slip's detail to post a dispute.
 */
package com.quavovo.donations.aim;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.fragments.DepositDetailFragment;
import com.quavovo.donations.aim.presentation.fragments.DepositListFragment;

import fr.ganfra.materialspinner.MaterialSpinner;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DepositSlipsTest {

    /**
     * Two slips totalling 1500 + 250000 = 251500, which the list shows as "Rs.251,500". The first
     * slip's id, 7, later becomes the dispute's donation_id.
     */
    private static final String SLIPS = "{\"details\":["
            + "{\"id\":7,\"deposit_slip\":\"DS-1\",\"deposit_date\":\"2024-01-05\",\"deposit_amount\":1500,"
            + "\"status\":\"pending\",\"payment_method\":\"cash\"},"
            + "{\"id\":8,\"deposit_slip\":\"DS-2\",\"deposit_date\":\"2024-01-06\",\"deposit_amount\":250000,"
            + "\"status\":\"approved\",\"payment_method\":\"cheque\"}]}";

    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openDepositSlips() throws Exception {
        server = TestSupport.startServer();
        // Answers the donations request that MainActivity makes as it starts.
        server.enqueue(TestSupport.reply(204, "No donations", null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.await(() -> "No donations".equals(TestSupport.latestDialogMessage()));
        // Removes the startup request from the server's record, so the next takeRequest returns
        // the deposit-slip call.
        server.takeRequest();

        server.enqueue(TestSupport.reply(200, "", SLIPS));
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new DepositListFragment()).commit();
        TestSupport.await(() -> "Rs.251,500".equals(text(R.id.tv_amount)));
        assertEquals("/api/getdepositslips", server.takeRequest().getPath());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void listShowsSlipsAndEmptyReplyClearsIt() {
        assertEquals(activity.getString(R.string.deposit_slips), activity.getToolbarTitle().getText().toString());
        RecyclerView list = container().getView().findViewById(R.id.rv_depost_list);
        // Waits until both slips are bound as child rows before reading row 0.
        TestSupport.await(() -> list.getChildCount() == 2);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Slip # DS-1", rowText(row, R.id.tv_deposit_slip));
        assertEquals("Rs. 1,500", rowText(row, R.id.tv_deposit_amount));
        // The row shows status and payment method joined with " - ".
        assertEquals("pending - cash", rowText(row, R.id.tv_Status));
        assertEquals("2024-01-05", rowText(row, R.id.tv_deposit_date));

        server.enqueue(TestSupport.reply(204, "No deposit slips", null));
        // The resume refetches, and the 204 reply empties the adapter and sets the total to "Rs.
        // 0".
        controller.pause().resume();
        TestSupport.await(() -> "Rs. 0".equals(text(R.id.tv_amount)));
        assertEquals("No deposit slips", TestSupport.latestDialogMessage());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void slipOpensDetailWhoseDisputeGoesToDepositPath() throws Exception {
        RecyclerView list = container().getView().findViewById(R.id.rv_depost_list);
        TestSupport.await(() -> list.getChildCount() == 2);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap replaces the list with the detail screen for slip 7 by a transaction that
        // completes later, hence the await.
        TestSupport.await(() -> container() instanceof DepositDetailFragment);
        assertEquals(activity.getString(R.string.deposit_detail), activity.getToolbarTitle().getText().toString());
        assertEquals("DS-1", text(R.id.tv_deposit_slip));
        assertEquals("pending", text(R.id.tv_status));
        assertEquals("cash", text(R.id.tv_deposit_type));
        assertEquals("Rs. 1,500", text(R.id.tv_deposit_amount));

        container().getView().findViewById(R.id.rl_dispute).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        MaterialSpinner spinner = popup.findViewById(R.id.spinner_deposit_dispute_type);
        String type = activity.getResources().getStringArray(R.array.deposit_detail_dispute)[1];
        // Waits until the popup's own initial selection of position 1 is in place, so the
        // setSelection(2) below comes after it.
        TestSupport.await(() -> spinner.getSelectedItemPosition() == 1);
        spinner.setSelection(2);
        // Spinner position 2 displays array entry 1, the same value the posted type must carry.
        TestSupport.await(() -> spinner.getChildCount() > 0
                && type.equals(((TextView) spinner.getChildAt(0)).getText().toString()));
        ((TextView) popup.findViewById(R.id.et_description)).setText("Slip shows 1,000");
        server.enqueue(TestSupport.reply(201, "", "{\"message\":\"Dispute recorded\"}"));
        popup.findViewById(R.id.btn_dispute).performClick();
        TestSupport.await(() -> "Dispute recorded".equals(TestSupport.latestDialogMessage()));

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/postdepositdispute", request.getPath());
        JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        // The slip's id 7 is sent under the key donation_id.
        assertEquals("7", body.get("donation_id").getAsString());
        assertEquals(type, body.get("type").getAsString());
        assertEquals("Slip shows 1,000", body.get("description").getAsString());

        // Going back to the list refetches the slips, so one more reply is queued before
        // onBackPressed.
        server.enqueue(TestSupport.reply(200, "", SLIPS));
        activity.onBackPressed();
        TestSupport.await(() -> container() instanceof DepositListFragment && "Rs.251,500".equals(text(R.id.tv_amount)));
        assertEquals(activity.getString(R.string.deposit_slips), activity.getToolbarTitle().getText().toString());
    }

    private Fragment container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns null if the fragment, its view or the widget is missing at any step, so awaits can
     * keep polling during fragment transitions.
     */
    private String text(int id) {
        View root = container() == null ? null : container().getView();
        View view = root == null ? null : root.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
