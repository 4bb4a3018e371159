/*
 * Checks the schedule screen's bottom sheet of service tiles and its navigation. The sheet opens
 * from a menu item and must collapse on its close button, a touch on the content, or Back. Tapping
 * a tile posts a 1001k request whose answer is shown. Depending on the launch intent, Back and the
 * toolbar's navigation icon either start MainActivity or finish the screen.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quasarix.otoreport.library.ApiHelper;

import java.lang.reflect.Field;

import org.junit.Test;

public class SheetAndNavigationTest extends ScreenFixture {
    private void assertSheet(int state) {
        // The state can change only after posted work runs, so it is polled with await rather than
        // read once.
        await(() -> BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState() == state);
    }

    private void expand() {
        shadowOf(activity).clickMenuItem(R.id.action_open_sheet);
        assertSheet(BottomSheetBehavior.STATE_EXPANDED);
    }

    private String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private String startedClass() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sheetOpensFromTheMenuAndClosesByButtonTouchAndBack() {
        open();
        expand();
        activity.findViewById(R.id.button_close_sheet).performClick();
        assertSheet(BottomSheetBehavior.STATE_COLLAPSED);

        expand();
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.layout_content).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertSheet(BottomSheetBehavior.STATE_COLLAPSED);

        expand();
        // With the sheet expanded, Back must only collapse it, leaving the activity running.
        activity.onBackPressed();
        assertSheet(BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void allTilesShowAndATapShowsTheServersAnswer() {
        open();
        int tiles = 0;
        // Tiles are found by reflecting over R.id for names starting with item_pesanan_, so any
        // new id with that prefix changes the expected count of 35.
        for (Field id : R.id.class.getFields()) {
            if (id.getName().startsWith("item_pesanan_")) {
                try {
                    assertEquals(id.getName(), View.VISIBLE, activity.findViewById(id.getInt(null)).getVisibility());
                } catch (IllegalAccessException ex) {
                    throw new AssertionError(ex);
                }
                tiles++;
            }
        }
        assertEquals(35, tiles);

        activity.findViewById(R.id.item_pesanan_stk_download).performClick();
        // ApiServer's 1001k answer supplies both texts: "Service " plus the tile's code as the
        // title, and a message naming the decrypted 1110 field, here pengirim 08120000.
        assertEquals("Request 300853 received for 08120000.", message(dialogTitled("Service 300853")));
    }

    @Test
    public void tileLevelRuleAndSessionErrorWithoutServer() {
        // A match needs |2| as a whole token, with 2 first, in the middle, last or alone, but not
        // inside "12" or in an empty string.
        assertTrue(ApiHelper.containsToken("1|2|3", "|2|"));
        assertTrue(ApiHelper.containsToken("|2|", "|2|"));
        assertTrue(ApiHelper.containsToken("2|3", "|2|"));
        assertFalse(ApiHelper.containsToken("12", "|2|"));
        assertFalse(ApiHelper.containsToken("", "|2|"));

        open();
        // The server stops after the list has loaded, so only the tile request fails, and that
        // failure must show the session error under str_information.
        server.stop();
        activity.findViewById(R.id.item_pesanan_stk_download).performClick();
        AlertDialog answer = dialogTitled(app.getString(R.string.str_information));
        assertEquals(app.getString(R.string.str_session_error), message(answer));
    }

    @Test
    public void navigationIconOpensMainForReload() {
        open();
        MainActivity.reloadFlag.value = Boolean.FALSE;
        Toolbar toolbar = activity.findViewById(R.id.toolbar_jadwaltrx);
        // The navigation icon is the toolbar's ImageButton child, so every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), startedClass());
        assertEquals(Boolean.TRUE, MainActivity.reloadFlag.value);
    }

    @Test
    public void backOpensMainWhenStartedFromMainElseFinishes() {
        // The back extra "main" makes Back start MainActivity without finishing, while a plain
        // launch finishes instead.
        launch(new Intent(app, JadwalTrxActivity.class).putExtra("back", "main"));
        await(() -> info().length() > 0);
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedClass());
        assertFalse(activity.isFinishing());

        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
