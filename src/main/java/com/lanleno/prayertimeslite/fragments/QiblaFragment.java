/*
 * Shows a compass whose needle points from the location stored in the prayer database toward fixed
 * target coordinates. When the fragment is reported visible, getLocation reads that city, fills
 * the city and country labels in the chosen language and calls setCompass. setCompass turns the
 * needle image by the great-circle bearing and draws it centred on the ring as one bitmap. While
 * the fragment is resumed, orientation sensor events rotate that whole image by minus the device
 * heading. setUserVisibleHint(true) relies on onCreate having set the tracker and preferences, and
 * on onCreateView having bound the views.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanleno.prayertimeslite.AppController;
import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.utils.PreferencesManager;
import com.lanleno.prayertimeslite.utils.helper.DbHelperPrayer;

import java.util.Locale;

/**
 * Fragment which displays the compass
 */
public class QiblaFragment extends Fragment implements SensorEventListener {

    private static final String screenName = "Qibla Screen";
    /**
     * Destination latitude in degrees; with qiblaLong it is the fixed end point that bearing uses
     * for every compass drawing.
     */
    private static final double qiblaLat = 21.42251;
    private static final double qiblaLong = 39.82621;

    // record the compass picture angle turned
    private float currentDegree = 0f;

    // device sensor manager
    private SensorManager mSensorManager;

    // SharedPreferences
    private PreferencesManager preferencesManager;

    /**
     * Rebuilt on each setCompass call, so it follows a change of the stored location.
     */
    private Bitmap bitmapFinal;

    /**
     * Shows the composed needle-and-ring bitmap and is also the view that onSensorChanged rotates,
     * so the drawn bearing and the heading rotation add up.
     */
    private ImageView imageViewQibla;
    private TextView txt_city;
    private TextView txt_country;

