/*
 * Shows one day's prayer times for the stored city, lets the user step between days, and sends
 * location search, offset editing and settings through activities started for a result. Each
 * change ends in startPrayerTimeTask, which cancels any running PrayerTimeTask and starts a new
 * one. That task fills the date labels, calls getPrayersTimes off the UI thread to rebuild
 * prayerTimeArrayList, then passes the list to showPrayersTimes. State shared with the package's
 * listeners and task sits in package-private fields: currentDay, the views, the list and
 * preferencesManager. Dialogs chain through those listener classes, and their flags in
 * preferencesManager decide which dialog appears next.
 */
package com.lanleno.prayertimeslite.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanleno.prayertimeslite.AppController;
import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.adapters.PrayerTimeAdapter;
import com.lanleno.prayertimeslite.dialogs.OffsetPrayerDialogActivity;
import com.lanleno.prayertimeslite.dialogs.SearchLocationActivity;
import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.models.PrayerTime;
import com.lanleno.prayertimeslite.utils.ArabicUtilities;
import com.lanleno.prayertimeslite.utils.Functions;
import com.lanleno.prayertimeslite.utils.GlobalVariables;
import com.lanleno.prayertimeslite.utils.PrayTime;
import com.lanleno.prayertimeslite.utils.PreferencesManager;
import com.lanleno.prayertimeslite.utils.helper.DbHelperPrayer;
import com.openappinfo.sdk.eula.EulaDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PrayerFragment extends Fragment {

    /**
     * Day offset from today used for both the date labels and the computation; 0 is today and
     * negative values are past days, and the arrow listeners change it without bounds.
     */
    int currentDay = 0;
    RecyclerView listView_prayer;
    ProgressBar prayerProgressBar;
    /**
     * Replaced on every task run by getPrayersTimes, and read by the task's onPostExecute and by
     * setPrayerAlarm when it redraws.
     */
    ArrayList<PrayerTime> prayerTimeArrayList;
    PreferencesManager preferencesManager;
    /**
     * Holds an empty City until getDefaultLocation loads the stored one from the database.
     */
    private City currentCity = new City();

    private TextView locationTextView;
    private TextView dateTextView;
    private TextView arabicDateTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;

    /** Taken at construction, because a pager can mark its first page visible before onCreate. */
    private Tracker mTracker = AppController.getInstance().getDefaultTracker();
    /**
     * Kept so a new run can cancel the previous one and onDestroy can stop the last one.
     */
    private PrayerTimeTask prayerTimeTask;
    private static final String screenName = "Prayer Screen";

//    BASIC FUNCTION

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all, so the share and search items
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends a screen view every time the page becomes visible, not only the first time.
        if (isVisibleToUser) {
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because view setup, the dialog listeners and the task
        // all read it.
        preferencesManager = new PreferencesManager(getActivity());
        AppController application = (AppController) getActivity().getApplication();
        // Replaces the tracker taken at construction with the one from this activity's
        // application.
        mTracker = application.getDefaultTracker();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GlobalVariables.request_code_search) {
            if (resultCode == Activity.RESULT_OK) {
                // A new city resets the view to today, reloads the label before recomputing, then
                // shows a summary of the calculation settings in effect for that city.
                currentDay = 0;
                getDefaultLocation();
                startPrayerTimeTask();
                openInfoConfigDialog();
            }
        }
        if (requestCode == GlobalVariables.request_code_offset) {
            if (resultCode == Activity.RESULT_OK) {
                // An offset change only needs the times recomputed; the city is unchanged.
                startPrayerTimeTask();
            }
        }
        // This runs whatever resultCode is, so times are recomputed even when the settings screen
        // is simply closed. The location is reloaded for a new language.
        if (requestCode == GlobalVariables.request_code_settings) {
            getDefaultLocation();
            startPrayerTimeTask();
            if (!preferencesManager.isPrayerDialogShown()) {
                openPrayerTimeInfoDialog();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer, container, false);

        // Views must be found before getDefaultLocation writes the label and the task touches the
        // progress bar and list.
        initLayout(view);
        getDefaultLocation();
        startPrayerTimeTask();
        // Only one dialog opens here: the first-use notice takes priority, and its OK button
        // chains to the info dialog if needed.
        if (preferencesManager.isFirstTime()) {
            openFirstUseDialog();
        } else {
            if (!preferencesManager.isPrayerDialogShown()) {
                openPrayerTimeInfoDialog();
            }
        }
        EulaDialog.show2(getActivity(), true);
        return view;
    }


    //    LAYOUT
    public void initAction() {
        leftImageView.setOnClickListener(new PreviousDayClickListener(this));
        // The left arrow steps back a day and the right arrow steps forward; both restart the
        // task.
        rightImageView.setOnClickListener(new NextDayClickListener(PrayerFragment.this));
    }

    public void initComponents(View mView) {
        listView_prayer = (RecyclerView) mView.findViewById(R.id.list_prayer_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView_prayer.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that changes to the items do not change the list's own size.
        listView_prayer.setHasFixedSize(true);
        locationTextView = (TextView) mView.findViewById(R.id.location_textView);
        dateTextView = (TextView) mView.findViewById(R.id.date_textView);
        arabicDateTextView = (TextView) mView.findViewById(R.id.arabic_date_textView);
        leftImageView = (ImageView) mView.findViewById(R.id.left_imageview);
        rightImageView = (ImageView) mView.findViewById(R.id.right_imageview);
        prayerProgressBar = (ProgressBar) mView.findViewById(R.id.prayer_progressBar);
        // Listeners are attached last because they need the arrow views found above.
        initAction();
    }

    public void initLayout(View mView) {
        // An empty saved language means follow the device locale. In both cases the resources
        // configuration is updated, so later getString and getStringArray calls, such as the
        // prayer names and the location format, use that language.
        String languageToLoad = preferencesManager.getDefaultLanguage();
        if (!languageToLoad.isEmpty()) {
            Locale locale = new Locale(languageToLoad);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } else {
            Locale locale = Locale.getDefault();
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
        initComponents(mView);
    }

    private void getDefaultLocation() {
        // Reads the saved city on every call, so a new search result or a settings change is
        // picked up.
        DbHelperPrayer dbHelper = new DbHelperPrayer(getActivity());
        currentCity = dbHelper.getLocationBD();

        String currentLanguage = preferencesManager.getDefaultLanguage();
        // The saved language takes priority; when it is empty, the device language goes through
        // the same three cases below.
        if (!currentLanguage.isEmpty()) {
            switch (currentLanguage) {
                case "ur":
                case "ar":
                case "fa":
                    // Arabic, Persian and Urdu put the country's Arabic name first, and fall back
                    // to the Latin city name when no Arabic one is stored.
                    if(currentCity.getNameAr() == null)
                        locationTextView.setText(getString(R.string.location, currentCity.getCountryNameAr(), currentCity.getName()));
                    else
                        locationTextView.setText(getString(R.string.location, currentCity.getCountryNameAr(), currentCity.getNameAr()));
                    break;
                case "fr":
                    // French puts the city first with the French country name; every other
                    // language uses the city and the default country name.
                    locationTextView.setText(getString(R.string.location, currentCity.getName(), currentCity.getCountryNameFr()));
                    break;
                default:
                    locationTextView.setText(getString(R.string.location, currentCity.getName(), currentCity.getCountryName()));
                    break;
            }
        } else {
            String language = Locale.getDefault().getLanguage();
            switch (language) {
                case "ur":
                case "ar":
                case "fa":
                    if(currentCity.getNameAr() == null)
                        locationTextView.setText(getString(R.string.location, currentCity.getCountryNameAr(), currentCity.getName()));
                    else
                        locationTextView.setText(getString(R.string.location, currentCity.getCountryNameAr(), currentCity.getNameAr()));
                    break;
                case "fr":
                    locationTextView.setText(getString(R.string.location, currentCity.getName(), currentCity.getCountryNameFr()));
                    break;
                default:
                    locationTextView.setText(getString(R.string.location, currentCity.getName(), currentCity.getCountryName()));
                    break;
            }
        }
    }

    //    PRAYER METHOD
    public void getPrayersTimes() {
        // The target date is now shifted by currentDay days; for example, currentDay -1 gives the
        // same clock time yesterday.
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DATE, currentDay);

        PrayTime prayers = new PrayTime();

        // Custom values are stored as strings and must parse as integers, or parseInt throws.
        // Otherwise the city's own method is used with Shafii Asr and no high-latitude adjustment,
        // which is also what getCurrentConfigMessage reports.
        if (preferencesManager.isCustomPrayerSettings()) {
            prayers.setCalcMethod(Integer.parseInt(preferencesManager.getDefaultOrganizationMethod()));
            prayers.setAsrJuristic(Integer.parseInt(preferencesManager.getDefaultJuristicMethod()));
            prayers.setAdjustHighLats(Integer.parseInt(preferencesManager.getDefaultAdjustHighLats()));
        } else {
            prayers.setCalcMethod(currentCity.getMethod());
            prayers.setAsrJuristic(prayers.getShafii());
            prayers.setAdjustHighLats(prayers.getNone());
        }
        prayers.setTimeFormat(Integer.parseInt(preferencesManager.getDefaultTimeFormat()));
        // Seven slots, one for each computed time; slots 1 and 4 carry no user offset and are the
        // same indexes the loop below skips.
        int[] offset = {preferencesManager.getOffsetFajr(), 0, preferencesManager.getOffsetDohr(), preferencesManager.getOffsetAsr(),
                0, preferencesManager.getOffsetMaghrib(), preferencesManager.getOffsetIchae()};
        prayers.tune(offset);
        // Starts from the city's standard offset, then adds the DST offset and, optionally, one
        // manual hour.
        double tzone = currentCity.getTimeZone();
        Log.v("myprayer", "tzone (without dst offset): " + tzone);
        // whole hours only
        tzone += cal.get(Calendar.DST_OFFSET) / 3600000L;
        if (preferencesManager.isDefaultDstSettings()) {
            tzone += 1;
        }
        Log.v("myprayer", "tzone (with dst offset): " + tzone);

        // Times come back as strings in the format set above, indexed like the offset array.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, currentCity.getLatitude(), currentCity.getLongitude(), tzone);
        String[] prayerNames = getResources().getStringArray(R.array.prayers_name);
        ArrayList<String> arrayPrayerNames = new ArrayList<>();
        Collections.addAll(arrayPrayerNames, prayerNames);
        // Alarm flags use the same indexing, with false at slots 1 and 4.
        ArrayList<Boolean> arrayAlarm = getArrayAlarm();
        prayerTimeArrayList = new ArrayList<>();
        for (int i = 0; i < arrayPrayerNames.size(); i++) {
            // Skipping indexes 1 and 4 turns seven names into five rows, taken from indexes 0, 2,
            // 3, 5 and 6. A row's position, 0 to 4, is the index later passed to setPrayerAlarm,
            // getOffset and getPrayerName.
            if (i == 1 || i == 4)
                continue;
            PrayerTime prayer = new PrayerTime(arrayPrayerNames.get(i), prayerTimes.get(i), arrayAlarm.get(i));
            prayerTimeArrayList.add(prayer);
        }
    }

    /**
     * Fills the Gregorian and Hijri date labels for the day nextDayDate away from today; the task
     * calls it on the UI thread from onPreExecute.
     */
    final void showDateView(int nextDayDate) {
        Functions functions = new Functions();
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DATE, nextDayDate);
        Date current = cal.getTime();
        // The stored setting must parse as an integer. The Hijri date is shifted by that setting
        // plus the viewed day; for example, a setting of 1 with nextDayDate -2 gives the Islamic
        // date of yesterday.
        Integer defaultPlusDayHijriCalendar = Integer.valueOf(preferencesManager.getSettingIslamicDate());
        DateTime dateTimeIslamic = new DateTime()
                .plusDays(defaultPlusDayHijriCalendar + nextDayDate)
                .withChronology(IslamicChronology.getInstance());
        String[] monthHijriArray = getResources().getStringArray(R.array.month_name);
        String currentLanguage = preferencesManager.getDefaultLanguage();

        DateTimeFormatter dateTimeFormatter;
        if (!currentLanguage.isEmpty()) {
            dateTimeFormatter = DateTimeFormat.forPattern("dd MMM yyyy").withLocale(new Locale(currentLanguage));

        } else {
            dateTimeFormatter = DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.getDefault());
        }
        String tmp = dateTimeIslamic.toString(dateTimeFormatter);
        String dateHijri2 = "";
        // Splits the text into day, month and year; parseInt needs the middle token to be digits,
        // and getMonthHijri replaces it with a name from month_name.
        String dateHijri[] = tmp.split(" ");
        dateHijri[1] = functions.getMonthHijri(monthHijriArray, Integer.parseInt(dateHijri[1]));

        // Rejoins the tokens with single spaces, leaving one trailing space.
        for (String aDateHijri : dateHijri) {
            dateHijri2 = dateHijri2 + aDateHijri + " ";
        }
        if (!currentLanguage.isEmpty()) {
            // Arabic, Persian and Urdu text is reshaped before display, and the Hijri line also
            // goes through getArabicNumber; other languages show both lines as formatted.
            switch (currentLanguage) {
                case "fa":
                case "ar":
                case "ur":
                    dateTextView.setText(ArabicUtilities.reshape(new SimpleDateFormat("EEEE dd MMM yyyy", new Locale(currentLanguage)).format(current)));
                    arabicDateTextView.setText(functions.getArabicNumber(ArabicUtilities.reshape(dateHijri2)));
                    break;
                default:
                    dateTextView.setText(new SimpleDateFormat("EEEE dd MMM yyyy", new Locale(currentLanguage)).format(current));
                    arabicDateTextView.setText(dateHijri2);
                    break;
            }
        } else {
            dateTextView.setText(new SimpleDateFormat("EEEE dd MMM yyyy", Locale.getDefault()).format(current));
            arabicDateTextView.setText(dateHijri2);
        }
    }


    /**
     * Builds a new adapter for the given list on every call, passing the fragment along with it.
     * When the fragment is detached, the adapter step is skipped but the list is still made
     * visible.
     */
    public void showPrayersTimes(ArrayList<PrayerTime> prayerTimeArrayList) {
        if (getActivity() != null) {
            PrayerTimeAdapter adapter = new PrayerTimeAdapter(getActivity(), PrayerFragment.this, prayerTimeArrayList);
            listView_prayer.setAdapter(adapter);
        }
        listView_prayer.setVisibility(View.VISIBLE);
    }

    //    OPTION MENU

    public void shareAction() {
        // Plain-text share whose body is built from this app's package name, offered through a
        // system chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_free));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareAction();
                break;
            case R.id.menu_search:
                openSearchDialog();
                break;
            default:
                break;
        }
        // Even handled items still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_prayer_dialog, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Seven alarm flags aligned with the computed times; slots 1 and 4 are always false and are
     * dropped along with those rows.
     */
    private ArrayList<Boolean> getArrayAlarm() {
        ArrayList<Boolean> arrayAlarm = new ArrayList<>();
        arrayAlarm.add(preferencesManager.isAlarmFajrEnable());
        arrayAlarm.add(false);
        arrayAlarm.add(preferencesManager.isAlarmDohrEnable());
        arrayAlarm.add(preferencesManager.isAlarmAsrEnable());
        arrayAlarm.add(false);
        arrayAlarm.add(preferencesManager.isAlarmMaghrebEnable());
        arrayAlarm.add(preferencesManager.isAlarmIchaeEnable());
        return arrayAlarm;
    }

    /**
     * The index is a row position from 0 to 4, not the seven-slot index used by getArrayAlarm, and
     * any other value stores nothing. The current list is then redrawn without recomputing the
     * times.
     */
    public void setPrayerAlarm(int index, Boolean value) {
        Log.e("setPrayerAlarm", index + " " + value);
        switch (index) {
            case 0:
                preferencesManager.setAlarmFajr(value);
                break;
            case 1:
                preferencesManager.setAlarmDohr(value);
                break;
            case 2:
                preferencesManager.setAlarmAsr(value);
                break;
            case 3:
                preferencesManager.setAlarmMaghreb(value);
                break;
            case 4:
                preferencesManager.setAlarmIchae(value);
                break;
        }
        showPrayersTimes(prayerTimeArrayList);
    }

    /**
     * Row positions 0 to 4 map to the five stored offsets; any other index gives 0.
     */
    private int getOffset(int index) {
        int offsetValue = 0;
        switch (index) {
            case 0:
                offsetValue = preferencesManager.getOffsetFajr();
                break;
            case 1:
                offsetValue = preferencesManager.getOffsetDohr();
                break;
            case 2:
                offsetValue = preferencesManager.getOffsetAsr();
                break;
            case 3:
                offsetValue = preferencesManager.getOffsetMaghrib();
                break;
            case 4:
                offsetValue = preferencesManager.getOffsetIchae();
                break;
            default:
                break;
        }
        return offsetValue;
    }

    //    Activity for result dialog
    final void openSearchDialog() {
        Intent myIntent = new Intent(getActivity(), SearchLocationActivity.class);
        startActivityForResult(myIntent, GlobalVariables.request_code_search);
    }

    /**
     * Passes the row position, its localized name and its current offset; an OK result makes
     * onActivityResult recompute the times.
     */
    public void openOffsetDialog(int index) {
        Intent myIntent = new Intent(getActivity(), OffsetPrayerDialogActivity.class);
        myIntent.putExtra("prayerIndex", index);
        myIntent.putExtra("prayerName", getPrayerName(index));
        myIntent.putExtra("offsetValue", getOffset(index));
        startActivityForResult(myIntent, GlobalVariables.request_code_offset);
    }

    /**
     * Every way of closing this dialog (back press, outside touch, OK or dismissal) sets the
     * prayer-dialog-shown flag through the three PrayerDialog listeners.
     */
    final void openPrayerTimeInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_dialog_info_prayers_time));
        builder.setMessage(getString(R.string.text_dialog_info_prayers_time))
                .setCancelable(true)
                .setOnCancelListener(new PrayerDialogCancelListener(this))
                .setPositiveButton(getString(R.string.ok_title),
                        new PrayerDialogOkListener(this));
        builder.setOnDismissListener(new PrayerDialogDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The ok_title button runs FirstUseOkListener and the menu_search button runs
     * FirstUseSearchListener. The dismiss listener clears the first-time flag however the dialog
     * closes.
     */
    private void openFirstUseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_dialog_notice));
        builder.setMessage(getString(R.string.text_dialog_notice))
                .setCancelable(false)
                .setOnCancelListener(new FirstUseCancelListener(this))
                .setPositiveButton(getString(R.string.ok_title),
                        new FirstUseOkListener(this))
                .setNegativeButton(getString(R.string.menu_search),
                        new FirstUseSearchListener(this));
        builder.setOnDismissListener(new FirstUseDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Summarizes the calculation settings after a city change. The ok_title button cancels the
     * dialog, which, like a back press, makes ReopenInfoDialogListener show the info dialog. The
     * settings button only dismisses it, so the info dialog then depends on the settings result
     * handler.
     */
    private void openInfoConfigDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.title_dialog_config_with_new_city));
        dialogBuilder.setMessage(getCurrentConfigMessage())
                .setCancelable(true)
                .setNegativeButton(getString(R.string.ok_title),
                        new ConfigCancelListener(this))
                .setPositiveButton(getString(R.string.prayer_settings_title),
                        new ConfigSettingsListener(this));
        dialogBuilder.setOnCancelListener(new ReopenInfoDialogListener(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Builds the summary from the same sources getPrayersTimes uses, so the text matches the
     * calculation in effect; the titles come from the index lookups below.
     */
    private String getCurrentConfigMessage() {
        StringBuilder msg = new StringBuilder("");
        PrayTime prayTime = new PrayTime();
        msg.append(getString(R.string.message_dialog_config_with_new_city));
        msg.append("\n").append("\n");
        if (preferencesManager.isCustomPrayerSettings()) {
            msg.append(getString(R.string.dialog_organyzation_method,
                    getSelectedPrayerMethod(Integer
                            .parseInt(preferencesManager
                                    .getDefaultOrganizationMethod()))))
                    .append("\n");
            msg.append(
                    getString(R.string.dialog_juristic_method,
                            getSelectedJuristicMethod(Integer
                                    .parseInt(preferencesManager
                                            .getDefaultJuristicMethod()))))
                    .append("\n");
            msg.append(
                    getString(R.string.dialog_adjust_high_lat_method,
                            getSelectedLatitudeMethod(Integer
                                    .parseInt(preferencesManager
                                            .getDefaultAdjustHighLats()))));
        } else {
            msg.append(
                    getString(R.string.dialog_organyzation_method,
                            getSelectedPrayerMethod(currentCity.getMethod())))
                    .append("\n");

            msg.append(
                    getString(R.string.dialog_juristic_method,
                            getSelectedJuristicMethod(prayTime.getShafii())))
                    .append("\n");


            msg.append(
                    getString(R.string.dialog_adjust_high_lat_method,
                            getSelectedLatitudeMethod(prayTime.getNone())));
        }
        msg.append("\n").append("\n");
        msg.append(getString(R.string.message_dialog_config_with_new_city_go_to_settings));

        return msg.toString();
    }

    /**
     * Maps a row position from 0 to 4 to its localized prayer title; any other value gives an
     * empty string.
     */
    private String getPrayerName(int index) {
        String prayerName = "";
        switch (index) {
            case 0:
                prayerName = getResources().getString(R.string.fajr_title);
                break;
            case 1:
                prayerName = getResources().getString(R.string.dohr_title);
                break;
            case 2:
                prayerName = getResources().getString(R.string.asr_title);
                break;
            case 3:
                prayerName = getResources().getString(R.string.maghrib_title);
                break;
            case 4:
                prayerName = getResources().getString(R.string.isha_title);
                break;
            default:
                break;
        }
        return prayerName;
    }


    /**
     * Returns the title at index, or an empty string when index is negative or past the end of the
     * array; for example, index 2 gives the third title.
     */
    public String getSelectedPrayerMethod(int index) {
        String[] prayerMethodArray = getResources().getStringArray(
                R.array.pref_select_prayer_method_title_list);
        String prayerMethodSelected = "";
        for (int i = 0; i < prayerMethodArray.length; i++) {
            if (i == index) {
                prayerMethodSelected = prayerMethodArray[i];
                break;
            }
        }
        return prayerMethodSelected;
    }

    /**
     * Same lookup over the juristic method titles.
     */
    public String getSelectedJuristicMethod(int index) {
        String[] juristicMethodArray = getResources().getStringArray(
                R.array.pref_select_juristic_method_title_list);
        String juristicMethodSelected = "";
        for (int i = 0; i < juristicMethodArray.length; i++) {
            if (i == index) {
                juristicMethodSelected = juristicMethodArray[i];
                break;
            }
        }
        return juristicMethodSelected;
    }

    /**
     * Same lookup over the high-latitude method titles.
     */
    public String getSelectedLatitudeMethod(int index) {
        String[] latitudeMethodArray = getResources().getStringArray(
                R.array.pref_select_adjust_high_lat_method_title_list);
        String latitudeMethodSelected = "";
        for (int i = 0; i < latitudeMethodArray.length; i++) {
            if (i == index) {
                latitudeMethodSelected = latitudeMethodArray[i];
                break;
            }
        }
        return latitudeMethodSelected;
    }

    //    Async Task
    private void cancelPrayerTimeTask() {
        // Only an unfinished task is cancelled; cancel(true) may interrupt doInBackground, and a
        // cancelled AsyncTask runs onCancelled instead of onPostExecute.
        if (prayerTimeTask != null && prayerTimeTask.getStatus() != AsyncTask.Status.FINISHED) {
            prayerTimeTask.cancel(true);
        }
    }

    final void startPrayerTimeTask() {
        // Cancelling first stops a superseded run from delivering its result. A new instance is
        // needed because an AsyncTask can execute only once.
        cancelPrayerTimeTask();
        prayerTimeTask = new PrayerTimeTask(PrayerFragment.this);
        prayerTimeTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending run so onPostExecute does not touch views after the fragment is
        // destroyed.
        cancelPrayerTimeTask();
    }
}
