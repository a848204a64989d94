package com.lanleno.prayertimeslite.dialogs;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the alert sound while a call is ringing or active. It reads the activity's mediaPlayer on
 * every call-state change.
 */
class AlertPhoneStateListener extends PhoneStateListener {

    final AdhanAlertDialogActivity dialogActivity;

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
            }

        } else if(state == TelephonyManager.CALL_STATE_IDLE) {
            //Not in call
            if(dialogActivity.mediaPlayer.isPlaying()) {
                dialogActivity.mediaPlayer.start();
            }

        } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
            //A call is dialing, active or on hold
            if(dialogActivity.mediaPlayer.isPlaying()) {
                dialogActivity.mediaPlayer.pause();
            }

        }
        // The superclass is still notified after the player has been handled.
        super.onCallStateChanged(state, incomingNumber);
    }
}
