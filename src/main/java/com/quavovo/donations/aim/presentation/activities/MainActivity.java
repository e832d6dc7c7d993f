package com.quavovo.donations.aim.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.network.ApiClient;
import com.quavovo.donations.aim.presentation.fragments.BaseFragment;
import com.quavovo.donations.aim.presentation.fragments.CashInHandFragment;
import com.quavovo.donations.aim.presentation.fragments.ChequeInHandFragment;
import com.quavovo.donations.aim.presentation.fragments.DepositListFragment;
import com.quavovo.donations.aim.presentation.fragments.Donations;
import com.quavovo.donations.aim.presentation.fragments.PostDonationFragment;
import com.quavovo.donations.aim.utils.Preference;

/**
 * Home screen: hosts every fragment in R.id.container under a toolbar with the screen's title, the
 * donations filter and the menu of screens and logout.
 */
public class MainActivity extends AppCompatActivity {

    private TextView toolbarTitle;
    private TextView toolbarFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarFilter = (TextView) findViewById(R.id.toolbar_filter);
        // After a recreation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null) {
            showFragment(new Donations());
        }
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    public TextView getToolbarFilter() {
        return toolbarFilter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_donations:
                showFragment(new Donations());
                return true;
            case R.id.action_post_donation:
                showFragment(new PostDonationFragment());
                return true;
            case R.id.action_deposit_slips:
                showFragment(new DepositListFragment());
                return true;
            // These two screens set no title of their own.
            case R.id.action_cash_in_hand:
                showFragment(new CashInHandFragment());
                toolbarTitle.setText(R.string.cash_in_hand);
                return true;
            case R.id.action_cheque_in_hand:
                showFragment(new ChequeInHandFragment());
                toolbarTitle.setText(R.string.cheque_in_hand);
                return true;
            case R.id.action_logout:
                logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The fragment in the container is asked first. When it handled the press (restoring the
     * title of the screen below), its back stack entry is popped.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment.onBackPressed()) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drops the saved login and the logged-in flag, so the start opens LoginActivity next time.
     */
    private void logout() {
        Preference.logout(this);
        new Preference(this).clearPreference();
        ApiClient.PARAM_HEADER_ACCESS_TOKEN_VALUE = "";
        startActivity(new Intent(this, LoginActivity.class));
        finishAffinity();
    }
}
