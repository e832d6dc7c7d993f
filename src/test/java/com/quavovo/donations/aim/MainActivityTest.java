/*
 * Drives MainActivity under Robolectric against a MockWebServer. It checks that each toolbar menu
 * item puts the right fragment in R.id.container, sets the toolbar title and filter visibility,
 * and requests the matching API path. setUp stores a parsed login in Preference and sets the
 * static access token, so the activity starts as logged in. Every test then calls open() first: it
 * queues the reply the first screen fetches and builds the activity. The server counts requests
 * from its start, so each await passes the running total of requests the screens visited so far
 * have made.
 */
package com.quavovo.donations.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.presentation.activities.LoginActivity;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.fragments.CashInHandFragment;
import com.quavovo.donations.aim.presentation.fragments.ChequeInHandFragment;
import com.quavovo.donations.aim.presentation.fragments.DepositListFragment;
import com.quavovo.donations.aim.presentation.fragments.DonationDetailFragment;
import com.quavovo.donations.aim.presentation.fragments.Donations;
import com.quavovo.donations.aim.presentation.fragments.PostDonationFragment;
import com.quavovo.donations.aim.utils.Preference;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A login reply body with one entry in each lookup list; setUp parses it into
     * AuthenticationResponseInfo and stores it, so MainActivity finds a saved login when it
     * starts.
     */
    private static final String LOGIN = "{\"access_token\":\"tok\",\"user\":{\"access_token\":\"tok\",\"name\":\"Ali\",\"emp_code\":\"E1\"},"
            + "\"donation_types\":[{\"id\":\"1\",\"donation_type\":\"Zakat\"}],\"purposes\":[{\"id\":\"1\",\"donation_purpose\":\"Health\"}],"
            + "\"payment_types\":[{\"id\":1,\"payment_method\":\"cash\"}],\"accounts\":[{\"id\":1,\"account_type\":\"Current\"}]}";

    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Preference preference = new Preference(context);
        preference.addLoginDetails(context, new Gson().fromJson(LOGIN, AuthenticationResponseInfo.class));
        // Marks the user as logged in; the logout test checks that this flag is false again
        // afterwards.
        preference.saveBoolPreference("user_login_info", true);
        // The token is a static field read when building request headers, so it carries over
        // between tests and each setUp sets it again; logout resets it to "".
        ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = "tok";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void open(String donations) {
        // The reply must be queued before the activity is built, because the Donations screen
        // fetches as soon as it is shown and MockWebServer answers queued replies in order.
        server.enqueue(TestSupport.reply(200, "", donations));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once Donations is in the container and exactly one request, the list fetch,
        // has reached the server.
        await(Donations.class, 1);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void await(final Class<?> screen, final int requests) {
        // Both parts must hold at once, so a screen that is shown but has not yet sent its fetch
        // keeps the loop polling.
        TestSupport.await(() -> screen.isInstance(shown()) && server.getRequestCount() == requests);
    }

    private void choose(int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The item is looked up in the toolbar's inflated menu, which exists only after setup();
        // the assertion requires the activity to report the item as handled.
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId)));
    }

    private void assertTitle(int title) {
        // Compares against the toolbar's own title view, not the activity title.
        assertEquals(activity.getString(title), activity.getToolbarTitle().getText().toString());
    }

    @Test
    public void opensOnDonationsAndEachMenuItemShowsItsScreen() throws Exception {
        open("[]");
        assertTitle(R.string.donations);
        assertEquals(View.VISIBLE, activity.getToolbarFilter().getVisibility());
        // The donations path carries a query string such as payment_method, hence startsWith
        // rather than equals.
        assertTrue(server.takeRequest().getPath().startsWith("/api/getdonations"));

        // Post donation sends no request, so the running count stays at 1.
        choose(R.id.action_post_donation);
        await(PostDonationFragment.class, 1);
        assertTitle(R.string.post_donation);
        assertEquals(View.GONE, activity.getToolbarFilter().getVisibility());

        // Each screen that fetches on display gets its reply queued before the menu click;
        // otherwise its request would wait for a reply that was never queued.
        server.enqueue(TestSupport.reply(200, "", "{\"details\":[]}"));
        choose(R.id.action_deposit_slips);
        await(DepositListFragment.class, 2);
        assertTitle(R.string.deposit_slips);
        assertEquals("/api/getdepositslips", server.takeRequest().getPath());

        server.enqueue(TestSupport.reply(200, "", "{\"cash_in_hand\":\"0\"}"));
        choose(R.id.action_cash_in_hand);
        await(CashInHandFragment.class, 3);
        assertTitle(R.string.cash_in_hand);
        assertEquals("/api/getcih", server.takeRequest().getPath());

        // Meta code 204 with null data exercises the cheque screen's empty case.
        server.enqueue(TestSupport.reply(204, "none", null));
        choose(R.id.action_cheque_in_hand);
        await(ChequeInHandFragment.class, 4);
        assertTitle(R.string.cheque_in_hand);
        assertEquals("/api/getchequelist", server.takeRequest().getPath());

        server.enqueue(TestSupport.reply(200, "", "[]"));
        choose(R.id.action_donations);
        await(Donations.class, 5);
        assertTitle(R.string.donations);
        // After every screen has been visited, only one fragment remains, so each menu pick
        // replaces the shown fragment rather than adding to it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backFromDetailReturnsToListAndMenuClearsTheBackStack() {
        // A single donation row, so the list adapter ends up with exactly one item to click.
        open("[{\"id\":7,\"name\":\"Ali\",\"type\":\"cash\",\"amount\":100,\"recv_date\":\"2024-01-01\","
                + "\"cnic\":\"\",\"receipt_no\":\"R1\",\"mobile\":\"03001234567\"}]");
        final RecyclerView list = activity.findViewById(R.id.rv_donation_list);
        // The adapter is set only after the reply is handled, so the test waits for it before
        // laying out the list.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        openFirstRow(list);
        assertTitle(R.string.donation_detail);
        assertEquals(View.GONE, activity.getToolbarFilter().getVisibility());

        // Back from detail pops the back stack to the list without a new fetch (count still 1) and
        // without finishing the activity.
        activity.onBackPressed();
        await(Donations.class, 1);
        assertTitle(R.string.donations);
        assertEquals(View.VISIBLE, activity.getToolbarFilter().getVisibility());
        assertFalse(activity.isFinishing());

        // Opening detail again puts an entry on the back stack; the menu pick must then clear it,
        // so the stack count is 0 and a single back press finishes the activity.
        openFirstRow(list);
        server.enqueue(TestSupport.reply(200, "", "{\"cash_in_hand\":\"0\"}"));
        choose(R.id.action_cash_in_hand);
        await(CashInHandFragment.class, 2);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void openFirstRow(RecyclerView list) {
        // Robolectric does not lay out the RecyclerView here; measuring and laying it out at 480
        // by 800 binds row 0, so findViewHolderForAdapterPosition returns a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen makes no request, so the expected total is still 1 each time this
        // helper runs.
        await(DonationDetailFragment.class, 1);
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() {
        open("[]");
        // Logout needs no server reply; its effects are checked straight after the click.
        choose(R.id.action_logout);

        Preference preference = new Preference(activity);
        // Logout must clear the stored login, the login flag and the static token together.
        assertNull(preference.getLoginDetails(activity));
        assertFalse(preference.getBoolPreference("user_login_info", false));
        assertEquals("", ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE);
        // Robolectric records started intents; the next one must target LoginActivity, and
        // MainActivity must be finishing.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
