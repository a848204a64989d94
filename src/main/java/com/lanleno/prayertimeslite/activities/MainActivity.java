/*
 * Builds the main screen: a drawer whose rows come from a label array and four icons, and which
 * call displayView with their adapter position. displayView closes the drawer and then does one of
 * two things. It either swaps the fragment in container_body through showFragment, which remembers
 * it in the fragment field, or it starts a settings activity. Opening the prayer-time settings
 * depends on that field holding the prayer fragment.
 */
package com.lanleno.prayertimeslite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.adapters.NavigationDrawerAdapter;
import com.lanleno.prayertimeslite.fragments.PrayerFragment;
import com.lanleno.prayertimeslite.fragments.QiblaFragment;
import com.lanleno.prayertimeslite.models.NavDrawerItem;
import com.lanleno.prayertimeslite.settings.PreferencesAlarm;
import com.lanleno.prayertimeslite.settings.PreferencesPrayerTime;
import com.lanleno.prayertimeslite.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the prayer times first, and a drawer that opens the prayer times, the Qibla, the
 * prayer-time settings and the alarm settings.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The fragment last shown. It is null until the first displayView, which onCreate makes with
     * position 0.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so its home icon follows opening and closing. syncState
        // then matches the icon to the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        // The home button must be shown for its taps to reach onOptionsItemSelected, and through
        // it the toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        final RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new NavigationDrawerAdapter(this, getDrawerItems()));
        // A row opens the screen at its position.
        drawerList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The listener is set whenever a row attaches, so rows created or recycled later
                // get one too. The position is read when the row is clicked, not when it attaches.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // A row no longer in the adapter gives NO_POSITION (-1), which falls to
                        // the default case and does nothing.
                        displayView(drawerList.getChildAdapterPosition(row));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        // Every creation, including one after a rotation, starts on the prayer times.
        displayView(0);
    }

    private List<NavDrawerItem> getDrawerItems() {
        String[] titles = getResources().getStringArray(R.array.nav_drawer_labels);
        int[] icons = {R.drawable.ic_nav_prayer, R.drawable.ic_nav_qibla, R.drawable.ic_nav_settings, R.drawable.ic_nav_alarm};
        List<NavDrawerItem> items = new ArrayList<>();
        // Title i gets icon i: 0 prayer, 1 Qibla, 2 settings, 3 alarm, matching the cases of
        // displayView.
        for (int i = 0; i < titles.length; i++) {
            items.add(new NavDrawerItem(titles[i], icons[i]));
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer. Any other item goes
        // to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The prayer-time settings are opened from the prayer screen, whose onActivityResult
     * recomputes the times when they close.
     */
    final void displayView(int position) {
        drawerLayout.closeDrawers();
        switch (position) {
            case 0:
                showFragment(new PrayerFragment());
                break;
            case 1:
                showFragment(new QiblaFragment());
                break;
            case 2:
                if (!(fragment instanceof PrayerFragment))
                    showFragment(new PrayerFragment());
                // The activity is started through the fragment so its result comes back to the
                // fragment's onActivityResult with request_code_settings. A fragment created just
                // above is already attached, because showFragment commits at once.
                fragment.startActivityForResult(new Intent(this, PreferencesPrayerTime.class),
                        GlobalVariables.request_code_settings);
                break;
            case 3:
                // The alarm settings return nothing, so they are started from the activity itself
                // and the shown fragment stays in place.
                startActivity(new Intent(this, PreferencesAlarm.class));
                break;
            default:
                break;
        }
    }

    /** The fragments do their page's work when told that they are visible. */
    private void showFragment(Fragment newFragment) {
        fragment = newFragment;
        // commitNow runs the replace synchronously, so the new fragment is added before
        // setUserVisibleHint and before case 2 of displayView uses it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commitNow();
        fragment.setUserVisibleHint(true);
    }
}
