/*
 * Robolectric tests for the two Adhan dialogs. The alert opens with a prayer title, shows it with
 * the current time and plays the stored Adhan until stop or back is pressed. The list previews
 * sounds one at a time and stores the one picked. The tests read each activity's mediaPlayer, and
 * for the list each sound's played flag, to check playback.
 */
package com.lanleno.prayertimeslite.dialogs;

import static com.lanleno.prayertimeslite.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdhanDialogsTest {

    /** The player takes any sound that it is given; the asset still has to open. */
    @Before
    public void playerTakesTheSounds() {
        // ShadowMediaPlayer needs media info for each data source. Every source gets a length of
        // 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static AdhanAlertDialogActivity openAlert() {
        // The title extra carries the prayer name that the alert shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdhanAlertDialogActivity.class).putExtra("title", "Asr");
        return Robolectric.buildActivity(AdhanAlertDialogActivity.class, intent).setup().get();
    }

    @Test
    public void alertShowsThePrayerAndTheTimeAndPlaysTheChosenAdhanUntilStopOrBack() {
        new PreferencesManager(RuntimeEnvironment.getApplication()).setSelectedAlarmAthan("adhan3");
        AdhanAlertDialogActivity alert = openAlert();
        View screen = alert.getWindow().getDecorView();
        assertEquals("Asr", text(screen, R.id.title));
        // The expected time is formatted from the current clock as HH:mm in the default locale.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()), text(screen, R.id.time));
        assertTrue(alert.mediaPlayer.isPlaying());
        alert.findViewById(R.id.stop).performClick();
        assertFalse(alert.mediaPlayer.isPlaying());
        assertTrue(alert.isFinishing());

        // A second alert checks that back stops playback and closes the dialog, just as the stop
        // button does.
        AdhanAlertDialogActivity again = openAlert();
        again.onBackPressed();
        assertFalse(again.mediaPlayer.isPlaying());
        assertTrue(again.isFinishing());
    }

    @Test
    public void listPlaysOnePreviewAtATimeAndPickingOneStoresIt() {
        AdhanListDialogActivity list = Robolectric.buildActivity(AdhanListDialogActivity.class).setup().get();
        ListView adhans = (ListView) list.findViewById(R.id.listview_adhan);
        assertEquals(3, adhans.getAdapter().getCount());

        // A null convert view builds a fresh row, whose play button starts that row's preview.
        adhans.getAdapter().getView(0, null, adhans).findViewById(R.id.imgPlay).performClick();
        assertTrue(list.mediaPlayer.isPlaying());
        assertTrue(list.athanArrayList.get(0).isPlayed());
        View second = adhans.getAdapter().getView(1, null, adhans);
        second.findViewById(R.id.imgPlay).performClick();
        // Starting the second preview clears the first one's played flag, so only one sound is
        // marked at a time.
        assertFalse(list.athanArrayList.get(0).isPlayed());
        assertTrue(list.athanArrayList.get(1).isPlayed());
        // Rebinding position 1 onto its own row shows that the playing row now carries the stop
        // icon.
        View bound = adhans.getAdapter().getView(1, second, adhans);
        assertEquals(R.drawable.ic_stop, shadowOf(((ImageView) bound.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
        bound.findViewById(R.id.imgPlay).performClick();
        // Tapping the stop icon on the playing row stops the player.
        assertFalse(list.mediaPlayer.isPlaying());

        // Picking position 1 stores adhan2 with index 1 and finishes with RESULT_OK.
        adhans.performItemClick(second, 1, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication());
        assertEquals("adhan2", preferences.getSelectedAlarmAthan());
        assertEquals(1, preferences.getSelectedAlarmAthanIndex());
    }
}
