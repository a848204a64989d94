/*
 * Shows the alarm screen when a prayer alarm fires. It applies the saved language, shows the
 * passed title and the current time, wakes the screen for five seconds and plays the chosen adhan
 * from assets. onCreate sets the locale before setContentView and registers
 * AlertPhoneStateListener for call-state changes, then wakes the phone and plays. The stop button,
 * the back key and onDestroy all go through cancelAdhan. onDestroy also unregisters the phone
 * listener and releases the shared mediaPlayer.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanleno.prayertimeslite.AppController;
import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.utils.GlobalVariables;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AdhanAlertDialogActivity extends Activity {
    /**
     * Created with the activity and configured once by playAdhan. AlertPhoneStateListener pauses
     * and resumes this same instance.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    private PreferencesManager preferenceManager;
    private Tracker mTracker;
    private AlertPhoneStateListener phoneListener;
    private static final String screenName = "Azan alert Screen";

    @Override
    protected void onResume() {
        super.onResume();

        // mTracker is assigned in onCreate, which always runs before onResume.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceManager = new PreferencesManager(getApplicationContext());
        // Runs before setContentView so the layout's strings resolve in the chosen language.
        setLocale();
        setContentView(R.layout.dialog_adhan_alert);
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Touching outside does not dismiss the screen, so only the stop button or the back key
        // ends the alert.
        setFinishOnTouchOutside(false);
        TextView time = (TextView) findViewById(R.id.time);
        TextView title = (TextView) findViewById(R.id.title);
        TextView stop = (TextView) findViewById(R.id.stop);
        // The title extra is read only when extras exist; otherwise the layout's default text
        // stays.
        if (getIntent().getExtras() != null)
            title.setText(getIntent().getStringExtra("title"));
        String currentDateTimeString = getCurrentTime();
        time.setText(currentDateTimeString);
        stop.setOnClickListener(new CancelClickListener(this));
        phoneListener = new AlertPhoneStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Without a telephony service, calls do not pause the sound.
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Wake the device and hold the wake lock for 5 sec
        wakeUpPhone();
        playAdhan();
    }

    /**
     * Plays adhan_assets_folder + selected value + ".mp3" from assets. Any failure is logged,
     * which leaves a player that never started. mediaPlayer is always non-null after this runs.
     */
    private void playAdhan() {
        try {
            String athanValue = preferenceManager.getSelectedAlarmAthan();
            AssetFileDescriptor descriptor = getAssets().openFd(GlobalVariables.adhan_assets_folder + athanValue + ".mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            Log.e("AdhanAlert", "adhan not played", e);
        }
    }

    final void cancelAdhan() {

        // Only a playing player is stopped; a player that failed to start needs no stop.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before release, because isPlaying on a released MediaPlayer throws
        // IllegalStateException.
        cancelAdhan();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        mediaPlayer.release();
    }

    private String getCurrentTime() {
        String currentTime;
        SimpleDateFormat sdf;
        // Always 24-hour "HH:mm", such as 18:05, whatever time format the user chose.
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        currentTime = sdf.format(new Date());
        return currentTime;
    }

    private void setLocale() {
        // An empty preference falls back to Locale.getDefault(); otherwise the saved language code
        // builds the locale.
        String keyLanguage = preferenceManager.getDefaultLanguage();
        if (!keyLanguage.isEmpty()) {
            Locale locale = new Locale(keyLanguage);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key stops the sound and finishes, instead of the default behavior.
        cancelAdhan();
    }

    /**
     * Acquires the wake lock, and a Timer releases it 5 s later, independent of the activity's
     * lifetime, and then ends.
     */
    private void wakeUpPhone() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, rather than only
        // keeping an already-lit screen on.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "NotificationAlarmTag");
        wakeLock.acquire();
        Timer timer = new Timer();
        TimerTask task = new WakeLockReleaseTask(wakeLock, timer);
        // 5 * 1000 = 5000 ms until WakeLockReleaseTask releases the lock.
        timer.schedule(task,5 * 1000);
    }
}
