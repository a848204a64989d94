package com.lanleno.prayertimeslite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleno.prayertimeslite.activities.MainActivity;
import com.lanleno.prayertimeslite.activities.SplashActivity;
import com.lanleno.prayertimeslite.dialogs.SearchLocationActivity;
import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.utils.PreferencesManager;
import com.lanleno.prayertimeslite.utils.helper.DbHelperPrayer;
import com.lanleno.prayertimeslite.utils.helper.LocationHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: taps, dialogs, and the results that activities hand back. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper, and the app's background tasks, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher and grants the permissions it asks for. */
    public static ActivityController<SplashActivity> startSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());
        for (int i = 0; i < 2; i++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // the system's permission dialog answers through the activity's result
            Intent request = shadowSplash.peekNextStartedActivityForResult().intent;
            String[] permissions = shadowSplash.getLastRequestedPermission().requestedPermissions;
            shadowOf(splash.get().getApplication()).grantPermissions(permissions);
            shadowSplash.receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        }
        return splash;
    }

    /** Starts the launcher, grants the permissions it asks for, and opens the screen it hands on to. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<SplashActivity> splash = startSplash();
        ShadowActivity shadowSplash = shadowOf(splash.get());
        waitFor(splash.get()::isFinishing);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowSplash.getNextStartedActivity()).setup();
        waitForPrayers(main.get());
        return main;
    }

    /** Waits until the prayer list shows its rows. */
    public static void waitForPrayers(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_prayer_time);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
    }

    /** Taps the dialog button that shows text. */
    public static void tapDialogButton(String text) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which).getText().toString().equals(text)) {
                dialog.getButton(which).performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Taps the row of list that shows text. */
    public static void tapRow(ListView list, int textId, String text) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Picks a city in the search that the activity started for a result, and hands its result
     * back to the activity.
     */
    public static void chooseCity(Activity caller, String country, String city) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        ActivityController<SearchLocationActivity> search = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup();
        tapRow(search.get().findViewById(R.id.lv_country), R.id.tvCountryName, country);
        tapRow(search.get().findViewById(R.id.lv_city), R.id.tvCityName, city);
        ShadowActivity shadowSearch = shadowOf(search.get());
        shadowOf(caller).receiveResult(intent, shadowSearch.getResultCode(), shadowSearch.getResultIntent());
    }

    /** Sets the clock's hour for each test of a class, and restores the time zone after it. */
    public static ExternalResource clockHour(int hour) {
        return new ExternalResource() {
            private final TimeZone deviceZone = TimeZone.getDefault();

            @Override
            protected void before() {
                setClockHour(hour);
            }

            @Override
            protected void after() {
                TimeZone.setDefault(deviceZone);
            }
        };
    }

    /**
     * Sets the device's time zone so that its clock shows that hour now (the minutes stay); the
     * app reads the time of the day from it.
     */
    public static void setClockHour(int hour) {
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 11, 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** The city of the location database. */
    public static City city(String countryCode, String name) {
        for (City city : new LocationHelper(RuntimeEnvironment.getApplication()).findCityByCountry(countryCode)) {
            if (city.getName().equals(name))
                return city;
        }
        throw new AssertionError("no city " + name);
    }

    /** Stores the city of the location database as the chosen one, and marks the first use done. */
    public static City storeCity(String countryCode, String name) {
        City city = city(countryCode, name);
        new DbHelperPrayer(RuntimeEnvironment.getApplication()).addLocation(city);
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        preferences.setFirstTime(false);
        preferences.setPrayerDialogShown(true);
        return city;
    }

    /** Opens the main screen and waits for its prayer list. */
    public static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForPrayers(main.get());
        return main;
    }

    /** The text of the view id in the given row or screen. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
