/*
 * Drives the JadwalTrxActivity schedule list through ScreenFixture against an ApiServer seeded for
 * the signed-in member. Each test adds schedules with schedule or seed, opens or launches the
 * screen, and polls with await until the background requests reach the list, the info line or a
 * dialog before it asserts. Row actions go through the first row's popup, and the server's own
 * schedules list is read to confirm that a change reached it.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupMenu;

import com.quasarix.otoreport.library.DatabaseHelper;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleListTest extends ScreenFixture {
    @Test
    public void openShowsTheMembersSchedulesAndRefreshesTheUserRow() throws Exception {
        schedule("0811111", "1", "", "1 Jan 2099", "08:00");
        schedule("0822222", "2", "1", "1 Jan 2099", "9:30");
        open();

        // Both schedules fit on one 20-row page, so ApiServer's info line runs from offset+1 = 1
        // to min(0+20, 2) = 2, of 2.
        assertEquals("Schedules 1 to 2 of 2", info());
        assertEquals(2, list().getAdapter().getCount());
        HashMap row = (HashMap) list().getAdapter().getItem(1);
        assertEquals("Weekly", row.get("jenisjadwal"));
        // ApiServer.fill builds this text: frekuensi 1 picks "Weekly", the fixture's fixed hari
        // "3" picks DAYS[2] "Wednesday", and jam "9:30" is reformatted as HH:mm to 09:30.
        assertEquals("Every Wednesday at 09:30", row.get("waktujadwal"));
        // The list answer carries the member's saldo and flashnews, and the screen must store them
        // on the user row, which signIn created holding only idmem, kunci, level and pengirim.
        HashMap user = DatabaseHelper.getInstance(app).getUserDetails();
        assertEquals("150000", user.get("saldo"));
        assertEquals("Service is normal", user.get("flashnews"));
    }

    @Test
    public void showMoreAppendsTheNextPage() throws Exception {
        seed(25);
        open();
        // With 25 schedules the first page holds 20 rows plus a trailing row whose iddata is
        // "showmore", which makes 21 items.
        assertEquals(21, list().getCount());
        assertEquals("showmore", row(20).get("iddata"));

        // Tapping the showmore row fetches offset 20, which returns the last 5 rows. Nothing is
        // left after them, so the list settles at 20 + 5 = 25 with no new showmore row.
        tap(20);
        await(() -> list().getCount() == 25);
        assertEquals("Schedules 21 to 25 of 25", info());
        assertEquals("25", row(24).get("iddata"));
    }

    @Test
    public void pagingStartsANewListWithPageZeroAndEmptiesItWhenNothingIsLeft() throws Exception {
        seed(45);
        open();
        tap(20);
        // With 45 schedules the second page ends at 40, so 40 rows plus a showmore row make 41.
        await(() -> list().getCount() == 41);
        // Refresh must replace the list with page zero rather than append to it, so the count
        // falls back to 21.
        shadowOf(activity).clickMenuItem(R.id.action_update);
        await(() -> list().getCount() == 21);
        tap(20);
        await(() -> list().getCount() == 41);
        assertEquals("40", row(39).get("iddata"));
        assertEquals("showmore", row(40).get("iddata"));

        // With the server's list emptied, the refresh gets no rows. The screen must then show
        // str_result_none and drop the 41 old items.
        server.schedules.clear();
        shadowOf(activity).clickMenuItem(R.id.action_update);
        await(() -> info().equals(app.getString(R.string.str_result_none)));
        assertEquals(0, list().getCount());
    }

    @Test
    public void searchFiltersByDestinationAndRefreshDropsTheFilter() throws Exception {
        schedule("0811111", "1", "", "1 Jan 2099", "08:00");
        schedule("0822222", "1", "", "1 Jan 2099", "08:00");
        // ApiServer narrows the list only for a filter beginning with "tujuan=", so a result of 1
        // of 1 shows the query went out that way.
        launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "0822"));
        await(() -> info().equals("Schedules 1 to 1 of 1"));
        assertEquals("0822222", row(0).get("tujuan"));

        shadowOf(activity).clickMenuItem(R.id.action_update);
        await(() -> list().getCount() == 2);
    }

    @Test
    public void anEmptySearchLoadsNothing() {
        launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, ""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", info());
    }

    @Test
    public void deactivateAndActivateSwitchTheScheduleOnTheServer() throws Exception {
        // A daily repeat (jenis 2, frekuensi 3) is switched on when it is added, so its popup
        // offers deactivate but not activate.
        schedule("0811111", "2", "3", "1 Jan 2099", "08:00");
        open();
        assertEquals(null, popup().getMenu().findItem(R.id.action_activate));
        // The text is ApiServer.act's infotujuan, namaproduk "S10" + " to " + the destination,
        // followed by "switched off.".
        done(R.id.action_deactivate, "S10 to 0811111 switched off.");
        assertEquals("0", server.schedules.get(0).getString("status"));
        await(() -> "0".equals(row(0).get("status")));

        assertEquals(null, popup().getMenu().findItem(R.id.action_deactivate));
        done(R.id.action_activate, "S10 to 0811111 switched on.");
        assertEquals("1", server.schedules.get(0).getString("status"));
    }

    @Test
    public void actionsShowTheServersRefusals() throws Exception {
        schedule("0811111", "2", "3", "1 Jan 2099", "08:00");
        open();
        // With the server's list emptied, act finds no id and answers code 01, "Schedule not
        // found", which the screen shows under str_information.
        server.schedules.clear();
        choose(popup(), R.id.action_deactivate);
        AlertDialog refused = dialogTitled(app.getString(R.string.str_information));
        assertEquals("Schedule not found", shadowOf(refused).getMessage().toString());
        positive(refused);

        // A different kunci makes the 1011 key proof fail. ApiServer then answers code 04, and the
        // screen signs out by starting an activity with the logout extra.
        server.member.put("kunci", "another-key");
        choose(popup(), R.id.action_deactivate);
        positive(dialogTitled("Signed out"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("logout", false));
    }

    @Test
    public void aOneTimeScheduleThatHasRunOffersNeitherSwitch() throws Exception {
        // ApiServer shows a one-time schedule whose date has passed with status "9", and that
        // status must offer neither switch.
        schedule("0811111", "1", "", "1 Jan 2020", "08:00");
        open();
        PopupMenu popup = popup();
        assertNull(popup.getMenu().findItem(R.id.action_activate));
        assertNull(popup.getMenu().findItem(R.id.action_deactivate));
    }

    @Test
    public void removeAsksThenDeletesTheSchedule() throws Exception {
        schedule("0811111", "1", "", "1 Jan 2099", "08:00");
        open();
        choose(popup(), R.id.action_remove);
        AlertDialog confirm = dialogTitled(app.getString(R.string.str_confirm_please));
        positive(confirm);
        positive(dialogTitled("Done"));

        await(() -> info().equals(app.getString(R.string.str_result_none)));
        assertTrue(server.schedules.isEmpty());
    }

    @Test
    public void copyPutsTheScheduleOnTheClipboard() throws Exception {
        schedule("0811111", "1", "", "1 Jan 2099", "08:00");
        open();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        choose(popup(), R.id.action_copyorder);
        assertEquals("S10 to 0811111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("S10 to 0811111 copied", ShadowToast.getTextOfLatestToast());

        clipboard.clearPrimaryClip();
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getAdapter().getView(0, null, list()), 0, 0);
        assertEquals("S10 to 0811111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Each destination "08"+i is distinct, and each schedule is a repeat, so none is ever shown as
     * having run.
     */
    private void seed(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            schedule("08" + i, "2", "3", "1 Jan 2099", "08:00");
        }
    }

    private HashMap row(int position) {
        return (HashMap) list().getAdapter().getItem(position);
    }

    /** Chooses an action on the first row, checks the server's dialog and takes its OK. */
    private void done(int itemId, String message) {
        choose(popup(), itemId);
        AlertDialog result = dialogTitled("Done");
        assertEquals(message, shadowOf(result).getMessage().toString());
        positive(result);
    }
}
