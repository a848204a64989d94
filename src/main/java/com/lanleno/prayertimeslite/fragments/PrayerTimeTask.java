/*
 * Runs one prayer-time computation for PrayerFragment. onPreExecute, on the UI thread, shows the
 * progress bar, hides the list and fills the date labels. doInBackground rebuilds
 * fragment.prayerTimeArrayList, and onPostExecute shows the list and hides the progress bar.
 */
package com.lanleno.prayertimeslite.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.lanleno.prayertimeslite.utils.PrayAlarm;

public class PrayerTimeTask extends AsyncTask<String, String, String> {
    final PrayerFragment fragment;

    public PrayerTimeTask(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.prayerProgressBar.setVisibility(View.VISIBLE);
        fragment.listView_prayer.setVisibility(View.INVISIBLE);
        fragment.showDateView(fragment.currentDay);
    }

    @Override
    protected String doInBackground(String... strings) {
        fragment.getPrayersTimes();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        fragment.showPrayersTimes(fragment.prayerTimeArrayList);
        fragment.prayerProgressBar.setVisibility(View.INVISIBLE);
        // Alarms are set from today's times only, never while another day is being viewed.
        if (fragment.currentDay == 0) {
            PrayAlarm prayAlarm = new PrayAlarm(fragment.getActivity());
            prayAlarm.getDateFromTime(fragment.prayerTimeArrayList);
        }
    }
}
