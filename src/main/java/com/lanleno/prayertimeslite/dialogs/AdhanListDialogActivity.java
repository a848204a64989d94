/*
 * Lets the user pick the adhan sound from a list built from two parallel string arrays, and
 * previews sounds through playAdhan and stopAdhan. onCreate sets the locale before the layout,
 * wires the list to AthanItemClickListener and the button to StopClickListener, registers
 * AthanPhoneStateListener, and then fills and shows the list. Each playAdhan call replaces
 * mediaPlayer, so other code reads the field each time instead of keeping a reference. onDestroy
 * stops playback, unregisters the listener and releases the last player.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.adapters.AthanAdapter;
import com.lanleno.prayertimeslite.models.Athan;
import com.lanleno.prayertimeslite.utils.GlobalVariables;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

public class AdhanListDialogActivity extends Activity {
    /**
     * Package-visible because AthanPhoneStateListener reads this field on every call-state change.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Package-visible so AthanItemClickListener can save the chosen sound.
     */
    PreferencesManager preferenceManager;
    /**
     * Each item's index in this list equals its Athan id, since the list is filled in array order.
     */
    ArrayList<Athan> athanArrayList = new ArrayList<>();
    private ListView adhanListView;
    private AthanAdapter athanAdapter;
    private AthanPhoneStateListener phoneListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceManager = new PreferencesManager(getApplicationContext());
        setLocale();
        setContentView(R.layout.dialog_adhan_list);
        setFinishOnTouchOutside(false);
        Button stop = (Button) findViewById(R.id.stop);
        adhanListView = (ListView) findViewById(R.id.listview_adhan);
        adhanListView.setOnItemClickListener(new AthanItemClickListener(this));
        stop.setOnClickListener(new StopClickListener(this));
        phoneListener = new AthanPhoneStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Fills the list and sets the adapter, which stopAdhan and playAdhan both need when they
        // call notifyDataSetChanged.
        getAdhanTitle();

    }

    private void showAdhanTitle() {
        athanAdapter = new AthanAdapter(AdhanListDialogActivity.this, athanArrayList);
        adhanListView.setAdapter(athanAdapter);
    }

    private void getAdhanTitle() {

        // The two arrays are read in parallel: titles[1] and values[1] make up the item with id 1.
        // values needs at least as many entries as titles.
        final String[] titles = getResources().getStringArray(R.array.athan_titles);
        final String[] values = getResources().getStringArray(R.array.athan_values);
        for (int i = 0; i < titles.length; i++) {
            Athan mAthan = new Athan();
            mAthan.setId(i);
            mAthan.setTitle(titles[i]);
            mAthan.setValue(values[i]);
            athanArrayList.add(mAthan);
        }

        // The adapter is built only after the list is filled.
        showAdhanTitle();
    }

    /**
     * Stops and releases the current preview before replacing the player, so two sounds never
     * overlap. Load errors are logged, and the list is refreshed either way.
     */
    public void playAdhan(String athanValue) {
        stopAdhan();
        // The old player is released before it is replaced, so its resources are freed before a
        // new one starts.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(GlobalVariables.adhan_assets_folder + athanValue + ".mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("AdhanList", "adhan not played", e);
        }
        // Refreshes the rows after each play attempt, whether or not it succeeded.
        athanAdapter.notifyDataSetChanged();
    }

    public void stopAdhan() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        athanAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback before the release below, because isPlaying cannot be called on a
        // released player.
        stopAdhan();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED; onDestroy
        // then stops any preview.
        finish();
    }

    private void setLocale() {
        String keyLanguage = preferenceManager.getDefaultLanguage();
        // An empty preference falls back to Locale.getDefault(), as in the alert screen.
        if (!keyLanguage.isEmpty()) {
            Locale locale = new Locale(keyLanguage);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
        }
    }

}
