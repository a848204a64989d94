/*
 * RecyclerView adapter for the navigation drawer that shows each NavDrawerItem as a row with a
 * title and an icon resource. Views are inflated once per holder, their title and icon views are
 * cached in MyViewHolder, and onBindViewHolder fills them for each position.
 */
package com.lanleno.prayertimeslite.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.models.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {


    private LayoutInflater inflater;
    /**
     * The empty default is replaced by the list passed to the constructor.
     */
    private List<NavDrawerItem> data = Collections.emptyList();


    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so it takes the parent's layout
        // params while RecyclerView attaches the view itself.
        View v = inflater.inflate(R.layout.navigation_row, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(this, v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());
        try {
            // Only OutOfMemoryError is caught here; the title has already been set by then.
            holder.icon.setImageResource(current.getIcon());
        } catch (OutOfMemoryError e) {
            // the row is shown without its icon
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final NavigationDrawerAdapter adapter;
        TextView title;
        ImageView icon;

        public MyViewHolder(NavigationDrawerAdapter navigationDrawerAdapter, View itemView) {
            super(itemView);
            this.adapter = navigationDrawerAdapter;
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
