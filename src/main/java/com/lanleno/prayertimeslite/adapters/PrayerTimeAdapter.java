/*
 * Binds a list of prayer times to RecyclerView rows, gives the first time still ahead today a live
 * countdown, and wires each row's alarm icon and time text to the owning fragment. The constructor
 * fixes nextPrayerPos once through getNextPrayerPos. onBindViewHolder starts a
 * CurrentPrayerCountdown for that row, using the gap from getDiffInMilliSecond, and onViewRecycled
 * cancels it. Both time helpers read the same time-format preference and build today's time the
 * same way, so a change to one must be made in the other.
 */
package com.lanleno.prayertimeslite.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.fragments.PrayerFragment;
import com.lanleno.prayertimeslite.models.PrayerTime;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrayerTimeAdapter extends RecyclerView.Adapter<PrayerTimeHolder> {


    private LayoutInflater inflater;
    /**
     * Package-visible so the row listeners, and ShowPrayersRunnable through the countdown's
     * adapter, can call back into the fragment.
     */
    PrayerFragment prayerFragment;
    /**
     * Held by reference, not copied, so alarm flips made on its items show on the next bind, and
     * ShowPrayersRunnable hands this same list back to the fragment.
     */
    final ArrayList<PrayerTime> prayerTimes;
    /**
     * Computed once in the constructor, so the highlighted row does not advance while this adapter
     * lives; -1 means no row gets a countdown.
     */
    private int nextPrayerPos=-1;
    private PreferencesManager preferencesManager;

    /**
     * Constructor method.
     * @param c Context
     * @param fragment PrayerFragment
     * @param prayerArrayList Current Prayer List to show to use
     */
    public PrayerTimeAdapter(Context c, PrayerFragment fragment, ArrayList<PrayerTime> prayerArrayList)
    {
         inflater = LayoutInflater.from(c);
         prayerTimes =prayerArrayList;
         prayerFragment=fragment;

         // Must be set before getNextPrayerPos runs, because that method reads the time-format
         // preference through it.
         preferencesManager = new PreferencesManager(c);

        nextPrayerPos = getNextPrayerPos();
    }


    @Override
    public PrayerTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.prayer_list_item, parent, false);
        PrayerTimeHolder vh = new PrayerTimeHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(PrayerTimeHolder holder, int position) {
        PrayerTime current = prayerTimes.get(position);
        holder.txtPrayerName.setText(current.getPrayerName());
        holder.txtPrayerTime.setText(current.getPrayerTime());
        // Only the row at nextPrayerPos shows the countdown; when it is -1, every row takes the
        // else branch.
        if(nextPrayerPos==position)
        {
            holder.txtPrayerNameCurrent.setVisibility(View.VISIBLE);

            // Example: at 12:30:15 with a prayer at 13:00, the target is 13:00:00 today, so diff
            // is about 1,785,000 ms, counted down in 1000 ms ticks.
            long diff = getDiffInMilliSecond(current.getPrayerTime(),position);
            Log.e("diff", diff + "  " + current.getPrayerTime());
            // Kept on the holder so onViewRecycled can cancel the countdown that writes into this
            // row.
            holder.countDownTimer = new CurrentPrayerCountdown(this, diff, 1000, holder);
            holder.countDownTimer.start();
        }  else {
            // Holders are reused, so the countdown text must be hidden explicitly, or a recycled
            // row would keep showing it.
            holder.txtPrayerNameCurrent.setVisibility(View.GONE);
        }
        // Both branches are needed because a recycled ImageView keeps its previous image.
        if(current.isAlarm())
        {
            holder.alarmView.setImageResource(R.drawable.ic_alarm_on_black_24dp);
        } else {
            holder.alarmView.setImageResource(R.drawable.ic_alarm_off_black_24dp);
        }
        // New listeners on each bind capture this row's item and position.
        holder.alarmView.setOnClickListener(new AlarmClickListener(this, current, position));
        holder.txtPrayerTime.setOnClickListener(new OffsetClickListener(this, position));

    }

    /** Scrolling a row away, or a new adapter, recycles it: its countdown stops with it. */
    @Override
    public void onViewRecycled(PrayerTimeHolder holder) {
        if (holder.countDownTimer != null)
            holder.countDownTimer.cancel();
    }

    @Override
    public int getItemCount() {
        return prayerTimes.size();
    }

    /** Returns the position of the first prayer still to come today, or -1 if none. */
    private int getNextPrayerPos()
    {
        // counter is incremented before parsing, so it matches the list index even when a row
        // fails to parse; such a row is logged and skipped.
        int pos = -1 ;
        String current;
        int counter =-1;
        // Only the hours and minutes of the parsed Date are used; they are copied onto a calendar
        // that starts at the current time, so the date is today.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.getDefault());
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        for(PrayerTime _current: prayerTimes) {
            current = _current.getPrayerTime();
            counter++;
            try {
                Date date2 = formatter.parse(current);
                Calendar cal1 = Calendar.getInstance();
                cal1.set(Calendar.MINUTE, date2.getMinutes());
                cal1.set(Calendar.SECOND, 0);
                    // With format "2" the hour is read as a 12-hour value, 12 standing for 0.
                    // Position 0 (Fajr) is taken as AM and all later positions as PM.
                    if (preferencesManager.getDefaultTimeFormat().equals("2")) {
                        cal1.set(Calendar.HOUR, date2.getHours() % 12);
                        if(counter>0)
                        cal1.set(Calendar.AM_PM, Calendar.PM);
                        else
                            cal1.set(Calendar.AM_PM,Calendar.AM);

                    } else {
                        // With any other format the hour is taken as 24-hour, so "05:10" becomes
                        // 05:10:00 today.
                        cal1.set(Calendar.HOUR_OF_DAY, date2.getHours());
                    }

                // The first entry later than now wins, so this depends on the list being in time
                // order. Example: at 14:00 with 04:30, 12:15 and 15:40, pos is 2. A time in the
                // current minute counts as passed, because its seconds are set to 0.
                if (cal.before(cal1)) {
                    pos = counter;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // -1 when the list is empty or every time has passed.
        return pos;
    }

    /**
     * counter is the list position and is used only to choose AM or PM. The result is 0 when
     * parsing fails.
     */
    private long getDiffInMilliSecond(String prayerTime, int counter)
      {
          long diff = 0;
          SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.getDefault());
          Date now = new Date();
          Calendar cal = Calendar.getInstance();
          cal.setTime(now);

          try {
                      Date date2 = formatter.parse(prayerTime);
                      Calendar cal1 = Calendar.getInstance();
                      cal1.set(Calendar.MINUTE, date2.getMinutes());
                      cal1.set(Calendar.SECOND, 0);
                      if (preferencesManager.getDefaultTimeFormat().equals("2")) {
                          // Example with format "2": "01:15" at position 2 gives HOUR 1 with PM,
                          // which is 13:15.
                          cal1.set(Calendar.HOUR, date2.getHours() % 12);
                          if(counter>0)
                            cal1.set(Calendar.AM_PM,Calendar.PM);
                          else
                              cal1.set(Calendar.AM_PM, Calendar.AM);
                      } else {
                          cal1.set(Calendar.HOUR_OF_DAY, date2.getHours());
                      }
                      // Positive when the prayer is still ahead and negative when it has passed,
                      // both measured from the current time.
                      diff = cal1.getTimeInMillis() - cal.getTimeInMillis();
                      return diff;

          } catch (ParseException e) {
                      e.printStackTrace();
                  }
          return diff;
      }


}
