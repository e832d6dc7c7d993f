package com.quavovo.donations.aim.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.utils.AppConstants;
import com.quavovo.donations.aim.utils.Preference;

/**
 * Launcher. After SPLASH_DELAY it opens MainActivity for a saved login, else LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Preference preference = new Preference(SplashActivity.this);
                Intent intent;
                if (preference.getBoolPreference(AppConstants.SHARED_PREFERENCES_CONSTANTS.IS_USER_LOGGED_IN, false)) {
                    // The token field does not outlive the process, so it is restored from the saved login.
                    ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = preference.getLoginDetails(SplashActivity.this).getUser().getAccess_token();
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, AppConstants.SPLASH_DELAY);
    }
}
