/*
 * A login screen takes an employee code and a password, checks that both are filled in, checks for
 * a network, and sends them through AuthBusinessImpl.login. On success it stores the login details
 * and a logged-in flag in Preference, puts the user's access token into ApiClient's static header
 * value, and opens MainActivity while clearing this task. An error response is shown in an alert.
 * A text link opens RegisterActivity instead.
 */
package com.quavovo.donations.aim.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.AuthBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AuthRequestInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.Preference;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextEmployeeCode, editTextPassword;
    private Button btnLogin;
    private TextView txtRegisterScreen;
    /**
     * Created once in setBasicContent; it is shown before each login call and dismissed in both
     * callbacks.
     */
    private ProgressDialog dialog;
    private CheckBox checkBoxRememberMe;
    /**
     * Created in onCreate before setBasicContent; the success callback writes through it, so it
     * must exist before any click can arrive.
     */
    private Preference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preference = new Preference(this);
        // Must come after setContentView, because it looks up every view in the inflated layout.
        setBasicContent();
    }

    private void setBasicContent() {
        dialog = new ProgressDialog(this);
        editTextEmployeeCode = (EditText) findViewById(R.id.txt_employee_code);
        editTextPassword = (EditText) findViewById(R.id.txt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        txtRegisterScreen = (TextView) findViewById(R.id.txt_signup_screen);
        txtRegisterScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this activity as their listener, so they are told apart by
        // view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                loginRequest();
                break;

            case R.id.txt_signup_screen:
                moveToSignUpScreen();
                break;
        }
    }

    public void moveToSignUpScreen() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    private void loginRequest() {
        // The keyboard is hidden before validation, so a failing field can still bring it back
        // through requestFocus.
        hideSoftKeyboard();
        if (isValidLoginRequest()) {
            if (CommonUtils.isNetworkAvailable(this)) {
                // Both values are trimmed, so spaces at either end of the password are dropped
                // before it is sent.
                String employeeCode = editTextEmployeeCode.getText().toString().trim();
                String password = editTextPassword.getText().toString().trim();
                AuthRequestInfo loginAuthRequestInfo = new AuthRequestInfo();
                loginAuthRequestInfo.setEmp_code(employeeCode);
                loginAuthRequestInfo.setPassword(password);
                // The dialog stays up until one of the callbacks dismisses it.
                CommonUtils.showProgressDialog(dialog, "Loading...", this);
                AuthBusinessImpl authBusinessImpl = new AuthBusinessImpl();
                authBusinessImpl.login(loginAuthRequestInfo, new ResponseCallBack<AuthenticationResponseInfo>() {
                    @Override
                    public void onSuccess(AuthenticationResponseInfo body) {
                        CommonUtils.dismissProgressDialog(dialog);
                        // The details are saved before the token is set and the next screen
                        // starts, so MainActivity can find them stored.
                        preference.addLoginDetails(LoginActivity.this, body);
                        preference.saveBoolPreference("user_login_info", true);
                        // The static header value is taken from the user object; if the response
                        // has no user, this line throws.
                        ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = body.getUser().getAccess_token();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishes this activity and any below it in the task, so Back from
                        // MainActivity does not return to the login form.
                        finishAffinity();
                    }

                    @Override
                    public void onError(BaseResponseInfo body) {
                        CommonUtils.dismissProgressDialog(dialog);
                        // The server's message is shown as it is; the form keeps its input so the
                        // user can retry.
                        Alerts.dialogue(LoginActivity.this, body.getMessage());
                    }
                });

            } else {
                // Without a network no request is made and the progress dialog is never shown.
                Alerts.dialogue(this, getResources().getString(R.string.internet_connection));
            }
        }
    }

    private boolean isValidEmployeeCode() {
        String empCode = editTextEmployeeCode.getText().toString().trim();
        // Checked after trimming, so a code of only spaces counts as empty.
        if (empCode.isEmpty()) {
            editTextEmployeeCode.setError("Please enter your employee code !");
            requestFocus(editTextEmployeeCode);
            return false;
        }

        return true;
    }

    private boolean isValidPassword() {
        String passcode = editTextPassword.getText().toString().trim();
        if (passcode.isEmpty()) {
            editTextPassword.setError("Please enter your password !");
            requestFocus(editTextPassword);
            return false;
        }
        return true;
    }

    private boolean isValidLoginRequest() {
        // The && stops at the first failure: with both fields empty, only the employee code gets
        // an error and the focus.
        return isValidEmployeeCode() && isValidPassword();
    }

    private void requestFocus(View view) {
        // The keyboard mode is set only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void hideSoftKeyboard() {
        // Setting the mode alone may leave a keyboard that is already open, so when a view has
        // focus the input method is also told to hide from that view's window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
