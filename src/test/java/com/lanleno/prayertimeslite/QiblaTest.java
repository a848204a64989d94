/*
 * Robolectric tests for the Qibla page and the mosque rows. The first test stores a city, opens
 * MainActivity and switches to the Qibla page from the drawer. It reads the needle's bearing by
 * scanning the compass bitmap, feeds an orientation reading and checks the dial's end rotation,
 * then swaps the city and checks the needle again. Native graphics mode gives the compass bitmap
 * real drawn pixels for needleBearing to scan. The second test binds three MosqueAdapter rows and
 * checks how each distance is written.
 */
package com.lanleno.prayertimeslite;

import static com.lanleno.prayertimeslite.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleno.prayertimeslite.activities.MainActivity;
import com.lanleno.prayertimeslite.adapters.MosqueAdapter;
import com.lanleno.prayertimeslite.models.Mosque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiblaTest {

    /** Reads the needle's bearing off the compass image that the Qibla page shows. */
    private static double needleBearing(MainActivity main) {
        ImageView compass = (ImageView) main.findViewById(R.id.imageViewQibla);
        Bitmap image = ((BitmapDrawable) compass.getDrawable()).getBitmap();
        // the needle is a red triangle whose middle lies toward its base, away from its tip
        double x = 0, y = 0;
        // The needle's middle is the mean of the matching pixels' coordinates. With no red pixel,
        // count stays 0, both means become NaN and the bearing assertion fails.
        int count = 0;
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                int pixel = image.getPixel(i, j);
                if (Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100) {
                    x += i;
                    y += j;
                    count++;
                }
            }
        }
        double towardsTipX = image.getWidth() / 2.0 - x / count;
        double towardsTipY = image.getHeight() / 2.0 - y / count;
        // Screen y grows downward, so -towardsTipY measures upward, and atan2(x, up) gives degrees
        // clockwise from the top. A tip straight up gives 0, and one straight right gives
        // atan2(positive, 0) = 90. Adding 360 before the modulo turns a result such as -45 into
        // 315.
        return (Math.toDegrees(Math.atan2(towardsTipX, -towardsTipY)) + 360) % 360;
    }

    @Test
    public void needlePointsFromTheStoredCityToTheKaabaAndTheDialFollowsTheHeading() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before MainActivity opens, so one exists when the page
        // looks for it. The same sensor is fetched again later as the default orientation sensor
        // to address the event.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        AppDriver.storeCity("FR", "Paris");
        MainActivity paris = AppDriver.openMain().get();
        ((RecyclerView) paris.findViewById(R.id.drawerList)).getChildAt(1).performClick();
        // Bearings are degrees clockwise from the top of the image, with 3 degrees allowed either
        // way.
        assertEquals(119.2, needleBearing(paris), 3);
        View screen = paris.getWindow().getDecorView();
        assertEquals("Paris", text(screen, R.id.txt_qibla_city));
        assertEquals("France", text(screen, R.id.txt_qibla_country));

        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{90.4f, 0, 0}).build());
        Animation turn = paris.findViewById(R.id.imageViewQibla).getAnimation();
        // The animation needs sizes and a start time before getTransformation. Reading it at 1000
        // ms after a start of 0 is taken as its end state.
        turn.initialize(100, 100, 100, 100);
        turn.setStartTime(0);
        Transformation end = new Transformation();
        turn.getTransformation(1000, end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        // For a rotation by θ, the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so atan2
        // gives θ back. A heading of 90.4 that turns the dial by -90.4 falls inside the 0.5
        // tolerance.
        assertEquals(-90, Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X])), 0.5);

        // a pager shows the same page again after the city has changed
        AppDriver.storeCity("PK", "Karachi");
        // The test sets the visible hint on the fragment in the main container as a pager would,
        // and then expects the needle to follow Karachi.
        paris.getSupportFragmentManager().findFragmentById(R.id.container_body).setUserVisibleHint(true);
        assertEquals(267.7, needleBearing(paris), 3);
    }

    @Test
    public void mosqueRowsShowTheDistanceInMetresUpToOneKilometre() {
        // The activity is built but not set up; it serves only as the adapter's context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ListView list = new ListView(activity);
        list.setAdapter(new MosqueAdapter(activity, new ArrayList<>(Arrays.asList(
                new Mosque("Al-Noor", 350f), new Mosque("Al-Huda", 1000f), new Mosque("Al-Fath", 2345f)))));
        String[] distances = new String[3];
        for (int i = 0; i < 3; i++) {
            // A null convert view makes the adapter inflate a fresh row for each position.
            distances[i] = text(list.getAdapter().getView(i, null, list), R.id.tvDistance);
        }
        assertEquals("Al-Huda", text(list.getAdapter().getView(1, null, list), R.id.tvMosqueTitle));
        // Distances up to and including 1000 stay in metres with two decimals. 2345 is divided by
        // 1000 and rounded to two places, giving 2.35 km.
        assertEquals(Arrays.asList("350.00 m", "1000.00 m", "2.35 km"), Arrays.asList(distances));
    }
}
