package com.quavovo.donations.aim.presentation.fragments;

import android.support.v4.app.Fragment;

/**
 * Fragments in MainActivity return true when they handled a back press, and false to let it go on.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * This method is used for switch back pressed management
     * for different fragments in mainActivity
     *
     * @return return boolean value to inform if has handled the backpressed or not
     */
    public abstract boolean onBackPressed();
}
