package com.lanleno.prayertimeslite.dialogs;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the preview while a call is ringing or active. It reads the activity's mediaPlayer on
 * every change, because playAdhan replaces that player.
 */
class AthanPhoneStateListener extends PhoneStateListener {

    final AdhanListDialogActivity adhanListDialogActivity;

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
            }

        } else if(state == TelephonyManager.CALL_STATE_IDLE) {
            //Not in call
            if(adhanListDialogActivity.mediaPlayer.isPlaying()) {
                adhanListDialogActivity.mediaPlayer.start();
            }

        } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
            //A call is dialing, active or on hold
            if(adhanListDialogActivity.mediaPlayer.isPlaying()) {
                adhanListDialogActivity.mediaPlayer.pause();
            }

        }
        // The superclass is still notified after the player has been handled.
        super.onCallStateChanged(state, incomingNumber);
    }
}
