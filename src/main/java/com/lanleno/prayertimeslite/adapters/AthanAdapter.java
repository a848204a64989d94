/*
 * Shows adhan sounds as rows with a play or stop icon and lets the dialog activity play one at a
 * time. Tapping an icon clears the played flag on every other item, flips the tapped one, and
 * tells AdhanListDialogActivity to play that item's value or stop; each row picks its icon from
 * the flag when it is bound.
 */
package com.lanleno.prayertimeslite.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.dialogs.AdhanListDialogActivity;
import com.lanleno.prayertimeslite.models.Athan;

import java.util.ArrayList;

public class AthanAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Static, so each new adapter replaces the inflater that all instances use.
     */
    private static LayoutInflater layoutInflater = null;
    private final ArrayList<Athan> athanArrayList;

    public AthanAdapter(Context context, ArrayList<Athan> athanList) {
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        athanArrayList = athanList;
    }

    @Override
    public int getCount() {
        return athanArrayList.size();
    }

    /**
     * Rows read the list directly; getItem gives null and getItemId gives 0 for every position.
     */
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
            convertView = layoutInflater.inflate(R.layout.adhan_row, null);


        TextView adhanName = (TextView) convertView.findViewById(R.id.tvAthanName);
        final ImageView refreshIcon = (ImageView) convertView.findViewById(R.id.imgPlay);
        final Athan adhan = athanArrayList.get(position);

        adhanName.setText(adhan.getTitle());

        if (adhan.isPlayed())
            refreshIcon.setImageResource(R.drawable.ic_stop);
        else
            refreshIcon.setImageResource(R.drawable.ic_mini_play);


        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks do nothing unless the adapter was built with an AdhanListDialogActivity
                // as its context.
                if (mContext instanceof AdhanListDialogActivity) {
                    // Example: A is playing and B is tapped; resetIcon clears A, B was not played
                    // so it becomes played and playAdhan runs with B's value. Tapping B again sets
                    // it false and calls stopAdhan.
                    resetIcon(adhan);

                    if (adhan.isPlayed()) {
                        adhan.setIsPlayed(false);
                        ((AdhanListDialogActivity) mContext).stopAdhan();
                    } else {
                        adhan.setIsPlayed(true);
                        ((AdhanListDialogActivity) mContext).playAdhan(adhan.getValue());

                    }

                }
            }
        });

        return convertView;

    }

    /**
     * Compares by reference, so only the exact instance passed in keeps its flag.
     */
    final void resetIcon(Athan selectedAdhan) {

        for (Athan adhanItem : athanArrayList) {
            if (adhanItem != selectedAdhan)
                adhanItem.setIsPlayed(false);
            else Log.e("selected", selectedAdhan.toString());
        }

    }

}
