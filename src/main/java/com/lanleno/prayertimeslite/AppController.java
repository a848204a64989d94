package com.lanleno.prayertimeslite;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application. It keeps itself for getInstance and hands out one analytics tracker.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = new Tracker();
        return mTracker;
    }
}
