/*
 * Robolectric tests for the location search screen, which lists countries, then the chosen
 * country's cities, and stores the tapped city. Each test opens a fresh search activity and waits
 * for the country list to fill. It then drives the screen through the text fields, AppDriver row
 * taps and the location button, waiting on list counts or toasts before it checks. The last test
 * turns the location database path into a folder and checks that the splash shows the database
 * error and ends.
 */
package com.lanleno.prayertimeslite;

import static com.lanleno.prayertimeslite.AppDriver.tapRow;
import static com.lanleno.prayertimeslite.AppDriver.text;
import static com.lanleno.prayertimeslite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lanleno.prayertimeslite.activities.SplashActivity;
import com.lanleno.prayertimeslite.dialogs.SearchLocationActivity;
import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.utils.PreferencesManager;
import com.lanleno.prayertimeslite.utils.helper.DbHelperPrayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SearchLocationActivity search;
    private ListView countries;
    private ListView cities;

    @Before
    public void openSearch() {
        search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        countries = (ListView) search.findViewById(R.id.lv_country);
        cities = (ListView) search.findViewById(R.id.lv_city);
        // The tests read counts right after this, so the country list must have rows first.
        waitFor(() -> countries.getAdapter().getCount() > 0);
    }

    /**
     * Sets a search field and waits until the given list shows exactly count rows, so the count
     * serves as both the wait and the check.
     */
    private void type(int field, String text, ListView list, int count) {
        ((EditText) search.findViewById(field)).setText(text);
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    @Test
    public void listsAndFiltersCountriesThenTheirCities() {
        assertEquals(5, countries.getAdapter().getCount());
        // Filtering with PAK leaves a single country, and clearing the field brings back all 5.
        type(R.id.editText_search_country, "PAK", countries, 1);
        type(R.id.editText_search_country, "", countries, 5);

        tapRow(countries, R.id.tvCountryName, "Pakistan");
        // Tapping a country loads its cities. Pakistan has 4 with Islamabad first, and the filter
        // la leaves 2 of them.
        waitFor(() -> cities.getAdapter().getCount() == 4);
        assertEquals("Islamabad", text(cities.getAdapter().getView(0, null, cities), R.id.tvCityName));
        type(R.id.editText_search_city, "la", cities, 2);
    }

    @Test
    public void locationButtonListsTheNearestCitiesOrSaysThereIsNoFix() {
        tapRow(countries, R.id.tvCountryName, "France");
        waitFor(() -> cities.getAdapter().getCount() == 4);

        search.findViewById(R.id.button_loc).performClick();
        // With no enabled provider and no last known fix, the button shows the gps_error toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(search.getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());

        Location lyonAirport = new Location(LocationManager.GPS_PROVIDER);
        lyonAirport.setLatitude(45.72);
        lyonAirport.setLongitude(5.08);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This is a GPS fix near Lyon. After the second tap, the same 4 French cities come back
        // ordered by nearness, Lyon then Marseille.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lyonAirport);
        search.findViewById(R.id.button_loc).performClick();
        waitFor(() -> cities.getAdapter().getCount() == 4
                && text(cities.getAdapter().getView(0, null, cities), R.id.tvCityName).equals("Lyon"));
        assertEquals("Marseille", text(cities.getAdapter().getView(1, null, cities), R.id.tvCityName));
    }

    @Test
    public void choosingACityStoresItAndClosesTheSearch() {
        // The custom flag is set first so the test can see that choosing a city clears it.
        new PreferencesManager(app).setCustomPrayerSettings(true);
        tapRow(countries, R.id.tvCountryName, "Egypt");
        tapRow(cities, R.id.tvCityName, "Aswan");

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        City city = new DbHelperPrayer(app).getLocationBD();
        assertEquals("Aswan", city.getName());
        assertEquals("أسوان", city.getNameAr());
        // The stored city carries both its English and Arabic names and calculation method number
        // 5.
        assertEquals(5, city.getMethod());
        assertFalse(new PreferencesManager(app).isCustomPrayerSettings());
    }

    @Test
    public void splashShowsTheDatabaseErrorWhenTheLocationDatabaseCantBeOpened() {
        // a folder where the database file should be
        assertTrue(app.getDatabasePath("locations.db").delete() | app.getDatabasePath("locations.db").mkdirs());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(splash.getString(R.string.database_error), ShadowToast.getTextOfLatestToast());
        // With the database unreadable, the splash finishes on the database_error toast and starts
        // no further activity.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
