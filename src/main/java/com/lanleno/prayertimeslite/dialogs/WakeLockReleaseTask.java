package com.lanleno.prayertimeslite.dialogs;

import android.os.PowerManager;

import java.util.Timer;
import java.util.TimerTask;

class WakeLockReleaseTask extends TimerTask {
    final PowerManager.WakeLock wakeLock;
    final Timer timer;

    WakeLockReleaseTask(PowerManager.WakeLock wakeLock, Timer timer) {
        this.wakeLock = wakeLock;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Runs on the Timer thread and releases the lock acquired in wakeUpPhone, then ends it.
        wakeLock.release();
        timer.cancel();
    }
}
