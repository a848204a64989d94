/*
 * Toggles one prayer's alarm flag on the shared model object, then passes the row's position and
 * the new value to the fragment's setPrayerAlarm. The alarm icon is drawn from this flag in
 * onBindViewHolder, so the icon changes only when that row is next bound.
 */
package com.lanleno.prayertimeslite.adapters;

import android.view.View;

import com.lanleno.prayertimeslite.models.PrayerTime;

class AlarmClickListener implements View.OnClickListener {

    final PrayerTimeAdapter adapter;
    final PrayerTime current;
    final int position;


    AlarmClickListener(PrayerTimeAdapter adapter, PrayerTime current, int position) {

        this.adapter = adapter;
        this.current = current;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(current.isAlarm())
        {
            current.setIsAlarm(false);

        } else {
            current.setIsAlarm(true);

        }
        adapter.prayerFragment.setPrayerAlarm(position, current.isAlarm());
    }
}
