package com.lanleno.prayertimeslite.adapters;

import android.os.CountDownTimer;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

/**  A countdown to show the remaining time for current prayer. */
class CurrentPrayerCountdown extends CountDownTimer {
    final PrayerTimeHolder holder;
    final PrayerTimeAdapter adapter;

    /**
     * Constructor method.
     * @param adapter prayer time adapter
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     * @param _holder prayer time holder
     */
    CurrentPrayerCountdown(PrayerTimeAdapter adapter, long millisInFuture, long countDownInterval, PrayerTimeHolder _holder) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        holder =_holder;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Splits the remaining time into hours, leftover minutes and leftover seconds. For
        // example, 4,470,000 ms shows as "01:14:30".
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        holder.txtPrayerNameCurrent.setText(hms);

    }

    @Override
    public void onFinish() {

        holder.txtPrayerNameCurrent.setText("Athan!");
        // The Handler uses the looper of the thread running onFinish. The list is shown again
        // 10,000 ms (10 s) after "Athan!" appears.
        Handler handler = new Handler();
        ShowPrayersRunnable showPrayers = new ShowPrayersRunnable(this);
        handler.postDelayed(showPrayers,10000);

    }
}
