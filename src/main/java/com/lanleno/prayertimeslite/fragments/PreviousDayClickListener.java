/*
 * Moves the shown day back by one, with no lower limit, and restarts the task, which first cancels
 * any run still in progress.
 */
package com.lanleno.prayertimeslite.fragments;

import android.view.View;

class PreviousDayClickListener implements View.OnClickListener {
    final PrayerFragment fragment;

    PreviousDayClickListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.currentDay--;
        fragment.startPrayerTimeTask();
    }
}
