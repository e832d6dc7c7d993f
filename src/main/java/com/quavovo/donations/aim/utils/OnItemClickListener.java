/*
 * Callback that receives a clicked View and its position index.
 */
package com.quavovo.donations.aim.utils;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
