/*
 * Fills in and submits the post-donation form under Robolectric. It checks validation errors, the
 * confirmation dialog, the JSON posted to the server, the congratulations dialog and the form
 * reset. setUp stores a login whose donation types, purposes and payment types feed the form's
 * spinners, opens MainActivity, which uses up one queued list reply, and picks the post-donation
 * menu item. So request 1 is always the list fetch, and a post, when made, is request 2. Each test
 * calls listsBuilt before touching the form, because the form fills its spinners from delayed
 * main-looper work.
 */
package com.quavovo.donations.aim;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.utils.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import fr.ganfra.materialspinner.MaterialSpinner;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDonationTest {

    /**
     * Two entries per list. The cash test, which leaves type, purpose and payment untouched,
     * expects donation type 4, purpose 7 and payment 1 to be posted.
     */
    private static final String LOGIN = "{\"access_token\":\"tok\",\"user\":{\"access_token\":\"tok\",\"name\":\"Ali\",\"emp_code\":\"E1\"},"
            + "\"donation_types\":[{\"id\":\"4\",\"donation_type\":\"Zakat\"},{\"id\":\"5\",\"donation_type\":\"Sadqa\"}],"
            + "\"purposes\":[{\"id\":\"7\",\"donation_purpose\":\"Health\"},{\"id\":\"8\",\"donation_purpose\":\"Education\"}],"
            + "\"payment_types\":[{\"id\":1,\"payment_method\":\"cash\"},{\"id\":2,\"payment_method\":\"cheque\"}],\"accounts\":[]}";

    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Robolectric's spinner shadow otherwise calls the listener before layout, when the
        // fragment's listeners find no selected view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        new Preference(context).addLoginDetails(context, new Gson().fromJson(LOGIN, AuthenticationResponseInfo.class));
        ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = "tok";
        // The reply for the list fetch that the first screen makes on display.
        server.enqueue(TestSupport.reply(200, "", "[]"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for that fetch before opening the form, so the server's count is known to
        // be 1 from here on.
        TestSupport.await(() -> server.getRequestCount() == 1);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_post_donation));
        // Runs the pending fragment transaction so the form's views can be found.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // The property is process-wide, so it is cleared to keep it out of later test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.shutdown();
    }

    @Test
    public void cashDonationPostsAndCongratulatesThenClearsForm() throws Exception {
        listsBuilt();
        select(R.id.spinner_city, 7); // Karachi, the 7th of the sorted cities
        type(R.id.et_name, "Ali Khan");
        type(R.id.et_mobile, "03001234567");
        type(R.id.et_credit, "500");
        activity.findViewById(R.id.btn_post_donation).performClick();
        // The dialog quotes the typed amount; nothing is posted until the positive button is
        // clicked.
        assertEquals("Do you really want to submit Rs. 500 ?", TestSupport.latestDialogMessage());
        // Queued before the confirm click because that click triggers the post.
        server.enqueue(TestSupport.reply(201, "", "{\"message\":\"Donation posted\"}"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The congratulations dialog is a DialogFragment found by tag; the test waits for its view
        // too, since the amount text lives there.
        TestSupport.await(() -> congratulations() != null && congratulations().getView() != null);
        assertEquals("Your donation of Rs. 500 has been posted.",
                ((TextView) congratulations().getView().findViewById(R.id.tv_donated_amount)).getText().toString());
        // Discards request 1, the list fetch from setUp, so the next take is the post.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/postdonation", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Ali Khan", body.get("name").getAsString());
        // The mobile is posted with its leading 0 replaced by 92: 03001234567 becomes
        // 923001234567.
        assertEquals("923001234567", body.get("mobile").getAsString());
        assertEquals("500", body.get("credit").getAsString());
        // Spinners left untouched post their first entries: type 4, purpose 7 and payment 1.
        assertEquals("4", body.get("donation_type_id").getAsString());
        assertEquals("7", body.get("purpose_id").getAsString());
        assertEquals("1", body.get("payment_id").getAsString());
        // Country and gender are posted as Pakistan and "m" without any user choice.
        assertEquals("Pakistan", body.get("country").getAsString());
        assertEquals("Karachi", body.get("city").getAsString());
        assertEquals("m", body.get("gender").getAsString());
        // The concatenation is empty only if all three fields were cleared after the post
        // succeeded.
        assertEquals("", text(R.id.et_name) + text(R.id.et_mobile) + text(R.id.et_credit));
    }

    @Test
    public void genderPickedBeforeASubmissionIsResetWithTheForm() throws Exception {
        listsBuilt();
        // Clicking female makes the form post "f" instead of the default "m".
        activity.findViewById(R.id.rb_female).performClick();
        type(R.id.et_name, "Sara Khan");
        type(R.id.et_mobile, "03001234567");
        type(R.id.et_credit, "700");
        activity.findViewById(R.id.btn_post_donation).performClick();
        server.enqueue(TestSupport.reply(201, "", "{\"message\":\"Donation posted\"}"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> congratulations() != null);
        server.takeRequest();
        assertEquals("f", JsonParser.parseString(server.takeRequest().getBody().readUtf8()).getAsJsonObject().get("gender").getAsString());
        // After a successful post, the gender group is back on male even though female was chosen.
        assertEquals(R.id.rb_male, ((RadioGroup) activity.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
    }

    @Test
    public void chequeWithoutNumberOrBadEmailPostsNothing() {
        listsBuilt();
        select(R.id.spinner_payment, 2);
        type(R.id.et_name, "Ali Khan");
        type(R.id.et_mobile, "03001234567");
        type(R.id.et_credit, "500");
        activity.findViewById(R.id.btn_post_donation).performClick();
        // With position 2 chosen, a cheque number is required; the error is set on that field and
        // no confirmation appears.
        assertEquals("Please enter cheque no !", error(R.id.et_draft_cheque_no));

        type(R.id.et_draft_cheque_no, "123456");
        // "ali@" has no domain; the email error is reported once the cheque number has been given.
        type(R.id.et_email, "ali@");
        activity.findViewById(R.id.btn_post_donation).performClick();
        assertEquals("Enter correct email !", error(R.id.et_email));
        shadowOf(getMainLooper()).idle();
        // The latest dialog must not be the confirmation, and the count stays 1, so no post was
        // sent.
        assertNotEquals("Do you really want to submit Rs. 500 ?", TestSupport.latestDialogMessage());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void otherCountryShowsManualCountryAndCity() {
        listsBuilt();
        // Position 8 of the country spinner is expected to hide the city spinner and show
        // free-text country and city fields.
        select(R.id.spinner_country, 8);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_country).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_city).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_city).getVisibility());
    }

    @Test
    @Config(shadows = LahoreGeocoder.class)
    public void locatedCityIsSelected() {
        // The location is simulated before listsBuilt, so the form's delayed work sees it; the
        // coordinates do not matter because the shadow Geocoder always answers Lahore.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.55);
        location.setLongitude(74.34);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        listsBuilt();
        assertEquals("Lahore", ((MaterialSpinner) activity.findViewById(R.id.spinner_city)).getSelectedItem());
        // The form is expected to save the located position in Preference.
        assertNotNull(new Preference(activity).getLocation(activity));
    }

    @Implements(Geocoder.class)
    public static class LahoreGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Lahore");
            return Collections.singletonList(address);
        }
    }

    private void listsBuilt() {
        // Advances the main looper clock by 2 seconds, so delayed tasks posted by the form also
        // run; idle() alone runs only tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void select(int spinner, int position) {
        ((MaterialSpinner) activity.findViewById(spinner)).setSelection(position);
        // Idling lets the selection listener run before the test reads the form's reaction.
        shadowOf(getMainLooper()).idle();
    }

    private void type(int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
    }

    private String text(int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    private String error(int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // Returns null when the field has no error set.
        return error == null ? null : error.toString();
    }

    private DialogFragment congratulations() {
        // Looks the dialog up by a tag equal to the congratulations string; this is null until the
        // dialog has been shown.
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.congratulations));
    }
}
