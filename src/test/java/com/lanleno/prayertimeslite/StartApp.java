package com.lanleno.prayertimeslite;

import static com.lanleno.prayertimeslite.AppDriver.text;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanleno.prayertimeslite.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (mvn -B test -Pstart): from the launcher through the
 * permissions and the splash to the prayer screen, where a first use picks the city in the search
 * (-Dcountry, -Dcity; France, Paris by default), or taps OK and keeps Makkah with an empty -Dcity=.
 * Prints the prayer screen and saves it as target/prayer-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = AppDriver.startApp().get();
        String city = System.getProperty("city", "Paris");
        if (city.isEmpty()) {
            AppDriver.tapDialogButton(main.getString(R.string.ok_title));
        } else {
            AppDriver.tapDialogButton(main.getString(R.string.menu_search));
            AppDriver.chooseCity(main, System.getProperty("country", "France"), city);
            AppDriver.waitForPrayers(main);
        }

        View screen = main.getWindow().getDecorView();
        System.out.println("Location:   " + text(screen, R.id.location_textView));
        System.out.println("Date:       " + text(screen, R.id.date_textView));
        System.out.println("Hijri date: " + text(screen, R.id.arabic_date_textView));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_prayer_time);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView countdown = row.findViewById(R.id.prayer_title_current);
            System.out.printf("  %-8s %s %s%n", text(row, R.id.prayer_title), text(row, R.id.prayer_time),
                    countdown.getVisibility() == View.VISIBLE ? "  next in " + countdown.getText() : "");
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/prayer-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/prayer-screen.png");
    }
}
