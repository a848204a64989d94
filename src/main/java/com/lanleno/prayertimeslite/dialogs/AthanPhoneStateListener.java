package com.lanleno.prayertimeslite.dialogs;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the preview while a call is ringing or active, and resumes it after. It reads the
 * activity's mediaPlayer on every change, because playAdhan replaces that player.
 */
class AthanPhoneStateListener extends PhoneStateListener {

    final AdhanListDialogActivity adhanListDialogActivity;
    /** Set while a call holds the player paused; a paused player does not report playing. */
    private boolean pausedByCall;

    AthanPhoneStateListener(AdhanListDialogActivity adhanListDialogActivity) {
        super();
        this.adhanListDialogActivity = adhanListDialogActivity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if(state == TelephonyManager.CALL_STATE_RINGING) {
            //Incoming call: Pause music
            if(adhanListDialogActivity.mediaPlayer.isPlaying()) {
                adhanListDialogActivity.mediaPlayer.pause();
                pausedByCall = true;
            }

        } else if(state == TelephonyManager.CALL_STATE_IDLE) {
            //Not in call
            if(pausedByCall) {
                adhanListDialogActivity.mediaPlayer.start();
                pausedByCall = false;
            }

        } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
            //A call is dialing, active or on hold
            if(adhanListDialogActivity.mediaPlayer.isPlaying()) {
                adhanListDialogActivity.mediaPlayer.pause();
                pausedByCall = true;
            }

        }
        // The superclass is still notified after the player has been handled.
        super.onCallStateChanged(state, incomingNumber);
    }
}
