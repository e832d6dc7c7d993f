/*
 * Builds and submits a donation form. The type, purpose and payment lists come from the stored
 * login details, while the bank, country and city lists come from JSON files in the assets.
 * Listeners on the spinners, radio group, checkbox and country picker copy each selection into
 * fields as it changes. A location lookup stores the device's city, which is matched against the
 * city list whenever that list is loaded. On submit, postDonationRequest runs
 * isValidPostDonationRequest, then requestbody, then a confirmation dialog, then
 * postDonationResponse. A successful post shows the congratulations dialog and setDefaultValues
 * resets the form.
 */
package com.quavovo.donations.aim.presentation.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.DonationPurposeResponseInfo;
import com.quavovo.donations.aim.info.DonationRequestInfo;
import com.quavovo.donations.aim.info.DonationResponseInfo;
import com.quavovo.donations.aim.info.DonationTypeResponseInfo;
import com.quavovo.donations.aim.info.PaymentTypeResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.LocationProvider;
import com.quavovo.donations.aim.utils.Preference;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post donation screen: collects donor details, payment mode and country/city (with the current
 * city detected from the device location), then submits the donation to the server
 */
public class PostDonationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Form inputs. etCountry and etCity are shown only when the country spinner reads "other";
     * etDraftChecqueNo is shown only for non-cash payment modes.
     */
    private EditText etMobile, etCNIC, etName, etEmail, etDraftChecqueNo, etCountry, etCity;
    /**
     * The three IDs hold "-1" when their spinner listener gets position -1. requestbody treats
     * that value as nothing selected. Gender holds "m", "f" or "o".
     */
    private String                      genderSelected, selectedPurposeID, selectedTypeID, selectedPaymentID;
    /**
     * Sent as the tax exemption flag: "1" when the certificate box is checked, "0" otherwise.
     * onClick and setDefaultValues keep it in step with the checkbox.
     */
    private String                      isCheckedCertificate = "0";
    /**
     * cityName is filled by the location callback and is used only to preselect a city.
     * countryName and countryCode come from the country picker. countryName preselects the country
     * spinner, and countryCode is prefixed to the mobile number.
     */
    private String                      selectedCountry, selectedCity, cityName, countryName, countryCode, paymentName, bankName;
    /**
     * The same list instance is handed to the city adapter, and getCities refills it in place when
     * a country is picked.
     */
    private List<String>                listCities;
    private EditText                    etCredit, etAddress;
    private CheckBox                    cbCertificate;
    private RadioGroup                  rgGender;
    private CountryCodePicker           codePicker;
    private MaterialSpinner             spinnerCountry, spinnerCity, spinnerType, spinnerPurpose, spinnerPayment, spinnerBankName;
    /**
     * Stored login details. They supply the donation types, purposes and payment modes, so their
     * list order decides which ID each spinner position maps to.
     */
    private AuthenticationResponseInfo  authenticationResponseInfo;
    /**
     * Set in onAttach. Every view, dialog, asset and preference call in this fragment uses it.
     */
    private MainActivity                context;
    private LocationProvider            locationProvider;
    /**
     * A single progress dialog that is shown and dismissed around each post request.
     */
    private ProgressDialog              dialog;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialization needs the MainActivity stored by onAttach, which runs before this method.
        View view = inflater.inflate(R.layout.fragment_post_donation, container, false);
        initialization(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Initialization handles the distribution of views
     * @param view root view of the fragment
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initialization(View view) {

        // The login details must be loaded before setSpinnerType, setSpinnerPurpose and
        // setSpinnerPayment run at the end of this method, because those three methods read them.
        final Preference preference = new Preference(context);
        dialog = new ProgressDialog(context);
        authenticationResponseInfo  = preference.getLoginDetails(context);
        // Defaults are set before any listener is attached, so a submit that happens before any
        // picker or radio event still has a country code, country name and gender.
        defaultValuesForSomeRequestBodyParameters();

        rgGender                = (RadioGroup)      view.findViewById(R.id.rg_gender);
        radiobuttonChangeListeners(rgGender);
        etMobile                = (EditText)        view.findViewById(R.id.et_mobile);
        etCNIC                  = (EditText)        view.findViewById(R.id.et_cnic);
        etName                  = (EditText)        view.findViewById(R.id.et_name);
        etEmail                 = (EditText)        view.findViewById(R.id.et_email);
        etDraftChecqueNo        = (EditText)        view.findViewById(R.id.et_draft_cheque_no);
        etCountry               = (EditText)        view.findViewById(R.id.et_country);
        etCity                  = (EditText)        view.findViewById(R.id.et_city);
        etAddress               = (EditText)        view.findViewById(R.id.et_address);
        etCredit                = (EditText)        view.findViewById(R.id.et_credit);
        cbCertificate           = (CheckBox)        view.findViewById(R.id.cb_certificate);
        cbCertificate.setOnClickListener(this);
        codePicker              = (CountryCodePicker) view.findViewById(R.id.ccp);
        // Replaces the default code and name with the picked country. Example: picking a country
        // whose phone code is "44" makes requestbody prefix "44" to the mobile number.
        codePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = selectedCountry.getPhoneCode();
                countryName = selectedCountry.getName();
            }
        });

        // The watcher is attached to etCNIC, so etCNIC must be assigned above this call.
        textWatcher();
        spinnerCountry          = (MaterialSpinner) view.findViewById(R.id.spinner_country);
        spinnerCity             = (MaterialSpinner) view.findViewById(R.id.spinner_city);
        spinnerType             = (MaterialSpinner) view.findViewById(R.id.spinner_type);
        // Type, purpose and payment each start at selection 1. setDefaultValues restores the same
        // index after a successful post.
        spinnerType.setSelection(1);
        spinnerPurpose          = (MaterialSpinner) view.findViewById(R.id.spinner_purpose);
        spinnerPurpose.setSelection(1);
        spinnerPayment          = (MaterialSpinner) view.findViewById(R.id.spinner_payment);
        spinnerPayment.setSelection(1);
        spinnerBankName         = (MaterialSpinner) view.findViewById(R.id.spinner_bank_name);

        Button btnPostDonation = (Button)           view.findViewById(R.id.btn_post_donation);
        btnPostDonation.setOnClickListener(this);

        //To get current city name from the device location
        locationProvider = new LocationProvider(context, new LocationProvider.LocationCallback() {
            @Override
            public void handleNewLocation(Location location) {
                Geocoder    gcd     = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks for at most one address for the coordinates.
                    addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the lookup threw, addresses is still null. Calling size() then lands in the
                // NullPointerException catch, so cityName keeps its old value.
                try {
                    if (addresses.size() > 0) {
                        cityName = addresses.get(0).getLocality();//returns city name
                        // Stops location updates after the first address that has a result, so
                        // later fixes do not overwrite cityName.
                        locationProvider.disconnect();
                    }
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // connect starts the provider, and checkLocationSettings runs right after it.
        locationProvider.connect();
        locationProvider.checkLocationSettings();
        // Country and city lists load on a one-second delay and the bank list on a 50 ms delay.
        // The type, purpose and payment lists are built right away.
        spinnerCountryAndRespectiveCities();
        setSpinnerType();
        setSpinnerPurpose();
        setSpinnerPayment();
        spinnerForBank();
    }

    /**
     * Click listeners for rgGender buttons
     * @param rgGender id
     */
    private void radiobuttonChangeListeners(RadioGroup rgGender) {
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the checked button to the gender code. Any other ID leaves genderSelected
                // unchanged.
                final int id = radioGroup.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_male:
                        genderSelected = "m";
                        break;
                    case R.id.rb_female:
                        genderSelected = "f";
                        break;
                    case R.id.rb_transgender:
                        genderSelected = "o";
                        break;
                }
            }
        });
    }

    /**
     * Setting default values for local details for Pakistan specifically
     */
    private void defaultValuesForSomeRequestBodyParameters() {
        // These values must match the ones setDefaultValues restores after a successful post. An
        // empty selectedCountry and selectedCity mean nothing has been picked yet.
        selectedCountry = "";
        selectedCity = "";
        countryCode = "92";
        countryName = "Pakistan";
        genderSelected = "m";
    }

    /**
     * Setting payment mode for payment spinner from the login json data
     */
    private void setSpinnerPayment() {

        // The names are added in the same order as the response list, so a listener position
        // indexes both lists.
        final List<String> listPayment = new ArrayList<>();
        final List<PaymentTypeResponseInfo> paymentTypeResponse = authenticationResponseInfo.getPaymentType();
        for (PaymentTypeResponseInfo paymentTypeResponseInfo : paymentTypeResponse)
        {
            listPayment.add(paymentTypeResponseInfo.getPaymentMethod());
        }
        spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {

                // Reads the text of the view shown by the spinner, not an adapter item. validation
                // and requestbody compare this text to "cash".
                paymentName = ((TextView) adapterView.getChildAt(0)).getText().toString();

                // For a non-cash mode, the bank spinner and number field are shown and the number
                // field's hint names the mode, for example "Cheque no". The old number is cleared
                // and the bank resets to index 0, so values from an earlier mode are not carried
                // over.
                if(!paymentName.equalsIgnoreCase("cash"))
                {
                    spinnerBankName.setVisibility(View.VISIBLE);
                    etDraftChecqueNo.setHint(paymentName + " no");
                    etDraftChecqueNo.getText().clear();
                    spinnerBankName.setSelection(0);
                    etDraftChecqueNo.setVisibility(View.VISIBLE);
                }
                else
                {
                    spinnerBankName.setVisibility(View.GONE);
                    etDraftChecqueNo.setVisibility(View.GONE);
                }

                // Position -1 is stored as "-1" so requestbody can ask the user to choose a
                // payment mode. Any other position picks that entry's ID, converted to a String.
                if (position != -1)
                {
                    selectedPaymentID = String.valueOf(paymentTypeResponse.get(position).getId());

                } else {
                    selectedPaymentID = "-1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listPayment);
        setPaymentAdapter(paymentAdapter);
        spinnerPayment.setAdapter(paymentAdapter);
    }

    /**
     * Setting bank name spinner from json file from assets
     * @throws JSONException
     */
    private void setSpinnerBankName() throws JSONException {
        // Expects banks.json to be an object with a "Bank" array of names. A missing key or bad
        // JSON throws, and spinnerForBank catches it.
        List<String> listBankName = new ArrayList<>();

        String  banks       = CommonUtils.loadJSONFromAsset(context, "banks.json");
        JSONObject object   = new JSONObject(banks);
        JSONArray  jsonArray      = object.getJSONArray("Bank");

        for (int i = 0; i < jsonArray.length(); i++) {
            listBankName.add(jsonArray.getString(i));
        }
        // Sorted alphabetically, so a spinner position does not map back to the file's order.
        Collections.sort(listBankName);

        spinnerBankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The displayed text is stored. requestbody treats "bank name" (any case) as no
                // bank chosen.
                bankName = ((TextView) adapterView.getChildAt(0)).getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listBankName);
        setBankAdapter(bankAdapter);
        spinnerBankName.setAdapter(bankAdapter);
    }

    /**
     * Loads the countries and their cities into the spinners after a short delay
     */
    private void spinnerCountryAndRespectiveCities() {
        // A Handler created without a Looper posts to the current thread's looper, so the lists
        // are built on the UI thread after the delay.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    spinnerListCountryCityListener();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // One second after initialization, the country and city lists are built. A city is
        // preselected only if the location callback has set cityName by then.
        handler.postDelayed(runnable, 1000);
    }

    private void spinnerForBank() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    setSpinnerBankName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The bank list is built 50 ms later on the same thread. JSON errors are printed and the
        // bank spinner stays empty.
        handler.postDelayed(runnable, 50);
    }

    /**
     * Getting json value of countries from json file from assets
     * @throws JSONException
     */
    private void spinnerListCountryCityListener() throws JSONException {
        // Replaces listCities with a new list each time, so a call from setDefaultValues gives the
        // new city adapter its own list.
        final List<String> listCountries = new ArrayList<>();
        listCities = new ArrayList<>();
        // Expects a JSON object whose keys are country names and whose values are arrays of that
        // country's cities.
        String countries = CommonUtils.loadJSONFromAsset(context, "countriesToCities.json");
        final JSONObject object = new JSONObject(countries);

        // Countries appear in the order JSONObject.names() returns them; they are not sorted.
        for (int i = 0; i < object.length(); i++) {
            listCountries.add(object.names().getString(i));
        }
        setSelectionSpinnerCountry(listCountries);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The spinner's displayed text becomes selectedCountry. The same text is also the
                // key used to look up the country's cities.
                selectedCountry = ((TextView) adapterView.getChildAt(0)).getText().toString();
                //Dynamic implementation, if user selects other option from spinner country then he can manually add country name and city
                if (selectedCountry.equalsIgnoreCase("other"))
                {
                    etCountry.setVisibility(View.VISIBLE);
                    etCity.setVisibility(View.VISIBLE);
                    spinnerCity.setVisibility(View.GONE);
                }
                else {
                    etCountry.setVisibility(View.GONE);
                    etCity.setVisibility(View.GONE);
                    spinnerCity.setVisibility(View.VISIBLE);
                    // Reloads the city list for the chosen country and reapplies the
                    // location-based city preselection.
                    getCities(object);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listCountries);
        setCountryAdapter(countryAdapter);
        spinnerCountry.setAdapter(countryAdapter);

        // The displayed city text becomes selectedCity. requestbody sends it unless the country is
        // "other".
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                selectedCity = ((TextView) adapterView.getChildAt(0)).getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The adapter wraps listCities itself, so the clear and refill in getCities change the
        // items this adapter holds.
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listCities);
        setCityAdapter(cityAdapter);
        spinnerCity.setAdapter(cityAdapter);
    }

    /**
     * Selects the current country in the country spinner
     * @param listCountries available countries
     */
    private void setSelectionSpinnerCountry(List<String> listCountries) {
        // The match is exact and case-sensitive against countryName. The index is shifted by one
        // when selecting. Example: a match at index 3 calls setSelection(4). No match leaves -1,
        // and -1 + 1 selects 0.
        int selectIndex = -1;
        for (int i=0; i< listCountries.size(); i++)
        {
            if (countryName.equals(listCountries.get(i)))
            {
                selectIndex = i;
                break;
            }

        }
        spinnerCountry.setSelection(selectIndex + 1);
    }

    /**
     * Fills the city list with the cities of the selected country
     * @param object countries mapped to their cities
     */
    private void getCities(JSONObject object) {
        // Clears the list before filling it. If the country key is missing, getJSONArray throws,
        // the catch prints it, and the list stays empty.
        listCities.clear();
        JSONArray array;
        try {
            array = object.getJSONArray(selectedCountry);
            for (int city = 0; city < array.length(); city++) {
                listCities.add(array.getString(city));
            }
            // Cities are sorted before the preselection runs, so the match index is a position in
            // the sorted list.
            Collections.sort(listCities);
            setSelectionSpinnerCity();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set spinner types to {@link PostDonationFragment}
     */
    private void setSpinnerType() {
        // Type names are listed in the same order as getDonation_types(), so position n in the
        // listener maps to the n-th entry's ID.
        final List<String> listTypes = new ArrayList<>();
        final List<DonationTypeResponseInfo> donationTypeResponse = authenticationResponseInfo.getDonation_types();
        for (DonationTypeResponseInfo donationTypeResponseInfo : donationTypeResponse)
        {
            listTypes.add(donationTypeResponseInfo.getDonation_type());
        }

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Position -1 records "-1", which requestbody reports as "Please select donation
                // type".
                if (position != -1)
                    selectedTypeID = (donationTypeResponse.get(position).getId());
                else
                    selectedTypeID = "-1";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listTypes);
        setTypeAdapter(typeAdapter);
        spinnerType.setAdapter(typeAdapter);
    }

    /**
     * Set Spinner Purpose to {@link PostDonationFragment}
     */
    private void setSpinnerPurpose() {
        // Purpose names are listed in the same order as getDonation_purposes(). The listener
        // relies on that order to look up the ID.
        final List<String> listPurposes = new ArrayList<>();
        final List<DonationPurposeResponseInfo> donationPurposeResponse = authenticationResponseInfo.getDonation_purposes();
        for (DonationPurposeResponseInfo donationPurposeResponseInfo : donationPurposeResponse)
        {
            listPurposes.add(donationPurposeResponseInfo.getDonation_purpose());
        }
        spinnerPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Position -1 records "-1", which requestbody reports as "Please select donation
                // purpose".
                if (position != -1)
                    selectedPurposeID = (donationPurposeResponse.get(position).getId());
                else
                    selectedPurposeID = "-1";

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> puposeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listPurposes);
        setPurposeAdapter(puposeAdapter);
        spinnerPurpose.setAdapter(puposeAdapter);
    }

    /**
     * Select Default City while using {@link LocationProvider}
     */
    private void setSelectionSpinnerCity() {
        // Does nothing while cityName is null, so the city spinner keeps its current selection
        // until a location has been resolved.
        int selectCityIndex = -1;
        if (cityName != null) {
            for (int i=0; i< listCities.size(); i++) {
                if (cityName.equals(listCities.get(i))) {
                    selectCityIndex = i;
                    break;
                }
            }
            // Uses the same one-position shift as the country spinner. Example: if cityName is at
            // sorted index 7, setSelection(8) is called. If there is no match, the result is 0.
            spinnerCity.setSelection(selectCityIndex + 1);
        }
    }

    /**
     * Use to Format the cnic by appending a dash at the 5th and 13th character
     */
    private void textWatcher() {
        etCNIC.addTextChangedListener(new TextWatcher() {
            // Holds the last character before an edit. Starting as a space lets the first dash be
            // added.
            String lastChar = " ";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // lastChar is updated only when the field holds more than one character. With zero
                // or one character it keeps its earlier value.
                int digits = etCNIC.getText().toString().length();
                if(digits>1)
                {
                    lastChar = etCNIC.getText().toString().substring(digits -1);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int digits = etCNIC.getText().toString().length();
                // Adds a dash after the 5th and 12th digits, unless the field ended in a dash
                // before this edit. Example: typing 1,2,3,4,5 gives length 5 and then "12345-".
                // After seven more digits the length is 13, giving a 5-7-1 layout. Deleting a dash
                // at length 6 or 14 leaves lastChar as "-", so the dash is not added straight
                // back.
                if (!lastChar.equals("-"))
                {
                    if(digits == 5 || digits == 13)
                    {
                        // append fires this watcher again. The new length is 6 or 14, which is not
                        // a trigger length, so no further dash is added.
                        etCNIC.append("-");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a MainActivity. The toolbar title
        // is set and the filter button is hidden each time it attaches.
        this.context = (MainActivity) context;
        ((MainActivity) context).getToolbarTitle().setText(getResources().getString(R.string.post_donation));
        ((MainActivity) context).getToolbarFilter().setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The keyboard is hidden on detach so it does not stay open over the next screen, and
        // location updates stop with the screen.
        CommonUtils.hideSoftKeyboard(context);
        locationProvider.disconnect();
    }

    private void setCountryAdapter(ArrayAdapter<String> countryAdapter) {
        // Each adapter helper sets the standard dropdown row layout before attaching the adapter
        // to its spinner.
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(countryAdapter);
    }

    private void setCityAdapter(ArrayAdapter<String> cityAdapter) {
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCity.setAdapter(cityAdapter);
    }

    private void setTypeAdapter(ArrayAdapter<String> typeAdapter) {
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
    }

    private void setPurposeAdapter(ArrayAdapter<String>  puposeAdapter) {
        puposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPurpose.setAdapter(puposeAdapter);
    }

    private void setPaymentAdapter(ArrayAdapter<String> paymentAdapter) {
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPayment.setAdapter(paymentAdapter);
    }

    private void setBankAdapter(ArrayAdapter<String> bankAdapter) {
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBankName.setAdapter(bankAdapter);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the certificate checkbox and the post button. It tells them
        // apart by view ID.
        switch (v.getId())
        {
            case R.id.cb_certificate:
                // The flag is read from the checkbox's state after the click, not toggled, so it
                // always matches the box.
                if(cbCertificate.isChecked())
                    isCheckedCertificate = "1";
                else
                    isCheckedCertificate = "0";
                break;
            case R.id.btn_post_donation:

                postDonationRequest();

                break;
        }
    }

    /**
     * Validates the form, asks for confirmation and then submits the donation
     */
    private void postDonationRequest() {
        // The keyboard is hidden before validation. A failed field check calls requestFocus, which
        // can show the keyboard again.
        CommonUtils.hideSoftKeyboard(context);
        if (isValidPostDonationRequest())
        {
            if (CommonUtils.isNetworkAvailable(context)) {
                // A null result means requestbody has already shown an alert or an email error, so
                // no dialog is shown.
                final DonationRequestInfo donationRequestInfo = requestbody();
                if(donationRequestInfo != null)
                {
                    // The confirmation shows the amount exactly as typed. Only "Yes" sends the
                    // request; "No" closes the dialog without doing anything.
                    new AlertDialog.Builder(context, R.style.MyDialogTheme)
                            .setTitle("Confirmation")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("Do you really want to submit Rs. " + donationRequestInfo.getCredit() + " ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    postDonationResponse(donationRequestInfo);

                                }}).setNegativeButton("No", null).show();
                }

            } else {
                Alerts.dialogue(context, getResources().getString(R.string.internet_connection));
            }
        }

    }

    /**
     * Submitting donation to server for saving donor's credit
     * @param donationRequestInfo request body to submit
     */
    private void postDonationResponse(final DonationRequestInfo donationRequestInfo) {
        // The progress dialog stays up until either callback dismisses it.
        CommonUtils.showProgressDialog(dialog, "Loading...", context);
        final DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
        donationBusiness.postDonation(donationRequestInfo, new ResponseCallBack<DonationResponseInfo>() {
            @Override
            public void onSuccess(DonationResponseInfo body) {
                // The posted amount is passed to the congratulations dialog as the "amount"
                // argument before the form is cleared.
                CommonUtils.dismissProgressDialog(dialog);

                final Bundle bundle = new Bundle();
                bundle.putString("amount", donationRequestInfo.getCredit());
                final CongratulationsFragment congratulationsFragment = new CongratulationsFragment();
                congratulationsFragment.setArguments(bundle);
                dialogFragment(congratulationsFragment);
                // Reset happens only on success. After an error the user's input stays in place
                // for another try.
                setDefaultValues();
            }
            @Override
            public void onError(BaseResponseInfo baseResponseInfo) {
                CommonUtils.dismissProgressDialog(dialog);
                // Shows the server's message.
                Alerts.dialogue(context, baseResponseInfo.getMessage());
            }
        });
    }

    /**
     * Sending donation Request Body to send to server
     * @return {@link DonationRequestInfo}
     */
    private DonationRequestInfo requestbody() {
        DonationRequestInfo donationRequestInfo;
        String donorName            = etName.getText().toString().trim();
        String donorContact         = etMobile.getText().toString().trim();
        String donorGender          = genderSelected;
        String donorCNIC            = etCNIC.getText().toString().trim();
        String donorAddress         = etAddress.getText().toString().trim();
        String donationType         = selectedTypeID;
        String donationPurpose      = selectedPurposeID;
        String donationAmount       = etCredit.getText().toString().trim();
        String donationPaymentType  = selectedPaymentID;
        String taxCertified         = isCheckedCertificate;
        String countrySelected, citySelected, SubmittedbankName;
        String chequeDraftNo;

        // Email is optional. A non-empty email must pass validateEmail, or no request is built.
        if(!etEmail.getText().toString().trim().isEmpty())
        {
            if(!validateEmail())
            {
                return null;
            }
        }

        // When "other" is picked, country and city come from the manual text fields instead of the
        // spinners.
        if (selectedCountry.equalsIgnoreCase("other"))
        {
            countrySelected = etCountry.getText().toString().trim();
            citySelected    = etCity.getText().toString().trim();
        }
        else
        {
            countrySelected = selectedCountry;
            citySelected    = selectedCity;
        }

        // Checks run in this order: type, purpose, payment, then the bank for non-cash modes. Only
        // the first failure is reported, and the method then returns null.
        if(donationType.equals("-1"))
        {
            Alerts.dialogue(context, "Please select donation type");
        }
        else if(donationPurpose.equals("-1"))
        {
            Alerts.dialogue(context, "Please select donation purpose");
        }
        else if(donationPaymentType.equals("-1"))
        {
            Alerts.dialogue(context, "Please select payment mode");
        }
        else if(!paymentName.equalsIgnoreCase("cash") && bankName.equalsIgnoreCase("bank name"))
        {
            // Reached for a non-cash mode when the bank spinner still shows the "bank name" text.
            Alerts.dialogue(context, "Please Select bank name !");
        }
        else
        {
            // A cash donation sends no bank or number left behind by an earlier non-cash choice.
            SubmittedbankName   = paymentName.equalsIgnoreCase("cash") ? "" : bankName;
            chequeDraftNo       = paymentName.equalsIgnoreCase("cash") ? "" : etDraftChecqueNo.getText().toString().trim();

            // Drops one leading zero, then prefixes the country code. Example: "03001234567" with
            // code "92" becomes "923001234567". isValidPostDonationRequest runs first and rejects
            // an empty number, so substring(0, 1) has a character to read.
            if (donorContact.substring(0, 1).equals("0")) {
                donorContact = donorContact.substring(1);
            }
            donorContact    = countryCode + donorContact;


            // The receive date is the device's current date from CommonUtils. All other fields
            // come from the locals gathered above.
            donationRequestInfo = new DonationRequestInfo();
            donationRequestInfo.setName(donorName);
            donationRequestInfo.setMobile(donorContact);
            donationRequestInfo.setRecv_date(CommonUtils.getCurrentDate());
            donationRequestInfo.setGender(donorGender);
            donationRequestInfo.setCnic(donorCNIC);
            donationRequestInfo.setAddress(donorAddress);
            donationRequestInfo.setCountry(countrySelected);
            donationRequestInfo.setCity(citySelected);
            donationRequestInfo.setDonation_type_id(donationType);
            donationRequestInfo.setPurpose_id(donationPurpose);
            donationRequestInfo.setCredit(donationAmount);
            donationRequestInfo.setPaymentId(donationPaymentType);
            donationRequestInfo.setBankName(SubmittedbankName);
            donationRequestInfo.setChequeDraftNo(chequeDraftNo);
            donationRequestInfo.setTaxExemption(taxCertified);
            return donationRequestInfo;
        }

        // Reached only when one of the selection checks above failed.
        return null;
    }

    private boolean validateEmail () {
        final String email = etEmail.getText().toString().trim();

        // Flags the field and moves focus to it. The caller then returns null and the request is
        // dropped.
        if (!CommonUtils.isValidEmail(email)) {
            etEmail.setError("Enter correct email !");
            requestFocus(etEmail);
            return false;
        }
        return true;
    }

    /**
     * Validates the fields required for the selected payment mode and for a manually entered country
     * @return true if all required fields are valid
     */
    private boolean isValidPostDonationRequest() {

        // Chooses the checks from the payment mode and the country. The cheque/draft number is
        // needed only for non-cash modes, and the manual country and city only for "other". The ||
        // chains stop at the first failure, so only one field is flagged. The last branch joins
        // contact, country and city with &, so all three are checked and flagged together.
        if(paymentName.equalsIgnoreCase("cash") && !selectedCountry.equalsIgnoreCase("other"))
        {
            if (!isValidCredit() || !isValidateName() || !isValidateContact())
            {
                return false;
            }
        }
        else if(!paymentName.equalsIgnoreCase("cash") && !selectedCountry.equalsIgnoreCase("other"))
        {
            if (!isValidDraft() || !isValidCredit() || !isValidateName() || !isValidateContact())
            {
                return false;
            }
        }
        else if(paymentName.equalsIgnoreCase("cash") && selectedCountry.equalsIgnoreCase("other"))
        {
            if (!isValidCredit() || !isValidateName() || !isValidateContact() || !isValidCountry() || !isValidCity())
            {
                return false;
            }
        }
        else if (!isValidDraft() || !isValidCredit() || !isValidateName() || !(isValidateContact() & isValidCountry() & isValidCity()))
        {
            return false;
        }
        return true;
    }

    private boolean isValidateName() {
        final String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            etName.setError("Please enter donor's name !");
            requestFocus(etName);
            return false;
        }
        return true;
    }
    private boolean isValidateContact() {
        final String contact = etMobile.getText().toString().trim();
        // Rejects an empty number or one shorter than 10 characters, each with its own message.
        // The length check comes before requestbody strips a leading zero.
        if (contact.isEmpty()) {
            etMobile.setError("Please enter donor's mobile number !");
            requestFocus(etMobile);
        } else if (contact.length() < 10) {
            etMobile.setError("Please enter valid mobile number !");
            requestFocus(etMobile);
        } else {
            return true;
        }
        return false;
    }

    private boolean isValidDraft() {
        final String chequeDraft = etDraftChecqueNo.getText().toString().trim();
        if (chequeDraft.isEmpty()) {
            etDraftChecqueNo.setError("Please enter " + paymentName + " no !");
            requestFocus(etDraftChecqueNo);
            return false;
        }
        return true;
    }

    private boolean isValidCountry() {
        final String country = etCountry.getText().toString().trim();
        if (country.isEmpty()) {
            etCountry.setError("Enter country");
            requestFocus(etCountry);
            return false;
        }
        return true;
    }

    private boolean isValidCity() {
        final String city = etCity.getText().toString().trim();
        if (city.isEmpty()) {
            etCity.setError("Enter city");
            requestFocus(etCity);
            return false;
        }
        return true;
    }

    private boolean isValidCredit() {
        final String credit = etCredit.getText().toString().trim();
        if (credit.isEmpty()) {
            etCredit.setError("Enter amount !");
            requestFocus(etCredit);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // If the view takes focus, the window's soft keyboard is set to always visible so the user
        // can correct the flagged field.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * After Completion of a post donation
     * cleaning the view data
     */
    private void setDefaultValues() {
        // Clears every text input, including hidden ones, so a later "other" country or non-cash
        // payment does not show old text.
        etCredit.getText().clear();
        etAddress.getText().clear();
        etMobile.getText().clear();
        etName.getText().clear();
        etCNIC.getText().clear();
        etEmail.getText().clear();
        etCountry.getText().clear();
        etCity.getText().clear();
        etDraftChecqueNo.getText().clear();
        // The picker is set back to code 92, and countryCode and countryName below are reset to
        // match it. That keeps the picker, the phone prefix and the country preselection
        // consistent.
        codePicker.setCountryForPhoneCode(92);
        selectedCountry = "";
        selectedCity = "";
        countryCode = "92";
        countryName = "Pakistan";
        genderSelected = "m";
        // Checking the male button fires the gender listener, which sets the same "m" as the line
        // above.
        rgGender.check(R.id.rb_male);
        spinnerType.setSelection(1);
        spinnerPurpose.setSelection(1);
        spinnerPayment.setSelection(1);
        spinnerBankName.setSelection(0);
        etCredit.requestFocus();
        cbCertificate.setChecked(false);
        isCheckedCertificate="0";

        try {
            // Rebuilds the country and city lists right away, not on a delay. The country spinner
            // is preselected from the reset countryName, and new adapters replace the old ones.
            spinnerListCountryCityListener();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog fragment for celebrations, after a donation process
     * @param congratulation a dialog fragment instance
     */
    private void dialogFragment(final CongratulationsFragment congratulation) {
        // The dialog is shown with the activity's support fragment manager, tagged with the
        // congratulations string.
        congratulation.show(context.getSupportFragmentManager(), getResources().getString(R.string.congratulations));
    }
}