    private Tracker mTracker;

    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north, from -180 to 180 as atan2 gives. Example: from (0, 0) to (0, 90), longDiff is π/2, y
     * = 1 and x = 0, so the result is 90, due east; to (0, -90) it is -90.
     */
    private static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longitude1 = Math.toRadians(lon1);
        double longitude2 = Math.toRadians(lon2);
        double longDiff = longitude2 - longitude1;
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        return (Math.atan2(y, x) * 180 / Math.PI);
    }

    /**
     * Each time the fragment is reported visible, the location is re-read and the compass redrawn,
     * so a city changed elsewhere shows up, and one analytics screen view is sent; a false hint
     * only reaches the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getLocation();
            // The screen becomes visible, send an analytics event
            // Analytics Event
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Registers at game rate for the orientation sensor, whose values[0] is the azimuth in
     * degrees; onPause removes the listener, so heading updates arrive only while the fragment is
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesManager = new PreferencesManager(getActivity());
        mTracker = ((AppController) getActivity().getApplication()).getDefaultTracker();
        mSensorManager = (SensorManager) getActivity().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Only inflates and binds the views; labels and compass stay empty until getLocation runs.
     * setLocale switches the shared Resources to the chosen language for later getString calls
     * such as the city-not-found message.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_compas, container, false);

        setLocale();
        imageViewQibla = (ImageView) v.findViewById(R.id.imageViewQibla);
        txt_city = (TextView) v.findViewById(R.id.txt_qibla_city);
        txt_country = (TextView) v.findViewById(R.id.txt_qibla_country);

        return v;
    }

    /**
     * Loads the stored city, picks the label texts by language, then draws the compass from its
     * coordinates. A SQLiteException from the read leaves labels and compass untouched and shows a
     * toast; an OutOfMemoryError while drawing keeps the labels just set.
     */
    private void getLocation() {
        double lat;
        double lng;
        try {
            City city = new DbHelperPrayer(getActivity()).getLocationBD();

            lat = city.getLatitude();
            lng = city.getLongitude();

            // update the compass button with country and city name
            switch (preferencesManager.getDefaultLanguage()) {
                // An empty preference means no language was chosen, so the device language
                // decides, using the same three branches as the outer switch.
                case "":
                    switch (Locale.getDefault().getLanguage()) {
                        case "ar":
                        case "ur":
                        case "fa":
                            // A city with no Arabic name falls back to its default name, while the
                            // country still uses the Arabic country name.
                            if (city.getNameAr() == null) {
                                txt_city.setText(city.getName());
                            } else {
                                txt_city.setText(city.getNameAr());
                            }
                            txt_country.setText(city.getCountryNameAr());
                            break;
                        case "fr":
                            txt_city.setText(city.getName());
                            txt_country.setText(city.getCountryNameFr());

                            break;
                        default:
                            txt_city.setText(city.getName());
                            txt_country.setText(city.getCountryName());
                            break;
                    }
                    break;
                case "ar":
                case "ur":
                case "fa":
                    if (city.getNameAr() == null) {
                        txt_city.setText(city.getName());
                    } else {
                        txt_city.setText(city.getNameAr());
                    }
                    txt_country.setText(city.getCountryNameAr());
                    break;
                case "fr":
                    txt_city.setText(city.getName());
                    txt_country.setText(city.getCountryNameFr());

                    break;
                default:
                    txt_city.setText(city.getName());
                    txt_country.setText(city.getCountryName());
                    break;
            }

            // Decoding and composing two bitmaps can exhaust memory; catching it here keeps the
            // labels set above.
            try {
                setCompass(lat, lng);
            } catch (OutOfMemoryError e) {
                Toast.makeText(getActivity(), "Memoire insufusante", Toast.LENGTH_LONG).show();
            }
        } catch (SQLiteException sqle) {
            Toast.makeText(getActivity(), getString(R.string.city_not_found), Toast.LENGTH_LONG).show();
            sqle.getStackTrace();
        }
    }

    private void setCompass(double lat, double lng) {
        // get the bitmap of the needle image
        Bitmap bitmapQibla = BitmapFactory.decodeResource(getResources(), R.drawable.needle);

        // get the bitmap of the ring image
        Bitmap bitmapCompass = BitmapFactory.decodeResource(getResources(), R.drawable.ring);

        // setup the matrix to rotate the needle image
        Matrix matrix = new Matrix();
        // Positive angles turn clockwise on screen, matching the bearing's clockwise-from-north
        // convention; -90 turns counter-clockwise. For angles that are not multiples of 90,
        // createBitmap enlarges the result to fit the turned needle, which is why combineImages
        // centres by size.
        matrix.postRotate((float) bearing(lat, lng, qiblaLat, qiblaLong));

        // create the bitmap for the rotated needle
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapQibla, 0, 0, bitmapQibla.getWidth(), bitmapQibla.getHeight(), matrix, true);

        // create the final bitmap with rotated needle plus the ring
        bitmapFinal = combineImages(rotatedBitmap, bitmapCompass);

        // update the image
        imageViewQibla.setImageBitmap(bitmapFinal);
    }

    /**
     * Combine needle image with the compass dial.
     *
     * @param bmp1 the rotated needle
     * @param bmp2 the compass dial
     * @return final bitmap
     */
    private Bitmap combineImages(Bitmap bmp1, Bitmap bmp2) {
        // The result has the dial's size, and the needle is placed so that the two centres match.
        // Example: a 400×400 dial and a 120×300 needle give offsets 200 - 60 = 140 and 200 - 150 =
        // 50. Integer division drops half pixels, and a needle larger than the dial gets negative
        // offsets and is clipped.
        int centerX, centerY;
        Bitmap bitmap;
        Canvas canvas;

        // offsets that center the needle on the dial
        centerX = (bmp2.getWidth() / 2) - (bmp1.getWidth() / 2);
        centerY = (bmp2.getHeight() / 2) - (bmp1.getHeight() / 2);

        // create an empty ARGB_8888 bitmap with the size of the dial
        bitmap = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);

        // initialize the canvas
        canvas = new Canvas(bitmap);

        // draw the compass dial
        canvas.drawBitmap(bmp2, 0f, 0f, null);
        // draw the rotated needle
        canvas.drawBitmap(bmp1, centerX, centerY, null);

        return bitmap;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The azimuth is rounded to whole degrees, so readings within the same degree give the
        // same target angle.
        float degree = Math.round(event.values[0]);
        // The start is moved by a full turn where that makes the turn shorter, e.g. from 359 to 1.
        if (-degree - currentDegree > 180)
            currentDegree += 360;
        else if (-degree - currentDegree < -180)
            currentDegree -= 360;
        // Turns the view about its own centre. Example: after azimuth 359, currentDegree is -359;
        // a new azimuth of 1 gives -1 - (-359) = 358 > 180, so the start becomes 1 and the view
        // turns only 2 degrees.
        RotateAnimation ra = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // With fillAfter the view stays at the end angle after the 100 ms animation, and the next
        // event starts from the angle saved below, so consecutive animations join without a jump.
        ra.setDuration(100);
        ra.setFillAfter(true);
        imageViewQibla.startAnimation(ra);
        currentDegree = -degree;
    }

    /**
     * A stored language code replaces the locale of the shared Resources, and an empty one resets
     * it to the device default; later resource lookups follow the change.
     */
    private void setLocale() {
        String language = preferencesManager.getDefaultLanguage();
        if (!language.isEmpty()) {
            Locale locale = new Locale(language);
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

    /* unregister the orientation sensor listener */
    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }
}
