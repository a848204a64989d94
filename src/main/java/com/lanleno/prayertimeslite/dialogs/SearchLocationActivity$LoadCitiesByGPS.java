package com.lanleno.prayertimeslite.dialogs;

import android.os.AsyncTask;
import android.view.View;

/**
 * Finds cities near myLat and myLon. The location button is disabled so a second search can't
 * start.
 */
class SearchLocationActivity$LoadCitiesByGPS extends AsyncTask<String, String, String> {
    final SearchLocationActivity activity;

    SearchLocationActivity$LoadCitiesByGPS(SearchLocationActivity activity) {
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
        // selectedCountry is the default Country until a country has been picked.
        activity.cityArrayList = activity.locationHelper.findCityGps(activity.myLat, activity.myLon, activity.selectedCountry.getCountryCode());
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        activity.et_search_city.setEnabled(true);
        activity.localisationButton.setEnabled(true);
        // Rebinds the adapter to the list that doInBackground just assigned.
        activity.showCityList();
        activity.progressBarCity.setVisibility(View.GONE);
    }
}
