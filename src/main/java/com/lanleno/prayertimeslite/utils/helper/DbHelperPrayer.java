/*
 * Keeps one chosen city in a single-table SQLite database. The table is created and seeded the
 * first time the database is opened, with the city named "Makkah" among LocationHelper's cities
 * for the code "SA". addLocation later replaces every row with a new city, and getLocationBD reads
 * the first row back as a City. Both public methods close the helper when they finish.
 */
package com.lanleno.prayertimeslite.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanleno.prayertimeslite.models.City;

/**
 * Stores the city that the user chose, whose prayer times and Qibla the screens show; it is
 * Makkah until one is chosen.
 */
public class DbHelperPrayer extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "prayer.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public DbHelperPrayer(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns follow City's fields one for one, under the names that values() writes, so a
        // change here must be matched there.
        db.execSQL("CREATE TABLE location (name TEXT, name_ar TEXT, country_name TEXT, country_name_fr TEXT, "
                + "country_name_ar TEXT, latitude REAL, longitude REAL, time_zone REAL, method INTEGER)");
        // onCreate runs only when the database file is first made, so changing this seed leaves
        // existing installs as they are. If no city matches, the table starts empty.
        for (City city : new LocationHelper(context).findCityByCountry("SA")) {
            if (city.getName().equals("Makkah")) {
                db.insert("location", null, values(city));
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the stored city. */
    public void addLocation(City city) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps the table at one row, so the row getLocationBD reads is the city
        // added last.
        db.delete("location", null, null);
        db.insert("location", null, values(city));
        close();
    }

    private static ContentValues values(City city) {
        ContentValues values = new ContentValues();
        values.put("name", city.getName());
        values.put("name_ar", city.getNameAr());
        values.put("country_name", city.getCountryName());
        values.put("country_name_fr", city.getCountryNameFr());
        values.put("country_name_ar", city.getCountryNameAr());
        values.put("latitude", city.getLatitude());
        values.put("longitude", city.getLongitude());
        values.put("time_zone", city.getTimeZone());
        values.put("method", city.getMethod());
        return values;
    }

    /** The stored city. */
    public City getLocationBD() {
        Cursor cursor = getReadableDatabase().query("location", null, null, null, null, null, null, "1");
        // With no row, a blank City is returned: empty names and a zero position, zone and method.
        City city = cursor.moveToFirst() ? LocationHelper.getCity(cursor) : new City();
        cursor.close();
        close();
        return city;
    }
}
