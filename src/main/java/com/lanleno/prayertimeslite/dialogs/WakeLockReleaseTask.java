package com.lanleno.prayertimeslite.dialogs;

import android.os.PowerManager;

import java.util.TimerTask;

class WakeLockReleaseTask extends TimerTask {
    final PowerManager.WakeLock wakeLock;

    WakeLockReleaseTask(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        // Runs on the Timer thread and releases the lock acquired in wakeUpPhone.
        wakeLock.release();
    }
}
