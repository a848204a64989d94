/*
 * Opens the fragment's offset dialog for the position captured when the row was bound.
 * PrayerTimeAdapter attaches one of these to each row's time text.
 */
package com.lanleno.prayertimeslite.adapters;

import android.view.View;

/**  Click Listener that calls Offset Method. */
class OffsetClickListener implements View.OnClickListener {

    final PrayerTimeAdapter adapter;
    final int position;


    OffsetClickListener(PrayerTimeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
            adapter.prayerFragment.openOffsetDialog(position);

    }
}
