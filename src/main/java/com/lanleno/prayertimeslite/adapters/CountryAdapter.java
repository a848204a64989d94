/*
 * Lists countries for SearchLocationActivity and filters them by name as the user types. The name
 * shown and searched depends on the device language: French uses the French name, Arabic, Urdu and
 * Persian use the Arabic name with a fallback to the default name when it is null, and other
 * languages use the default name. CountryFilter builds a new list and publishResults swaps it into
 * countryArrayList, while originCountryArrayList keeps the full list that an empty query or
 * resetData restores. Tapping a row hands its Country to getSelectedCountry.
 */
package com.lanleno.prayertimeslite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.dialogs.SearchLocationActivity;
import com.lanleno.prayertimeslite.models.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter implements Filterable {


    Context mContext;
    private static LayoutInflater layoutInflater = null;

    /**
     * The list currently shown; starts as the same object as originCountryArrayList, and filtering
     * only replaces the reference.
     */
    ArrayList<Country> countryArrayList;
    /**
     * The full list, returned unchanged for an empty or null query.
     */
    ArrayList<Country> originCountryArrayList;

    private Filter countryFilter;

    public CountryAdapter(Context context, ArrayList<Country> countryList) {
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        countryArrayList = countryList;
        originCountryArrayList = countryList;
    }

    @Override
    public int getCount() {
        return countryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.listitem_country, null);


        TextView countryName = (TextView) convertView.findViewById(R.id.tvCountryName);
        final Country country = countryArrayList.get(position);

        switch (Locale.getDefault().getLanguage()) {

            // The French branch uses getCountryNameFr alone, with no fallback to another name.
            case "fr":
                countryName.setText(country.getCountryNameFr());
                break;

            case "ar":
            case "ur":
            case "fa": {
                if (country.getCountryNameAr() == null)
                    countryName.setText(country.getCountryName());
                else
                    countryName.setText(country.getCountryNameAr());
            }
            break;

            default:
                countryName.setText(country.getCountryName());
        }

        // The context must be a SearchLocationActivity, since it is cast to one on every click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchLocationActivity) mContext).getSelectedCountry(country);
            }
        });

        return convertView;
    }


    public void resetData() {
        countryArrayList = originCountryArrayList;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for later calls.
        if (countryFilter == null)
            countryFilter = new CountryFilter(this);
        return countryFilter;
    }

    private static class CountryFilter extends Filter {

        private final CountryAdapter adapter;

        public CountryFilter(CountryAdapter countryAdapter) {
            super();
            this.adapter = countryAdapter;
        }

        /**
         * Filter runs this on a worker thread and publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();


            if (constraint == null || constraint.length() == 0) {

                results.values = adapter.originCountryArrayList;
                results.count = adapter.originCountryArrayList.size();
            } else {
                ArrayList<Country> selectedCountryList = new ArrayList<Country>();


                // Searches the currently shown list, so each query narrows the previous result;
                // widening a query only finds items the last result kept, until an empty query or
                // resetData brings back the full list.
                for (Country country : adapter.countryArrayList) {

                    switch (Locale.getDefault().getLanguage()) {
                        case "fr":
                            // Case-insensitive substring test, e.g. with a French device "alg"
                            // matches "Algérie".
                            if (country.getCountryNameFr().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                selectedCountryList.add(country);
                            }
                            break;

                        case "ar":
                        case "ur":
                        case "fa": {
                            // Same name choice as getView, so matches agree with what the row
                            // displays.
                            String name = country.getCountryNameAr() == null ? country.getCountryName() : country.getCountryNameAr();
                            if (name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                selectedCountryList.add(country);
                            }
                        }
                        break;

                        default:
                            if (country.getCountryName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                selectedCountryList.add(country);
                            }
                    }


                }
                results.values = selectedCountryList;
                results.count = selectedCountryList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the shown list with whatever performFiltering produced and redraws the
            // rows.
            adapter.countryArrayList = (ArrayList<Country>) results.values;
            adapter.notifyDataSetChanged();
        }
    }


}
