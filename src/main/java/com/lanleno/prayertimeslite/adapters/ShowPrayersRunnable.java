package com.lanleno.prayertimeslite.adapters;

/**  A runnable which shows the prayer times again after the current count down is finished. */
class ShowPrayersRunnable implements Runnable
{
    final CurrentPrayerCountdown currentPrayerCountdown;

    /**
     * Constructor method.
     * @param countdown countdown
     */
    ShowPrayersRunnable(CurrentPrayerCountdown countdown)
    {
        currentPrayerCountdown = countdown;
    }

    @Override
    public void run() {
        // Hands the adapter's list back to the fragment so it is shown again after the countdown
        // ends.
        currentPrayerCountdown.adapter.prayerFragment.showPrayersTimes(currentPrayerCountdown.adapter.prayerTimes);
    }
}
