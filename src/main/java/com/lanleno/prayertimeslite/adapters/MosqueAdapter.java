/*
 * Lists mosques with their name and distance, showing the distance in kilometres when it is above
 * 1000 and in metres otherwise.
 */
package com.lanleno.prayertimeslite.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.models.Mosque;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MosqueAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so each new adapter replaces the inflater that all instances use.
     */
    private static LayoutInflater layoutInflater = null;
    private final ArrayList<Mosque> mosqueArrayList;

    public MosqueAdapter(Activity activity, ArrayList<Mosque> mosquesArrayList) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mosqueArrayList = mosquesArrayList;
    }

    @Override
    public int getCount() {
        return mosqueArrayList.size();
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
            convertView = layoutInflater.inflate(R.layout.mosque_row, null);


        TextView mosqueName = (TextView) convertView.findViewById(R.id.tvMosqueTitle);
        TextView mosqueDistance = (TextView) convertView.findViewById(R.id.tvDistance);

        mosqueName.setText(mosqueArrayList.get(position).getName());

        // Always prints two decimals and needs no integer digit: 0.5 gives ".50".
        DecimalFormat formatter = new DecimalFormat("######.00");


        // Example: 1500 is above 1000, so 1500 / 1000 = 1.5 is shown as "1.50" through xKM;
        // exactly 1000 is not above the threshold and shows as "1000.00" through xMeter.
        if (mosqueArrayList.get(position).getDistance() > 1000.0F)
            mosqueDistance.setText(activity.getResources()
                    .getString(R.string.xKM, formatter.format(mosqueArrayList.get(position).getDistance() / 1000.0F)));
        else
            mosqueDistance.setText(activity.getResources()
                    .getString(R.string.xMeter, formatter.format(mosqueArrayList.get(position).getDistance())));


        return convertView;


    }

}
