/*
 * Starts location search from the first-use dialog's menu_search button; the result returns to the
 * fragment under request_code_search.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class FirstUseSearchListener implements DialogInterface.OnClickListener {
    final PrayerFragment fragment;

    FirstUseSearchListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.openSearchDialog();
    }
}
