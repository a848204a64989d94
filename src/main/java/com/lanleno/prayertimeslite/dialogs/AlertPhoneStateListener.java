package com.lanleno.prayertimeslite.dialogs;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the alert sound while a call is ringing or active, and resumes it after. It reads the
 * activity's mediaPlayer on every call-state change.
 */
class AlertPhoneStateListener extends PhoneStateListener {

    final AdhanAlertDialogActivity dialogActivity;
    /** Set while a call holds the player paused; a paused player does not report playing. */
    private boolean pausedByCall;

    AlertPhoneStateListener(AdhanAlertDialogActivity dialogActivity) {
        super();
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if(state == TelephonyManager.CALL_STATE_RINGING) {
            //Incoming call: Pause music
            if(dialogActivity.mediaPlayer.isPlaying()) {
                dialogActivity.mediaPlayer.pause();
                pausedByCall = true;
            }

        } else if(state == TelephonyManager.CALL_STATE_IDLE) {
            //Not in call
            if(pausedByCall) {
                dialogActivity.mediaPlayer.start();
                pausedByCall = false;
            }

        } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
            //A call is dialing, active or on hold
            if(dialogActivity.mediaPlayer.isPlaying()) {
                dialogActivity.mediaPlayer.pause();
                pausedByCall = true;
            }

        }
        // The superclass is still notified after the player has been handled.
        super.onCallStateChanged(state, incomingNumber);
    }
}
