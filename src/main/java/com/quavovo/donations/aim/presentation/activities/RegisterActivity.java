/*
 * A sign-up screen in two steps that share one request method. First the employee code and CNIC
 * are sent with an empty passcode; a reply with a message starts a five-minute countdown,
 * registers an SMS receiver and unlocks the passcode field. The passcode, typed in or set through
 * updateMessage, is then sent with the same fields; a reply with a user stores the login, sets the
 * API access token and opens MainActivity. stopSmsWait ends the countdown and the receiver
 * together, on expiry, on success and in onDestroy. A text watcher inserts dashes into the CNIC
 * while it is typed.
 */
package com.quavovo.donations.aim.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.AuthBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AuthRequestInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.receivers.SmsReceiver;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.Preference;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnSignUp, btnPasscode;
    private EditText etEmplyoyeeCode, etCNIC, etPasscode;
    /**
     * Non-null exactly while an SMS wait runs; stopSmsWait uses it to decide whether the receiver
     * is registered.
     */
    private CountDownTimer countDownTimer;
    private int counter = 0;
    private TextView tvTimer, txtLoginScreen;
    private Activity context;
    private ProgressDialog dialog;
    private Preference preference;
    /**
     * Created once with this activity and reused for every registration, so unregisterReceiver
     * gets the same instance that was registered.
     */
    private SmsReceiver smsReceiver;
    /**
     * Last character of the CNIC text before the latest edit, kept by the text watcher to spot a
     * deleted dash.
     */
    private String lastChar = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initialization();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so a wait still running when the screen closes is ended and
        // its receiver unregistered.
        stopSmsWait();
        super.onDestroy();
    }

    /**
     * Public so code outside this activity, such as the SmsReceiver that holds it, can fill in the
     * passcode; null or empty text changes nothing, while other text fills the field and swaps the
     * passcode button for the sign-up button.
     */
    public void updateMessage(String message) {

        if (message != null && !message.isEmpty()) {
            etPasscode.setText(message);
            btnSignUp.setVisibility(View.VISIBLE);
            btnPasscode.setVisibility(View.GONE);
        }

    }

    /**
     * Start state: only the get-passcode button shows, and no countdown is visible.
     */
    private void onCreateVisibilities() {
        btnPasscode.setVisibility(View.VISIBLE);
        btnSignUp.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
    }

    private void initialization() {
        context = this;
        preference = new Preference(context);
        dialog = new ProgressDialog(context);
        // The receiver gets this activity at creation but is registered only when a passcode has
        // been sent.
        smsReceiver = new SmsReceiver(RegisterActivity.this);
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        btnPasscode = (Button) findViewById(R.id.btn_get_passcode);
        txtLoginScreen = (TextView) findViewById(R.id.txt_login_screen);
        tvTimer = (TextView) findViewById(R.id.timer);
        etPasscode = (EditText) findViewById(R.id.et_passcode);
        // The passcode field starts locked with a silver hint and is unlocked only after the first
        // successful request.
        disableEditTextPasscode();
        etEmplyoyeeCode = (EditText) findViewById(R.id.et_employee_code);
        etCNIC = (EditText) findViewById(R.id.et_cnic);
        textWatcher();
        txtLoginScreen.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnPasscode.setOnClickListener(this);
        onCreateVisibilities();
    }

    private void disableEditTextPasscode() {
        etPasscode.setFocusable(false);
        etPasscode.setClickable(false);
        etPasscode.setHintTextColor(getResources().getColor(R.color.Silver));
        etPasscode.setFocusableInTouchMode(false);
    }


    private void textWatcher() {

        etCNIC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only a text longer than one character updates lastChar, so with zero or one
                // character the previous value stays.
                int cnicLength = etCNIC.getText().toString().length();
                if (cnicLength > 1) {
                    lastChar = etCNIC.getText().toString().substring(cnicLength - 1);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int cnicLength = etCNIC.getText().toString().length();
                Log.d("LENGTH", cnicLength + "");
                // When the character before the edit was a dash, no dash is added, so deleting the
                // dash from "12345-" leaves "12345" and it is not re-added.
                if (!lastChar.equals("-")) {


                    // Typing the fifth digit gives "12345", to which "-" is appended; at thirteen
                    // characters, "12345-1234567", a second dash follows, so one more digit gives
                    // the 15 characters isValidCNIC demands. The append fires the watcher again,
                    // but the new length is then 6 or 14 and nothing more happens.
                    if (cnicLength == 5) {
                        etCNIC.append("-");
                    } else if (cnicLength == 13) {
                        etCNIC.append("-");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons send the same request; what differs is whether the passcode field holds
            // a code.
            case R.id.btn_get_passcode:
                hideSoftKeyboard();
                SignUpRequest();
                break;

            case R.id.btn_sign_up:
                hideSoftKeyboard();
                SignUpRequest();
                break;

            case R.id.txt_login_screen:
                hideSoftKeyboard();
                moveToLoginScreen();
                break;
        }
    }

    private void broadcastReceiver() {
        // Ending any earlier wait first means a repeated request restarts the countdown instead of
        // leaving an old timer running beside a second registration.
        stopSmsWait();
        // The timer is started before the receiver is registered, so countDownTimer is non-null
        // whenever the receiver is registered, which is what stopSmsWait checks.
        timer();
        // The receiver is registered here and unregistered only in stopSmsWait, together with the
        // timer's end. The two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");
        // The filter takes both a custom action and the system's SMS-received broadcast.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
        btnPasscode.setVisibility(View.GONE);
        btnSignUp.setVisibility(View.VISIBLE);
        tvTimer.setVisibility(View.VISIBLE);

    }

    private void timer() {
        // 300000 ms is five minutes, ticking each 1000 ms.
        countDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // For 245000 ms left, 245000 / 60000 gives 4 minutes and 245000 % 60000 / 1000
                // gives 5 seconds, shown as "seconds remaining: 04:05".
                String noofMint = String.format("%02d", millisUntilFinished / 60000);
                int seconds = (int) (millisUntilFinished % 60000 / 1000);
                String totalTime = "seconds remaining: " + noofMint + ":" + String.format("%02d", seconds);
                tvTimer.setText(totalTime);

            }

            public void onFinish() {
                countDownTimerVisibilities();
            }
        }.start();
    }

    private void SignUpRequest() {
        if (isValidateSignUpRequest()) {
            if (CommonUtils.isNetworkAvailable(context)) {
                CommonUtils.showProgressDialog(dialog, "Loading...", context);
                // The request is built from the current field contents, so the same call serves
                // both steps.
                AuthRequestInfo authRequestInfo = requestBody();
                AuthBusinessImpl authBusiness = new AuthBusinessImpl();
                authBusiness.register(authRequestInfo, new ResponseCallBack<AuthenticationResponseInfo>() {
                    @Override
                    public void onSuccess(AuthenticationResponseInfo body) {
                        CommonUtils.dismissProgressDialog(dialog);
                        // The message branch runs first, so a reply holding both a message and a
                        // user starts the wait and then has it ended at once by the user branch.
                        if (body.getMessage() != null && !body.getMessage().isEmpty()) {
                            Alerts.dialogue(context, body.getMessage());
                            broadcastReceiver();
                            enableEditTextPasscode();
                        }
                        if (body.getUser() != null) {
                            // Ends the countdown and unregisters the receiver before this activity
                            // is finished.
                            stopSmsWait();
                            preference.addLoginDetails(RegisterActivity.this, body);
                            preference.saveBoolPreference("user_login_info", true);
                            // As in LoginActivity, the static API header value comes from the user
                            // object.
                            ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = body.getUser().getAccess_token();
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        }

                    }

                    @Override
                    public void onError(BaseResponseInfo body) {
                        CommonUtils.dismissProgressDialog(dialog);
                        // An error leaves the countdown and the passcode field as they were, so
                        // the user can retry within the same wait.
                        Alerts.dialogue(RegisterActivity.this, body.getMessage());
                    }
                });
            } else {
                Alerts.dialogue(this, getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Undoes disableEditTextPasscode and moves focus to the field so the code can be typed
     * straight away.
     */
    private void enableEditTextPasscode() {
        etPasscode.setFocusable(true);
        etPasscode.setClickable(true);
        etPasscode.setFocusableInTouchMode(true);
        etPasscode.setHintTextColor(getResources().getColor(R.color.Gray));
        etPasscode.requestFocus();
    }


    public AuthRequestInfo requestBody() {
        AuthRequestInfo authRequestInfo = new AuthRequestInfo();
        // CNIC and employee code are sent as typed, without the trimming used in validation.
        authRequestInfo.setCnic(etCNIC.getText().toString());
        authRequestInfo.setEmp_code(etEmplyoyeeCode.getText().toString());
        // While the field is empty, as it is on the first request, the code is sent as an empty
        // string.
        if (etPasscode.getText().toString().isEmpty()) {
            authRequestInfo.setCode("");
        } else {
            authRequestInfo.setCode(etPasscode.getText().toString());
        }
        return authRequestInfo;
    }

    /**
     * Runs when the 5 minutes end: it stops listening for SMS, clears and locks the passcode
     * field. The user must request a new code.
     */
    private void countDownTimerVisibilities() {
        stopSmsWait();
        etPasscode.getText().clear();
        disableEditTextPasscode();
        btnPasscode.setVisibility(View.VISIBLE);
        btnSignUp.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
    }

    /**
     * Ends a running SMS wait: cancels its timer and unregisters the receiver. Does nothing when no
     * wait runs.
     */
    private void stopSmsWait() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            // Runs only inside the null check, matching the one registerReceiver call that always
            // follows timer(), so the receiver is never unregistered without having been
            // registered.
            unregisterReceiver(smsReceiver);
        }
    }

    private void moveToLoginScreen() {
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(intent);
        // Clears this task so Back from the login screen does not return here; any running wait is
        // ended in onDestroy.
        finishAffinity();
    }

    private boolean isValidateSignUpRequest() {
        // Short-circuits like the login check, so only the first invalid field gets an error and
        // focus.
        return isValidateEmployeeCode() && isValidCNIC();
    }

    private boolean isValidateEmployeeCode() {
        String employeeCode = etEmplyoyeeCode.getText().toString().trim();
        if (employeeCode.isEmpty()) {
            etEmplyoyeeCode.setError("Please enter donor's name !");
            requestFocus(etEmplyoyeeCode);
            return false;
        }

        return true;
    }

    private boolean isValidCNIC() {
        String cnic = etCNIC.getText().toString().trim();
        if (cnic.isEmpty()) {
            etCNIC.setError("Please enter donon's cnic !");
            requestFocus(etCNIC);
            return false;
        } else if (cnic.length() != 15) {
            etCNIC.setError("Please enter complete cnic !");
            requestFocus(etCNIC);
            return false;
        }
        return true;
    }


    private void requestFocus(View view) {
        // The keyboard mode is set only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void hideSoftKeyboard() {
        // When nothing has focus, only the window's soft input mode is changed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


}
