/*
 * Lists cities for SearchLocationActivity and filters them by name as the user types. For Arabic,
 * Urdu and Persian device languages both display and search use the Arabic name, falling back to
 * the default name when it is null; other languages use the default name. CityFilter builds a new
 * list and publishResults swaps it in, while originCityArrayList stays the full list that an empty
 * query or resetData restores. Tapping a row hands its City to getSelectedCity.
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
import com.lanleno.prayertimeslite.models.City;

import java.util.ArrayList;
import java.util.Locale;

public class CityAdapter extends BaseAdapter implements Filterable {
    Context mContext;
    private static LayoutInflater layoutInflater = null;

    /**
     * Starts as the same list object as originCityArrayList; filtering replaces this reference and
     * never changes either list's contents.
     */
    ArrayList<City> filteredCityArrayList;
    final ArrayList<City> originCityArrayList;

    private Filter cityFilter;


    public CityAdapter(Context context, ArrayList<City> cityArrayList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        filteredCityArrayList = cityArrayList;
        originCityArrayList = cityArrayList;


    }

    @Override
    public int getCount() {
        return filteredCityArrayList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.listitem_city, null);


        TextView cityName = (TextView) convertView.findViewById(R.id.tvCityName);
        final City city = filteredCityArrayList.get(position);

        switch (Locale.getDefault().getLanguage()) {
            case "ar":
            case "ur":
            case "fa": {
                if (city.getNameAr() == null)
                    cityName.setText(city.getName());
                else
                    cityName.setText(city.getNameAr());
            }
            break;

            default:
                cityName.setText(city.getName());
        }

        // The context must be a SearchLocationActivity, since it is cast to one on every click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchLocationActivity) mContext).getSelectedCity(city);
            }
        });

        return convertView;
    }

    public void resetData() {
        filteredCityArrayList = originCityArrayList;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for later calls.
        if (cityFilter == null)
            cityFilter = new CityFilter(this);
        return cityFilter;
    }

    private static class CityFilter extends Filter {

        final CityAdapter adapter;

        CityFilter(CityAdapter cityAdapter) {
            super();
            this.adapter = cityAdapter;
        }

        /**
         * Filter runs this on a worker thread and publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();


            if (constraint == null || constraint.length() == 0) {

                results.values = adapter.originCityArrayList;
                results.count = adapter.originCityArrayList.size();
            } else {
                ArrayList<City> selectedCityList = new ArrayList<>();


                // Searches the currently shown list, not the full one, so each query narrows what
                // the last left: after "ca" leaves Cairo and Casablanca, "cas" keeps only
                // Casablanca, and going back to "ca" still finds only Casablanca until an empty
                // query or resetData.
                for (City city : adapter.filteredCityArrayList) {

                    switch (Locale.getDefault().getLanguage()) {
                        case "ar":
                        case "ur":
                        case "fa": {
                            String name = city.getNameAr() == null ? city.getName() : city.getNameAr();
                            // Case-insensitive substring test, e.g. "rab" matches "Rabat"; the
                            // name choice matches getView so hits agree with the displayed text.
                            if (name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                selectedCityList.add(city);
                            }
                        }
                        break;

                        default:
                            if (city.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                selectedCityList.add(city);
                            }
                    }

                }
                results.values = selectedCityList;
                results.count = selectedCityList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // A null result leaves the shown list unchanged.
            if (results.values != null) {
                adapter.filteredCityArrayList = (ArrayList<City>) results.values;
                adapter.notifyDataSetChanged();
            }
        }
    }

}
