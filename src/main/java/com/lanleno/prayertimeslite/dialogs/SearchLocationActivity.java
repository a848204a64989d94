/*
 * Runs a two-step location picker: a country list, then the cities of the chosen country, or
 * cities found from a GPS fix, and the chosen city is added to the prayer database. onCreate
 * attaches adapters over empty lists and starts the country load; getSelectedCountry flips the
 * ViewSwitcher to the city page and starts a city load; the locate button reads GPS and starts the
 * GPS city load. The three AsyncTask subclasses share state with the activity: each replaces a
 * list field in doInBackground, then rebuilds the matching adapter in onPostExecute. Each start
 * method cancels its own previous run first, and onDestroy cancels all three.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanleno.prayertimeslite.AppController;
import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.adapters.CityAdapter;
import com.lanleno.prayertimeslite.adapters.CountryAdapter;
import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.models.Country;
import com.lanleno.prayertimeslite.utils.GPSTracker;
import com.lanleno.prayertimeslite.utils.PreferencesManager;
import com.lanleno.prayertimeslite.utils.helper.DbHelperPrayer;
import com.lanleno.prayertimeslite.utils.helper.LocationHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SearchLocationActivity extends Activity {

    EditText et_search_country, et_search_city;
    /**
     * These lists are replaced wholesale by the load tasks, not filled in place, which is why
     * showCountryList and showCityList must run again after each load.
     */
    ArrayList<Country> countryArrayList = new ArrayList<>();
    ArrayList<City> cityArrayList = new ArrayList<>();

    ViewSwitcher viewSwitcher_search;
    Button localisationButton, returnButton;
    private Button cancelButton;
    CountryAdapter countryAdapter;
    CityAdapter cityAdapter;
    /**
     * Starts as a fresh Country and is replaced by getSelectedCountry; the city and GPS tasks read
     * its country code from whatever object is current.
     */
    Country selectedCountry = new Country();
    ProgressBar progressBarCountry, progressBarCity;
    /**
     * Sent to the analytics tracker on every onResume.
     */
    private static final String screenName = "Search Screen";
    private ListView listView_city;
    private ListView listView_country;
    private Tracker mTracker;
    private LoadAllCountries loadAllCountries;
    private LoadCitiesByGPS loadCitiesByGPS;
    private LoadCities loadCities;
    /**
     * Written by getLocation on the UI thread and read by LoadCitiesByGPS in the background.
     */
    double myLat, myLon;
    LocationHelper locationHelper;
    /**
     * True only after getLocation obtained a coordinate pair that is not both zero.
     */
    boolean gps = false;
    private PreferencesManager preferenceManager;

    @Override
    protected void onResume() {
        super.onResume();
        // Set screen name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferencesManager(getApplicationContext());
        // Applied before inflation and before setTitle, so the layout and the title strings come
        // from the chosen language.
        setLocale();
        setContentView(R.layout.activity_search_location);
        initLayout();
        setTitle(getString(R.string.select_country));
        AppController application = (AppController) getApplication();
        // The tracker is assigned before the early-exit path below, so onResume never meets a null
        // tracker on a normal start.
        mTracker = application.getDefaultTracker();
        initComponents();
        // If opening the location data throws SQLiteException, the user sees a toast and the
        // activity finishes; the return skips adapter setup and loading entirely.
        try {
            locationHelper = new LocationHelper(getApplicationContext());

        } catch (SQLiteException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.err_se), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Adapters over the still-empty lists are attached first, so the filter listeners and the
        // return button have adapters to act on before any load completes.
        showCountryList();
        showCityList();
        startLoadingCountry();

    }

    private void initLayout() {
        listView_country = (ListView) findViewById(R.id.lv_country);
        listView_city = (ListView) findViewById(R.id.lv_city);
        et_search_country = (EditText) findViewById(R.id.editText_search_country);
        et_search_city = (EditText) findViewById(R.id.editText_search_city);
        localisationButton = (Button) findViewById(R.id.button_loc);
        viewSwitcher_search = (ViewSwitcher) findViewById(R.id.vs_search_location);
        progressBarCountry = (ProgressBar) findViewById(R.id.progressBar_country);
        progressBarCity = (ProgressBar) findViewById(R.id.progressBar_city);
        returnButton = (Button) findViewById(R.id.button_return);
        cancelButton = (Button) findViewById(R.id.button_cancel);
    }

    private void initComponents() {
        listView_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes getSelectedCountry: it hides the button, restores the country title and
                // flips back. It then empties the city search and list and cancels both city
                // tasks, so a pending task runs onCancelled instead of onPostExecute and does not
                // rebuild the city list.
                returnButton.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.select_country));
                viewSwitcher_search.showPrevious();
                if (cityAdapter != null) {
                    cityAdapter.resetData();
                    cityAdapter.notifyDataSetChanged();
                }
                et_search_city.setText("");
                cityArrayList.clear();
                cancelLoadingCity();
                cancelLoadingCityGps();
            }
        });

        localisationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLocation runs synchronously and sets gps and the coordinates before the check
                // below.
                getLocation();
                if (gps) { //gps available

                    // Emptying the current list and notifying the adapter clears the visible
                    // cities while the GPS search runs.
                    cityArrayList.clear();
                    if (cityAdapter != null) {
                        cityAdapter.notifyDataSetChanged();
                    }

                    startLoadingCityGps();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.gps_error), Toast.LENGTH_LONG).show();
                }
            }
        });

        et_search_country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke resets the adapter and then filters with the whole text,
                // lower-cased in the default locale; for example, typing "Fr" filters with "fr".
                String text = s.toString().toLowerCase(Locale.getDefault());
                if (countryAdapter != null) {
                    countryAdapter.resetData();
                    countryAdapter.getFilter().filter(text);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().toLowerCase(Locale.getDefault());
                if (cityAdapter != null) {
                    cityAdapter.resetData();
                    cityAdapter.getFilter().filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The country must be stored before startLoadingCity, because LoadCities reads selectedCountry
     * in doInBackground.
     */
    public void getSelectedCountry(Country ctry) {
        //  Display city list of this country
        selectedCountry = ctry;
        setTitle(getString(R.string.select_city));
        viewSwitcher_search.showNext();
        returnButton.setVisibility(View.VISIBLE);
        startLoadingCity();
    }

    /**
     * Adds the city to the prayer database and returns RESULT_OK with an empty Intent. It also
     * clears the first-time flag and turns off custom prayer settings, so later screens use the
     * new location's defaults.
     */
    public void getSelectedCity(City city) {
        DbHelperPrayer dbHelperPrayer = new DbHelperPrayer(getApplicationContext());
        //adding selected city to database
        dbHelperPrayer.addLocation(city);
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        preferenceManager.setFirstTime(false); // after changing location
        preferenceManager.setCustomPrayerSettings(false); // don't use custom settings
        finish();
    }


    private void cancelLoadingCountry() {
        // The task is null before its first start and is skipped once finished; otherwise
        // cancel(true) also interrupts the background thread.
        if (loadAllCountries != null && loadAllCountries.getStatus() != AsyncTask.Status.FINISHED) {
            loadAllCountries.cancel(true);
        }
    }

    private void startLoadingCountry() {
        // Cancelling before creating the new task means only the latest task reaches
        // onPostExecute, unless an older one had already finished.
        cancelLoadingCountry();
        loadAllCountries = new LoadAllCountries(this);
        loadAllCountries.execute();
    }

    final void cancelLoadingCityGps() {
        if (loadCitiesByGPS != null && loadCitiesByGPS.getStatus() != AsyncTask.Status.FINISHED) {
            loadCitiesByGPS.cancel(true);
        }
    }

    final void startLoadingCityGps() {
        cancelLoadingCityGps();
        loadCitiesByGPS = new LoadCitiesByGPS(this);
        loadCitiesByGPS.execute();
    }

    final void cancelLoadingCity() {
        if (loadCities != null && loadCities.getStatus() != AsyncTask.Status.FINISHED) {
            loadCities.cancel(true);
        }
    }

    private void startLoadingCity() {
        cancelLoadingCity();
        loadCities = new LoadCities(this);
        loadCities.execute();
    }


    /**
     * A new adapter is created each time because the load tasks replace countryArrayList with a
     * new object; the old adapter would keep showing the old list.
     */
    final void showCountryList() {

        countryAdapter = new CountryAdapter(this, countryArrayList);

        listView_country.setAdapter(countryAdapter);

    }

    /**
     * Same reason as showCountryList: cityArrayList may have been swapped for a new list by
     * LoadCities or LoadCitiesByGPS.
     */
    final void showCityList() {

        cityAdapter = new CityAdapter(this, cityArrayList);

        listView_city.setAdapter(cityAdapter);

    }

    final void getLocation() {

        // A pair of zero coordinates counts as no fix: for example, lat 0 and lon 0 give gps
        // false, while lat 48.8 and lon 0 give true.
        GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
        if (gpsTracker.canGetLocation()) {
            myLat = gpsTracker.getLatitude();
            myLon = gpsTracker.getLongitude();
            // only if there's a value from GPS
            gps = myLat != 0 || myLon != 0;
        } else {
            gps = false;
        }

    }

    private void setLocale() {
        String strLang = preferenceManager.getDefaultLanguage();

        if (!strLang.isEmpty()) {
            Locale locale = new Locale(strLang);
            Resources res = getResources();
            // Change locale settings in the app display
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }else{
            Resources res = getResources();
            // Change locale settings in the app display
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cancel method tolerates a task that was never started, so this also holds when
        // onCreate exited early.
        cancelLoadingCityGps();
        cancelLoadingCity();
        cancelLoadingCountry();
    }

    /**
     * A static nested class with an explicit activity reference; onPreExecute shows the spinner
     * and disables country search until the list arrives.
     */
    static class LoadAllCountries extends AsyncTask<String, String, String> {
        final SearchLocationActivity activity;

        LoadAllCountries(SearchLocationActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.progressBarCountry.setVisibility(View.VISIBLE);
            activity.et_search_country.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... args) {
            // Runs off the UI thread and only swaps the activity's list field; the adapter is
            // rebuilt later, on the UI thread, in onPostExecute.
            activity.countryArrayList = activity.locationHelper.getAllCountry();
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {

            // Re-enables searching, wraps the new list in a fresh adapter and hides the spinner,
            // in that order.
            activity.et_search_country.setEnabled(true);
            activity.showCountryList();
            activity.progressBarCountry.setVisibility(View.GONE);
        }
    }

    static class LoadCities extends AsyncTask<String, String, String> {
        final SearchLocationActivity activity;

        LoadCities(SearchLocationActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.progressBarCity.setVisibility(View.VISIBLE);
            activity.et_search_city.setEnabled(false);
            // The locate button is disabled too, so a GPS search cannot be started while this one
            // fills the same list.
            activity.localisationButton.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... args) {
            // Uses the country code stored by getSelectedCountry before this task was started.
            activity.cityArrayList = activity.locationHelper.findCityByCountry(activity.selectedCountry.getCountryCode());
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            activity.localisationButton.setEnabled(true);
            activity.et_search_city.setEnabled(true);
            activity.showCityList();
            activity.progressBarCity.setVisibility(View.GONE);
        }
    }

    static class LoadCitiesByGPS extends AsyncTask<String, String, String> {
        final SearchLocationActivity activity;

        LoadCitiesByGPS(SearchLocationActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.progressBarCity.setVisibility(View.VISIBLE);
            activity.et_search_city.setEnabled(false);
            activity.localisationButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... args) {
            // Uses the coordinates from the last getLocation call together with the current
            // country's code.
            activity.cityArrayList = activity.locationHelper.findCityGps(activity.myLat, activity.myLon, activity.selectedCountry.getCountryCode());
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Mirrors LoadCities: it re-enables the controls it disabled, then rebuilds the city
            // adapter from the list just returned.
            activity.et_search_city.setEnabled(true);
            activity.localisationButton.setEnabled(true);
            activity.showCityList();
            activity.progressBarCity.setVisibility(View.GONE);
        }
    }
}
