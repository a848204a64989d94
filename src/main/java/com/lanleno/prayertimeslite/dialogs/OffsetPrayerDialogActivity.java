/*
 * Lets the user adjust one prayer's time offset in steps of 1, kept between -60 and 60, starting
 * from the value in the launching Intent. The stored language is applied to the resources before
 * the layout is inflated, so that every string resolves in that language. Save writes the value
 * through the PreferencesManager setter that matches the prayer index and returns RESULT_OK.
 * Cancel closes the activity without storing anything.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.util.Locale;

public class OffsetPrayerDialogActivity extends Activity {
    TextView valueTextView;
    /**
     * offsetValue is the working value that the plus and minus buttons change; prayerIndex picks
     * which preference savePref writes when Save is pressed.
     */
    int offsetValue, prayerIndex;
    private PreferencesManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferencesManager(getApplicationContext());
        // Must run before setContentView and the getString calls below, or the layout and the
        // formatted value would use the previous configuration's language.
        setLocale();
        setContentView(R.layout.activity_offset_prayer_dialog);
        initLayout();
        // If an extra is missing, the index defaults to 0 (the first case in savePref) and the
        // offset defaults to 0.
        prayerIndex = getIntent().getIntExtra("prayerIndex", 0);
        String prayerName = getIntent().getStringExtra("prayerName");
        offsetValue = getIntent().getIntExtra("offsetValue", 0);
        // The offset is formatted through the value_int resource, so its sign and digits come from
        // that format; for example, 5 is passed as the integer 5.
        valueTextView.setText(getResources().getString(R.string.value_int, offsetValue));
        setTitle(prayerName);

    }

    private void initLayout() {
        valueTextView = (TextView) findViewById(R.id.tv_value);
        Button plusButton = (Button) findViewById(R.id.button_ok);
        Button minusButton = (Button) findViewById(R.id.button_minus);
        Button saveButton = (Button) findViewById(R.id.button_save);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper clamp: from 59 one press gives 60, and further presses leave it at 60
                // without refreshing the text.
                if (offsetValue < 60) {
                    offsetValue++;
                    valueTextView.setText(getResources().getString(R.string.value_int, offsetValue));
                }

            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower clamp, the mirror of the plus button: from -59 one press gives -60, then
                // nothing changes.
                if (offsetValue > -60) {
                    offsetValue--;
                    valueTextView.setText(getResources().getString(R.string.value_int, offsetValue));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets Android's default
                // cancelled result and no preference is written.
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the result is set, so a caller that rereads
                // preferences on RESULT_OK sees the new offset; the result Intent carries no
                // extras.
                savePref(prayerIndex, offsetValue);
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }


    /**
     * Maps indexes 0 to 4 to the five offset setters; any other index falls to default and writes
     * nothing, without any signal to the caller.
     */
    final void savePref(int prayerIndex, int offsetValue) {
        switch (prayerIndex) {
            case 0:
                preferenceManager.setOffsetFajr(offsetValue);
                break;
            case 1:
                preferenceManager.setOffsetDohr(offsetValue);
                break;
            case 2:
                preferenceManager.setOffsetAsr(offsetValue);
                break;
            case 3:
                preferenceManager.setOffsetMaghrib(offsetValue);
                break;
            case 4:
                preferenceManager.setOffsetIchae(offsetValue);
                break;
            default:
                break;
        }
    }

    private void setLocale() {
        String strLang = preferenceManager.getDefaultLanguage();

        // A non-empty language code builds a Locale from it; an empty one applies the device
        // default, so a blank preference does not leave an earlier override in place.
        if (!strLang.isEmpty()) {
            Locale locale = new Locale(strLang);
            Resources res = getResources();
            // Change locale settings in the app display
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }else{
            Resources res = getResources();
            // Change locale settings in the app display
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
        }
    }
}
