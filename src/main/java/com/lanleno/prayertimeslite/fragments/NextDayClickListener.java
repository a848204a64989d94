/*
 * Moves the shown day forward by one, with no upper limit, and restarts the task, which first
 * cancels any run still in progress.
 */
package com.lanleno.prayertimeslite.fragments;

import android.view.View;

class NextDayClickListener implements View.OnClickListener {
    final PrayerFragment fragment;

    NextDayClickListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.currentDay++;
        fragment.startPrayerTimeTask();
    }
}
