/*
 * Robolectric tests for the donations list that MainActivity shows first. On launch it requests
 * getdonations with payment_method=all, and setUp answers with two rows totalling Rs. 25,000. The
 * tests cover row and detail contents and the back navigation, the filter panel (cash type, chosen
 * date range, panel toggling), and posting a dispute from a donation's detail. Each posted
 * request's path, query or JSON body is checked through the MockWebServer's FIFO record.
 */
package com.quavovo.donations.aim;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.fragments.DonationDetailFragment;
import com.quavovo.donations.aim.presentation.fragments.Donations;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import fr.ganfra.materialspinner.MaterialSpinner;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest {

    /**
     * 10000 + 15000 = 25000 is the total awaited in setUp. Ali Khan's empty cnic hides the cnic
     * row on his detail screen. Sara Ahmed's cnic shows it.
     */
    private static final String ROWS = "[{\"id\":7,\"name\":\"Ali Khan\",\"type\":\"cash\",\"amount\":10000,"
            + "\"recv_date\":\"2024-03-01\",\"cnic\":\"\",\"receipt_no\":\"R-7\",\"mobile\":\"923001112223\"},"
            + "{\"id\":9,\"name\":\"Sara Ahmed\",\"type\":\"cheque\",\"amount\":15000,\"recv_date\":\"2024-03-02\","
            + "\"cnic\":\"12345-1234567-1\",\"receipt_no\":\"R-9\",\"mobile\":\"923004445556\"}]";

    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        server.enqueue(TestSupport.reply(200, "", ROWS));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> "Rs. 25,000".equals(text(activity.findViewById(R.id.tv_amount))));
        // The first request on launch asks for all payment methods and carries no date parameters.
        assertEquals("/api/getdonations?payment_method=all", server.takeRequest().getPath());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listShowsRowsAndTappedRowOpensDetailUntilBack() {
        RecyclerView list = activity.findViewById(R.id.rv_donation_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is Sara Ahmed. row() idles the looper first so the adapter's rows are laid
        // out.
        View row = row(list, 1);
        assertEquals("Sara Ahmed", text(row.findViewById(R.id.tv_name)));
        assertEquals("cheque", text(row.findViewById(R.id.tv_type)));
        assertEquals("Rs. 15,000", text(row.findViewById(R.id.tv_amount)));
        assertEquals("2024-03-02", text(row.findViewById(R.id.tv_rec_date)));

        row.performClick();
        View detail = detail().getView();
        assertEquals("12345-1234567-1", text(detail.findViewById(R.id.tv_cnic)));
        // The cnic row is visible because this donation has a non-empty cnic.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_cnic).getVisibility());
        assertEquals("R-9", text(detail.findViewById(R.id.tv_receipt_no)));
        assertEquals("Sara Ahmed", text(detail.findViewById(R.id.tv_name)));
        assertEquals("2024-03-02", text(detail.findViewById(R.id.tv_recv_date)));
        assertEquals("Rs. 15,000", text(detail.findViewById(R.id.tv_amount)));
        assertEquals("923004445556", text(detail.findViewById(R.id.tv_mobile)));
        assertEquals("cheque", text(detail.findViewById(R.id.tv_type)));
        assertEquals(activity.getString(R.string.donation_detail), text(activity.getToolbarTitle()));

        activity.onBackPressed();
        // Runs the back-stack pop, so the container holds the Donations fragment again and the
        // toolbar title and filter icon are restored.
        shadowOf(getMainLooper()).idle();
        assertTrue(container() instanceof Donations);
        assertEquals(activity.getString(R.string.donations), text(activity.getToolbarTitle()));
        assertEquals(View.VISIBLE, activity.getToolbarFilter().getVisibility());
    }

    @Test
    public void cashFilterSendsCashAndNothingFoundEmptiesList() throws Exception {
        // The toolbar filter icon toggles the rl_filter panel. This first click opens it.
        activity.getToolbarFilter().performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_filter).getVisibility());
        activity.findViewById(R.id.tv_cash).performClick();
        server.enqueue(TestSupport.reply(204, "No donations found", null));
        activity.findViewById(R.id.btn_apply_filter).performClick();

        TestSupport.await(() -> "No donations found".equals(TestSupport.latestDialogMessage()));
        HttpUrl url = server.takeRequest().getRequestUrl();
        // With no dates picked, both from_date and to_date equal today in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("cash", url.queryParameter("payment_method"));
        assertEquals(today, url.queryParameter("from_date"));
        assertEquals(today, url.queryParameter("to_date"));
        // The 204 reply sets the total to "Rs. 0" and empties the adapter.
        assertEquals("Rs. 0", text(activity.findViewById(R.id.tv_amount)));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_donation_list)).getAdapter().getItemCount());
        // Applying the filter closes the panel and shows the selected type as a visible label.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_filter).getVisibility());
        assertEquals("cash", text(activity.findViewById(R.id.tv_filter_name)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_filter_name).getVisibility());
    }

    @Test
    public void pickedDatesSurviveApplyAndPanelToggles() throws Exception {
        activity.getToolbarFilter().performClick();
        // The month argument is zero-based, so 2 is March and this gives 2024-03-20. The to date
        // is picked before the from date, and both are sent unchanged.
        pick(R.id.btn_date_to, 2024, 2, 20);
        pick(R.id.btn_date_from, 2024, 2, 15);
        server.enqueue(TestSupport.reply(200, "", ROWS));
        activity.findViewById(R.id.btn_apply_filter).performClick();
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("2024-03-15", url.queryParameter("from_date"));
        assertEquals("2024-03-20", url.queryParameter("to_date"));
        TextView chip = activity.findViewById(R.id.tv_filter_dates);
        // The date label joins the two dates with "  to  ", two spaces on each side.
        assertEquals("2024-03-15  to  2024-03-20", text(chip));
        assertEquals(View.VISIBLE, chip.getVisibility());

        activity.getToolbarFilter().performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_filter).getVisibility());
        // Opening and then closing the panel again leaves the applied dates and their visible
        // label unchanged.
        activity.getToolbarFilter().performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_filter).getVisibility());
        assertEquals("2024-03-15  to  2024-03-20", text(chip));
        assertEquals(View.VISIBLE, chip.getVisibility());
    }

    @Test
    public void disputePostsTypeAndDescriptionAndShowsReply() throws Exception {
        row(activity.findViewById(R.id.rv_donation_list), 0).performClick();
        View detail = detail().getView();
        // Row 0 is Ali Khan, whose empty cnic keeps the cnic row hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_cnic).getVisibility());
        detail.findViewById(R.id.rl_dispute).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        MaterialSpinner spinner = popup.findViewById(R.id.spinner_donation_dispute_type);
        // Lets the popup finish setting up its spinner before the selection is changed.
        shadowOf(getMainLooper()).idle();
        spinner.setSelection(2);
        shadowOf(getMainLooper()).idle();
        ((EditText) popup.findViewById(R.id.et_description)).setText("Amount is wrong");
        server.enqueue(TestSupport.reply(201, "", "{\"message\":\"Dispute recorded\"}"));
        popup.findViewById(R.id.btn_dispute).performClick();

        TestSupport.await(() -> "Dispute recorded".equals(TestSupport.latestDialogMessage()));
        assertFalse(popup.isShowing());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/postdonationdispute", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("7", body.get("donation_id").getAsString());
        // Spinner position 2 posts entry 1 of the donation dispute array, and donation_id is the
        // row's id, 7.
        assertEquals(activity.getResources().getStringArray(R.array.donation_detail_dispute)[1],
                body.get("type").getAsString());
        assertEquals("Amount is wrong", body.get("description").getAsString());
    }

    /** Opens the date picker from the button and sets the date as its OK button does. */
    private void pick(int button, int year, int month, int day) {
        // The picker is a framework DialogFragment on the activity's platform FragmentManager, so
        // pending transactions are run there before it is looked up by its tag.
        activity.findViewById(button).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Sets the chosen day and then delivers it to the listener, the path the picker's own
        // confirmation takes.
        picker.onDayOfMonthSelected(year, month, day);
        picker.notifyOnDateListener();
        picker.dismiss();
        // Runs the dismissal so the next pick() finds only its own new picker under the shared
        // tag.
        activity.getFragmentManager().executePendingTransactions();
    }

    private View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private DonationDetailFragment detail() {
        // Lets the pending transaction from the row click finish, so the container holds the
        // detail fragment.
        shadowOf(getMainLooper()).idle();
        return (DonationDetailFragment) container();
    }

    private Fragment container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
