package com.quasarix.otoreport;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app for a look at it: the stand-in server with the member's schedules, the state the
 * sign-in leaves, then JadwalTrxActivity under Robolectric; prints what the screen shows. Run as
 * the README says; `mvn test` leaves it out.
 */
public class AppHost extends ScreenFixture {
    @Test
    public void run() throws Exception {
        schedule("081234567890", "1", "", "20 Dec 2099", "08:00");
        schedule("081298765432", "2", "1", "1 Jan 2099", "7:30");
        schedule("085611112222", "2", "2", "1 Jan 2099", "19:45");
        open();

        System.out.println(info());
        for (int i = 0; i < list().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            System.out.println(text(row, R.id.item_schedule_type) + " | " + text(row, R.id.item_schedule_time)
                    + " | " + text(row, R.id.item_search_return));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
