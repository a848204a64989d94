package com.lanleno.prayertimeslite.dialogs;

import android.os.AsyncTask;
import android.view.View;

/**
 * Loads every country off the UI thread. The search field is disabled until the list is shown.
 */
class SearchLocationActivity$LoadAllCountries extends AsyncTask<String, String, String> {
    final SearchLocationActivity activity;

    SearchLocationActivity$LoadAllCountries(SearchLocationActivity activity) {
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
        // Replaces the list reference. The visible adapter keeps the old list until
        // showCountryList runs.
        activity.countryArrayList = activity.locationHelper.getAllCountry();
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {

        activity.et_search_country.setEnabled(true);
        activity.showCountryList();
        activity.progressBarCountry.setVisibility(View.GONE);
    }
}
