package com.lanleno.prayertimeslite.adapters;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleno.prayertimeslite.R;

/**  View holder for one prayer row: name, countdown, time and alarm icon. */
class PrayerTimeHolder extends RecyclerView.ViewHolder
{
    TextView txtPrayerName;
    TextView txtPrayerNameCurrent;
    TextView txtPrayerTime;
    ImageView alarmView;
    /** The countdown that writes to this row, cancelled when the row is recycled. */
    CountDownTimer countDownTimer;


    /**
     * Looks up the four row views once per inflated item. prayer_title_current holds the countdown
     * text and is shown only on the next prayer's row.
     */
    public PrayerTimeHolder(View itemView) {
        super(itemView);
        txtPrayerName =(TextView)itemView.findViewById(R.id.prayer_title);
        txtPrayerNameCurrent =(TextView)itemView.findViewById(R.id.prayer_title_current);
        txtPrayerTime=(TextView)itemView.findViewById(R.id.prayer_time);
        alarmView=(ImageView)itemView.findViewById(R.id.alarm);
    }

}
