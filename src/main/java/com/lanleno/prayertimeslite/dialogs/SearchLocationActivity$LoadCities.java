package com.lanleno.prayertimeslite.dialogs;

import android.os.AsyncTask;
import android.view.View;

/**
 * Loads the selected country's cities. Search and GPS lookup are blocked while it runs.
 */
class SearchLocationActivity$LoadCities extends AsyncTask<String, String, String> {
    final SearchLocationActivity activity;

    SearchLocationActivity$LoadCities(SearchLocationActivity activity) {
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
        // Runs on a background thread, and only assigns the field. The UI reads it in
        // onPostExecute.
        activity.cityArrayList = activity.locationHelper.findCityByCountry(activity.selectedCountry.getCountryCode());
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        activity.localisationButton.setEnabled(true);
        activity.et_search_city.setEnabled(true);
        // A new adapter is needed because cityArrayList now refers to a different list.
        activity.showCityList();
        activity.progressBarCity.setVisibility(View.GONE);
    }
}
