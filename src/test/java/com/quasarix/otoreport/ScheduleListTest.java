package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;

import com.quasarix.otoreport.library.DatabaseHelper;

import java.util.HashMap;

import org.junit.Test;

public class ScheduleListTest extends ScreenFixture {
    @Test
    public void openShowsTheMembersSchedulesAndRefreshesTheUserRow() throws Exception {
        schedule("0811111", "1", "", "1 Jan 2099", "08:00");
        schedule("0822222", "2", "1", "1 Jan 2099", "9:30");
        open();

        assertEquals("Schedules 1 to 2 of 2", info());
        assertEquals(2, list().getAdapter().getCount());
        HashMap row = (HashMap) list().getAdapter().getItem(1);
        assertEquals("Weekly", row.get("jenisjadwal"));
        assertEquals("Every Wednesday at 09:30", row.get("waktujadwal"));
        HashMap user = DatabaseHelper.getInstance(app).getUserDetails();
        assertEquals("150000", user.get("saldo"));
        assertEquals("Service is normal", user.get("flashnews"));
    }
}
