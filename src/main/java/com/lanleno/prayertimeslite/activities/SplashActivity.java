/*
 * Shows a splash screen that applies the saved language, gets the location and phone-state
 * permissions asked for, prepares the location database off the main thread, and then opens
 * MainActivity after a two-second pause. Permissions are asked one at a time: onCreate checks
 * phone state only when location is already granted, otherwise the phone-state check waits for the
 * location answer in onRequestPermissionsResult. Every way through the permission chain ends by
 * starting TaskEndSplash, whose onPostExecute calls endSplash to post the delayed message that
 * splashHandler turns into the MainActivity launch.
 */
package com.lanleno.prayertimeslite.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanleno.prayertimeslite.AppController;
import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.utils.PreferencesManager;
import com.lanleno.prayertimeslite.utils.helper.LocationHelper;

import java.util.Locale;

public class SplashActivity extends Activity {

    /**
     * Analytics category for permission outcomes; the action joins a permission name and a result
     * suffix, e.g. "LocationPermission" + "-Denied" gives "LocationPermission-Denied".
     */
    private static final String GA_PERMISSION_EVENT_CATEGORY = "PermissionResult";

    private static final String GA_PERMISSION_LOCATION = "LocationPermission";
    private static final String GA_PERMISSION_PHONE_STATE = "PhoneStatePermission";
    private static final String GA_PERMISSION_GRANTED = "-Granted";
    private static final String GA_PERMISSION_DENIED = "-Denied";

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to tell which
     * permission an answer belongs to.
     */
    private final static int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private final static int MY_PERMISSIONS_REQUEST_PHONE_STATE = 2;

    /**
     * Message what value that splashHandler treats as "leave the splash"; splash_time is the delay
     * in milliseconds that endSplash adds once the database task is done.
     */
    private final static int strop_splash = 0;
    private final static long splash_time = 2000;
    private PreferencesManager preferenceManager;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, which is
     * the main thread, so startActivity and finish run on the UI thread.
     */
    private final transient Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case strop_splash:
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing after the launch keeps back in MainActivity from returning to the
                    // splash.
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /** Back or a rotation during the delay must not open MainActivity from this instance. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashHandler.removeMessages(strop_splash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceManager = new PreferencesManager(getApplicationContext());
        // Runs before setContentView so the splash layout and every getString below resolve in the
        // chosen language.
        setLocale();

        setContentView(R.layout.activity_splash);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // The && short-circuits: when location is missing its dialog is shown and phone state is
        // not checked yet, so onCreate shows at most one dialog. With both granted the database
        // task starts at once.
        if (checkLocationPermission() && checkPhoneStatePermission())
            new TaskEndSplash(this).execute();

    }

    /**
     * A null default tracker drops the event without error.
     */
    private void sendPermissionGAEvent(String action) {
        AppController application = AppController.getInstance();
        Tracker mTracker = application.getDefaultTracker();

        if (mTracker != null)
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(GA_PERMISSION_EVENT_CATEGORY)
                    .setAction(action)
                    .build());
    }


    private boolean checkLocationPermission() {
        return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                getString(R.string.explain_permission_location), MY_PERMISSIONS_REQUEST_LOCATION);
    }

    private boolean checkPhoneStatePermission() {
        return checkPermission(Manifest.permission.READ_PHONE_STATE,
                getString(R.string.explain_permission_phone_status), MY_PERMISSIONS_REQUEST_PHONE_STATE);
    }

    /**
     * check a permission is allowed or not
     *
     * @param permission  permission to check (example: READ_PHONE_STATE)
     * @param explanation  a brief permission description to show to user
     * @param request_code    request code (example : MY_PERMISSIONS_REQUEST_* )
     * @return   true if permission granted, false otherwise
     */
    private boolean checkPermission(final String permission, String explanation, final int request_code) {

        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;

        } else {
            // Not granted: an explanation that can only be closed with OK is shown, OK sends the
            // system request, and false returns at once; the answer arrives later in
            // onRequestPermissionsResult with request_code.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(explanation);
            builder.setTitle(getString(R.string.permission_msg_title));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{permission},
                            request_code);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        return false;
    }

    /**
     * Each answer is logged as granted or denied and the chain then moves on either way, so a
     * denial still leads to MainActivity. An empty grantResults counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendPermissionGAEvent(GA_PERMISSION_LOCATION + GA_PERMISSION_GRANTED);
                } else {
                    sendPermissionGAEvent(GA_PERMISSION_LOCATION + GA_PERMISSION_DENIED);
                }

                // Phone state comes next; if already granted the task starts here, otherwise its
                // dialog is shown and the task waits for that answer.
                if (checkPhoneStatePermission())
                    new TaskEndSplash(this).execute();

                return;
            }

            case MY_PERMISSIONS_REQUEST_PHONE_STATE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendPermissionGAEvent(GA_PERMISSION_PHONE_STATE + GA_PERMISSION_GRANTED);
                } else {
                    sendPermissionGAEvent(GA_PERMISSION_PHONE_STATE + GA_PERMISSION_DENIED);
                }
                // Phone state is the last permission asked, so its answer, granted or not, starts
                // the database task.
                new TaskEndSplash(this).execute();

            }

        }
    }

    /**
     * Expects a non-null language code; an empty one means the device default. A code such as "ar"
     * becomes new Locale("ar") in the resources configuration.
     */
    private void setLocale() {
        String language = preferenceManager.getDefaultLanguage();

        if (!language.isEmpty()) {
            Log.e("selected Language", language);
            Locale locale;
            locale = new Locale(language);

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

    /**
     * A static class keeps an explicit reference to the activity. On SQLiteException it shows a
     * toast and finishes the activity without opening MainActivity. A splash that back has closed
     * meanwhile opens nothing either.
     */
    public static class TaskEndSplash extends AsyncTask<String, String, String> {
        final SplashActivity activity;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the UI thread.
         */
        Boolean error = false;

        public TaskEndSplash(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // opening the helper prepares the location database
                new LocationHelper(activity.getApplicationContext());
            } catch (SQLiteException e) {
                error = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String x) {

            if (error) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.database_error), Toast.LENGTH_LONG).show();
                activity.finish();
            } else if (!activity.isFinishing())
                activity.endSplash();
            super.onPostExecute(x);
        }
    }


    /**
     * Package-private so the static task can call it from onPostExecute; the splash stays up
     * splash_time beyond the database preparation.
     */
    final void endSplash() {
        Message msg = new Message();
        msg.what = strop_splash;
        splashHandler.sendMessageDelayed(msg, splash_time);
    }

}
