/*
 * Keeps one SQLite table, city, with a row per city and the country's names repeated on each row,
 * and answers the app's location lookups from it. SQLiteOpenHelper calls onCreate only while the
 * database has no version yet, so the CSV import runs on the first successful construction, and
 * later constructions just open and close the file. Every query reads its cursor and then closes
 * both the cursor and the helper, so the next call reopens the database. findCityGps reuses the
 * same queries and only reorders their result by distance.
 */
package com.lanleno.prayertimeslite.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.models.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The location database: countries and their cities, filled once from the assets' locations.csv.
 * Constructing it opens and prepares the database, and throws SQLiteException when it can't; each
 * query opens it again and closes it.
 */
public class LocationHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "locations.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so an existing table
     * would keep its old rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String LOCATIONS_FILE = "locations.csv";

    private final Context context;

    public LocationHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening for writing forces onCreate to run now, so a missing or malformed CSV surfaces
        // as an SQLiteException from the constructor rather than from the first query.
        getWritableDatabase();
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (country_code TEXT, country_name TEXT, country_name_fr TEXT, "
                + "country_name_ar TEXT, name TEXT, name_ar TEXT, latitude REAL, longitude REAL, "
                + "time_zone REAL, method INTEGER)");
        // one line a city, after a header line; an empty Arabic name is stored as null
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(LOCATIONS_FILE), "UTF-8"))) {
            // The first line is the header, read only to be skipped.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // The limit -1 keeps trailing empty fields: "a,b,," splits into four entries
                // instead of two, so a row with an empty last column still reaches fields[9]. A
                // row with fewer than ten fields throws ArrayIndexOutOfBoundsException.
                String[] fields = line.split(",", -1);
                // Values are bound in the CREATE TABLE column order. A number that fails to parse
                // throws NumberFormatException and ends the whole import.
                db.execSQL("INSERT INTO city VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                        fields[0], fields[1], fields[2], fields[3], fields[4],
                        fields[5].isEmpty() ? null : fields[5], Double.parseDouble(fields[6]),
                        Double.parseDouble(fields[7]), Double.parseDouble(fields[8]), Integer.parseInt(fields[9])});
            }
        } catch (IOException | RuntimeException e) {
            // Since onCreate runs inside SQLiteOpenHelper's transaction, throwing here rolls back
            // the table and the rows inserted so far, and the next open tries the import again.
            throw new SQLiteException("the location data can't be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Country> getAllCountry() {
        ArrayList<Country> countries = new ArrayList<>();
        // DISTINCT covers all four name columns, so a country whose rows differ in its French or
        // Arabic name comes back once per variant.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT country_code, country_name, "
                + "country_name_fr, country_name_ar FROM city ORDER BY country_name", null);
        while (cursor.moveToNext()) {
            countries.add(new Country(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        close();
        return countries;
    }

    public ArrayList<City> findCityByCountry(String countryCode) {
        // An unknown code matches no rows and yields an empty list.
        return findCities("SELECT * FROM city WHERE country_code = ? ORDER BY name", new String[]{countryCode});
    }

    /**
     * The cities of that country nearest to the point first; of every country when none was
     * picked.
     */
    public ArrayList<City> findCityGps(final double latitude, final double longitude, String countryCode) {
        // A null or empty code reads every city in no set order, and a code reads that country's
        // cities by name; either list is then reordered below.
        ArrayList<City> cities = countryCode == null || countryCode.isEmpty()
                ? findCities("SELECT * FROM city", null) : findCityByCountry(countryCode);
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City city1, City city2) {
                // Distances are recomputed at every comparison. Collections.sort is stable, so
                // cities at equal distance keep their query order.
                return Float.compare(distance(city1, latitude, longitude), distance(city2, latitude, longitude));
            }
        });
        return cities;
    }

    private static float distance(City city, double latitude, double longitude) {
        // A one-element array asks distanceBetween only for the distance in meters, not for the
        // bearings it writes into longer arrays.
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, city.getLatitude(), city.getLongitude(), results);
        return results[0];
    }

    private ArrayList<City> findCities(String sql, String[] args) {
        ArrayList<City> cities = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            cities.add(getCity(cursor));
        }
        cursor.close();
        close();
        return cities;
    }

    /** The city in the cursor's current row, read by column name. */
    static City getCity(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must carry all nine columns read here, as a SELECT * on city does. name_ar comes
        // back null for rows imported with an empty Arabic name.
        return new City(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("name_ar")),
                cursor.getString(cursor.getColumnIndexOrThrow("country_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("country_name_fr")),
                cursor.getString(cursor.getColumnIndexOrThrow("country_name_ar")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("time_zone")),
                cursor.getInt(cursor.getColumnIndexOrThrow("method")));
    }
}
