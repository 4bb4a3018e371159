/*
 * Tests the schedule editor dialog of JadwalTrxActivity against the fixture's server, which holds
 * the schedules as JSON objects in server.schedules. The helpers act on whichever editor is
 * current, opened by start from intent extras or by modifyFirstRow from the list, and most of them
 * idle the main looper so listeners and follow-up dialogs have run before the next check. A save
 * goes through accept, a confirm dialog and a "Schedule saved" dialog.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends ScreenFixture {
    private AlertDialog editor;

    /**
     * Extras come as key, value pairs, as in "id", "S5"; the latest alert dialog after launch is
     * taken as the editor.
     */
    private void start(String... extras) {
        Intent intent = new Intent(app, JadwalTrxActivity.class);
        // An odd count of arguments makes the last key read past the end and throw.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        launch(intent);
        editor = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> info().length() > 0);
    }

    private void modifyFirstRow() {
        // Chooses action_modify in the popup; the editor it opens becomes the current dialog.
        choose(popup(), R.id.action_modify);
        editor = ShadowAlertDialog.getLatestAlertDialog();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void tab(int index) {
        RecyclerView tabs = view(R.id.scheduleOptions);
        // Idling first lets the RecyclerView lay out, since a holder only exists for a tab that
        // has been laid out.
        idle();
        tabs.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    private void select(int id, int position) {
        ((Spinner) view(id)).setSelection(position);
        // Idling after setSelection lets the spinner's selection listener run before the next
        // check.
        idle();
    }

    /**
     * Opens the picker from the field, sets the time and confirms it; the field then shows the
     * time as H:mm, such as 7:45.
     */
    private void pickTime(int id, int hour, int minute) {
        click(id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        positive(picker);
    }

    private void acceptAndConfirm() {
        click(R.id.dialog_schedule_accept);
        positive(ShadowAlertDialog.getLatestAlertDialog());
    }

    private JSONObject saved() throws Exception {
        positive(dialogTitled("Schedule saved"));
        // The last stored schedule; for an edit that is only the edited one while the server holds
        // a single schedule.
        return server.schedules.get(server.schedules.size() - 1);
    }

    @Test
    public void extrasOpenAFilledNewEditorAndAWeeklyScheduleIsSaved() throws Exception {
        start("id", "S5", "tujuan", "0812345", "namaproduk", "Pulsa 5", "namaprovider", "Tel",
                "qty", "2", "enduser", "EU9", "descnotujuan", "Phone", "titleqty", "Qty", "titlenoenduser", "Customer");
        assertEquals("New schedule", text(R.id.text_editor_title));
        assertEquals("0812345", text(R.id.text_destination));
        assertEquals("S5", text(R.id.text_product_code));

        click(R.id.radiobutton_schedule_repeat);
        tab(0);
        // Selecting position 3 first makes position 4 a change even when the spinner already stood
        // there; position 4 is Friday, stored as hari "5".
        select(R.id.spinner_day, 3);
        select(R.id.spinner_day, 4);
        pickTime(R.id.edit_time_weekly, 7, 45);
        assertEquals("7:45", text(R.id.edit_time_weekly));
        acceptAndConfirm();
        JSONObject stored = saved();

        assertFalse(editor.isShowing());
        await(() -> list().getAdapter().getCount() == 1);
        assertEquals("Every Friday at 07:45", ((HashMap) list().getAdapter().getItem(0)).get("waktujadwal"));
        // jenis "2" is a repeating schedule and frekuensi "1" weekly; the picked 7:45 is stored
        // with two-digit hours and seconds.
        assertEquals("2", stored.get("jenis"));
        assertEquals("1", stored.get("frekuensi"));
        assertEquals("5", stored.get("hari"));
        assertTrue(stored.getString("tanggal").endsWith(" 07:45:00"));
        assertEquals("0812345", stored.get("tujuan"));
        assertEquals("2", stored.get("qty"));
        assertEquals("EU9", stored.get("enduser"));
        assertEquals("Qty", stored.get("textqty"));
        assertEquals("Customer", stored.get("textnoenduser"));
    }

    @Test
    public void outputOpensTheMatchingProductAndAOnceScheduleTakesThePickedDate() throws Exception {
        start("id", "X1", "tujuan", "0813", "output", "{\"0101\":[{\"kode\":\"X1\",\"bnama\":\"Prov\",\"nama\":\"Name\"},"
                + "{\"kode\":\"OTHER\",\"bnama\":\"B\",\"nama\":\"N\"}]}");
        // Only one dialog has a text_provider view, so the editor opened once, for the entry whose
        // kode matches the id X1, not for OTHER.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.text_provider) != null).count());
        assertEquals("X1", text(R.id.text_product_code));
        assertEquals("Prov", text(R.id.text_provider));
        assertEquals("Name", text(R.id.text_product_name));

        click(R.id.edit_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 2 is March, shown as "7 Mar 2099" and stored as
        // 2099-03-07.
        picker.updateDate(2099, 2, 7);
        positive(picker);
        assertEquals("7 Mar 2099", text(R.id.edit_date));
        acceptAndConfirm();
        JSONObject stored = saved();

        assertEquals("1", stored.get("jenis"));
        assertTrue(stored.getString("tanggal").startsWith("2099-03-07 "));
    }

    @Test
    public void modifyOpensTheStoredMonthlyScheduleAndSavesTheNewDate() throws Exception {
        schedule("0814", "2", "2", "1 Jan 2099", "12:30");
        int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1; // never the editor's default
        server.schedules.get(0).put("tgl", String.valueOf(date));
        open();
        modifyFirstRow();
        assertEquals("Edit schedule", text(R.id.text_editor_title));
        assertTrue(((RadioButton) view(R.id.radiobutton_schedule_repeat)).isChecked());
        assertEquals(date - 1, ((Spinner) view(R.id.spinner_date)).getSelectedItemPosition());
        assertEquals("12:30", text(R.id.edit_time_monthly));

        // Picks the next date round the 28: for date 6 this is position 6, stored as tgl "7"; for
        // date 28 it is position 0, stored as "1".
        select(R.id.spinner_date, date % 28);
        acceptAndConfirm();
        JSONObject stored = saved();

        // Still one schedule with id "1", so the edit replaced it rather than adding another.
        assertEquals(1, server.schedules.size());
        assertEquals("1", stored.get("id"));
        assertEquals(String.valueOf(date % 28 + 1), stored.get("tgl"));
        assertEquals("2", stored.get("frekuensi"));
    }

    @Test
    public void radioAndTabsSwitchTheFieldsAndAWeeklyEditOpensOnItsDay() throws Exception {
        schedule("0815", "2", "1", "1 Jan 2099", "9:30");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // tomorrow in the app's Monday-1 numbering
        server.schedules.get(0).put("hari", String.valueOf(day));
        start("id", "S5", "tujuan", "0816");
        assertTrue(shown(R.id.schedule_once));
        assertFalse(shown(R.id.schedule_repeat));
        click(R.id.radiobutton_schedule_repeat);
        assertFalse(shown(R.id.schedule_once));
        assertTrue(shown(R.id.schedule_repeat));
        assertTrue(shown(R.id.scheduleDatesContainer));
        tab(0);
        assertTrue(shown(R.id.scheduleDaysContainer));
        assertFalse(shown(R.id.scheduleDatesContainer));
        tab(1);
        assertTrue(shown(R.id.scheduleDatesContainer));
        assertFalse(shown(R.id.scheduleDaysContainer));
        tab(2);
        assertTrue(shown(R.id.scheduleTodayContainer));
        assertFalse(shown(R.id.scheduleDatesContainer));
        acceptAndConfirm();
        // Tab 2 saves frekuensi "3"; the list then holds the stored and the new schedule.
        assertEquals("3", saved().get("frekuensi"));
        await(() -> list().getAdapter().getCount() == 2);

        modifyFirstRow();
        // The weekly schedule opens on its day, at position hari minus one.
        assertEquals(day - 1, ((Spinner) view(R.id.spinner_day)).getSelectedItemPosition());
        assertTrue(shown(R.id.scheduleDaysContainer));
        assertFalse(shown(R.id.scheduleDatesContainer));
        click(R.id.radiobutton_schedule_once);
        click(R.id.radiobutton_schedule_repeat);
        acceptAndConfirm();
        // saved() would read the last schedule, but the edited one is the first, so it is read by
        // index below.
        positive(dialogTitled("Schedule saved"));
        // After switching to one-off and back, the repeat is saved as monthly, "2", not weekly.
        assertEquals("2", server.schedules.get(0).get("frekuensi"));
    }

    @Test
    public void aScheduleWithoutProductIsRefusedAndTheServersErrorsAreShown() throws Exception {
        schedule("0817", "1", "", "1 Jan 2099", "08:00");
        start("tujuan", "0818", "output", "{\"0101\":[{\"kode\":\"\",\"bnama\":\"P\",\"nama\":\"N\"}]}");
        // An empty product code is refused with a toast and nothing reaches the server.
        acceptAndConfirm();
        assertEquals(app.getString(R.string.str_schedule_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.schedules.size());

        modifyFirstRow();
        // With the server's list emptied, the edit gets "Schedule not found" in an Information
        // dialog.
        server.schedules.clear();
        acceptAndConfirm();
        AlertDialog error = dialogTitled("Information");
        assertEquals("Schedule not found", shadowOf(error).getMessage().toString());
        positive(error);

        answerWith(notice("02", "Closed", "Try again later."));
        acceptAndConfirm();
        error = dialogTitled("Information");
        assertEquals("Closed", shadowOf(error).getMessage().toString());
        positive(error);

        // A 0101 that is not cipher text leads to the session error instead of its message.
        answerWith(notice("04", "Signed out", "Please sign in again.").put("0101", "not encrypted"));
        acceptAndConfirm();
        error = dialogTitled("Information");
        assertEquals(app.getString(R.string.str_session_error), shadowOf(error).getMessage().toString());
    }
}
