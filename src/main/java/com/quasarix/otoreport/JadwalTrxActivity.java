/*
 * Shows the member's scheduled transactions as a paged list, with a bottom sheet of service tiles
 * and a dialog editor for creating or changing a schedule. A load starts at fetchSchedules.
 * ScheduleListTask then runs on the AsyncRunner, handleLoadResponse reads the answer, and
 * onResponse (through callback) rebuilds or extends resultItems. The editor works by side effect.
 * showScheduleEditor copies the product details into the activity's fields, and its pickers, tabs
 * and spinners overwrite startDate, startTime, frequency, scheduleMode and the day fields.
 * Confirming starts ScheduleSubmitTask, which reads those fields when it runs. List row actions go
 * through submitAction and ScheduleUpdateTask, and a broadcast receiver registered in onResume and
 * removed in onPause or onStop turns alert broadcasts into dialogs.
 */
package com.quasarix.otoreport;

import ui.ActionSender;
import ui.ResponseCallback;
import ui.ScheduleAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.AsyncRunner;
import com.quasarix.otoreport.library.CipherUtil;
import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.HttpRequest;
import com.quasarix.otoreport.library.MenuItemData;
import com.quasarix.otoreport.library.setting;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zendesk.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ResponseCallback, so handleLoadResponse hands successful list answers
 * back to onResponse here. It is also the OnItemSelectedListener shared by the weekday and
 * day-of-month spinners of every editor dialog. Most fields below are plain mutable state that the
 * background tasks read only when their call() runs, so whatever values hold at that moment are
 * the ones sent to the server.
 */
public class JadwalTrxActivity extends AppCompatActivity implements ResponseCallback, AdapterView.OnItemSelectedListener {
    /**
     * Reassigned from DatabaseHelper.getInstance in onCreate, in the response handlers and inside
     * each background task, so this field is also written from the AsyncRunner's worker.
     */
    DatabaseHelper database;
    /**
     * User row from the local database. onCreate reads the member id, key and level from it under
     * "idmem", "kunci" and "level", and the same map is handed to ActionSender.
     */
    HashMap userData = new HashMap();
    /**
     * handleLoadResponse delivers a successful list answer and the three saved filters through
     * this reference; onCreate points it at the activity itself.
     */
    public ResponseCallback callback = null;

    /**
     * Forwards the fixed code of a tapped tile. It is built once with the user row and the literal
     * argument "1".
     */
    ActionSender requestHelper;
    /**
     * Labels for the three frequency tabs of the editor. onTabSelected turns tab index 0, 1 and 2
     * into frequency "1", "2" and "3", so the order of the adds in onCreate matters.
     */
    private ArrayList tabTitles = new ArrayList();
    /**
     * Recreated by every showScheduleEditor call with a callback into onTabSelected, so it always
     * belongs to the dialog opened most recently.
     */
    private OptionTabAdapter optionAdapter;
    /**
     * Rows of the list, each a HashMap of string keys built in onResponse. The first page or an
     * empty answer replaces the list with a new one, and later pages append to it. A trailing row
     * whose iddata is "showmore" may follow the data rows.
     */
    ArrayList resultItems;
    ScheduleAdapter listAdapter;
    /**
     * Member id read from "idmem". The tasks read the id again from the database themselves rather
     * than using this copy.
     */
    String memberId;
    /**
     * Key read from "kunci". The update and submit tasks pass it to CipherUtil.encrypt for each
     * value tied to the account, while the account id, token and cell values go through encrypt
     * with an empty second argument instead.
     */
    String memberKey;
    /**
     * Read once in onCreate from the preference "pesanalertaktif", defaulting to true. When false,
     * the broadcast receiver ignores every alert broadcast.
     */
    boolean alertsEnabled;
    /**
     * Level read from "level". onCreate wraps it in pipes and tests it against each tile to decide
     * the tile's visibility.
     */
    private String userLevel;
    /**
     * Every tile paired with its layout, so the level loop in onCreate can reach each view.
     */
    private ArrayList menuItems;
    private BottomSheetBehavior sheetBehavior;

    /**
     * "1" for a one-time schedule and "2" for a repeating one. The editor's radio buttons and
     * showScheduleEditor set it. It is sent without encryption under "3010" and checked by
     * onConfirmScheduleSubmit.
     */
    private String scheduleMode = "1";
    /**
     * Date text in "d MMM yyyy" form, filled by showScheduleEditor and replaced by setDateText. A
     * one-time schedule can't be confirmed while it is empty.
     */
    private String startDate = "";
    /**
     * Frequency "1", "2" or "3", matching tab index 0, 1 or 2. Each switch to repeating resets it
     * to "2".
     */
    private String frequency = "2";
    /**
     * Time text. The editor fills it as "HH:mm" (for example "09:05"), but a picker writes it
     * unpadded, so the same time becomes "9:5". Both forms split on ":" and parse back the same
     * way.
     */
    private String startTime = "";

    /**
     * Built once in onCreate and reused by every editor dialog. The first lists the seven weekdays
     * and the second the dates 1 to 28.
     */
    ArrayAdapter dayAdapter;
    ArrayAdapter dateAdapter;
    /**
     * Weekday as "1" to "7", where "1" is Monday. The value is the spinner position plus one.
     */
    private String startDayOfWeek = "";
    /**
     * Day of month as "1" to "28". The value is the spinner position plus one.
     */
    private String startDayOfMonth = "";

    /**
     * The editor dialog opened last. Cancel, a confirmed successful submit, and a successful "D"
     * action dismiss it.
     */
    private AlertDialog scheduleDialog;
    /**
     * "B" when the editor was opened for a new schedule and "E" when it was opened for an existing
     * one. It is sent as-is under "j101".
     */
    private String editMode = "";
    /**
     * Id of the schedule being edited or acted on. It is empty for a new schedule, and then the
     * submit task leaves "k001" empty.
     */
    private String selectedId = "";
    /**
     * Value of "0110" from the last list answer. Tapping the load-more row sends it back as the
     * offset. It is 0 after an answer with no rows.
     */
    int pageCount = 0;
    /**
     * Offset last requested through the load-more row. onListItemClick compares it with pageCount
     * so that only one row is removed per new offset.
     */
    int currentPage = 0;
    private String productName = "";
    private String providerName = "";
    /**
     * Shared by the date picker and the editor. setDateText writes the picked day into it,
     * showDatePicker opens on it, and showScheduleEditor reads the default weekday and day of
     * month from it. After a pick, those defaults therefore follow the picked day rather than
     * today.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat dateTimeFormat;
    /**
     * Set by each showScheduleEditor call so that the date picker writes into that dialog's date
     * field.
     */
    DatePickerDialog.OnDateSetListener dateListener;
    /**
     * Mirrors whether the bottom sheet is expanded, as kept by the sheet callback. The touch area
     * and the back press collapse the sheet only while this is true.
     */
    boolean sheetExpanded = false;

    /**
     * Filters of the last list request. ScheduleListTask writes them on its worker thread from
     * positions 1 to 3 of its parameter list, and handleLoadResponse passes them on to onResponse.
     */
    String filterOne;
    String filterTwo;
    String filterThree;
    // filter variables

    private String productCode = "";
    /**
     * Details of the schedule in the editor. showScheduleEditor overwrites all of them, and
     * ScheduleSubmitTask encrypts and sends each one that is not empty.
     */
    private String destination = "";
    private String endUser = "";
    private String quantity = "";
    private String descNoDestination = "";
    private String endUserTitle = "";
    private String quantityTitle = "";
    /**
     * Parsed form of the "output" extra. onCreate looks through the array under "0101" for an
     * entry whose "kode" matches the "id" extra.
     */
    private JSONArray outputArray;
    private JSONObject outputObject = null;

    ListView listView;
    String pendingId = "";
    /**
     * Set to "main" when the launching intent carries back=main. The back press then starts
     * MainActivity with its reload flag instead of leaving normally.
     */
    String backTarget = "";

    /**
     * Static, so it outlives the activity instance. The update and submit tasks store their latest
     * server answer here before returning it.
     */
    static JSONObject lastResponse;
    /**
     * Created anew in each onResume. It is set back to null after being unregistered in onPause or
     * onStop, so a second unregister is skipped.
     */
    private BroadcastReceiver resultReceiver;

    /**
     * The application object, cast to GlobalVariables. It is told the current activity here and
     * again on every resume.
     */
    GlobalVariables globals;
    setting appSettings;

    /**
     * Builds the screen, loads the user row, wires up the bottom sheet and its tiles, and prepares
     * the spinner adapters. It then starts the first list load, or a search if launched by a
     * search intent. Last, it may open the editor at once from the launching extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_two);

        final Toolbar toolbar = findViewById(R.id.toolbar_jadwaltrx);
        setSupportActionBar(toolbar);

        // The application context must be a GlobalVariables instance, or this cast throws.
        globals = (GlobalVariables)getApplicationContext();
        globals.setCurrentActivity(this);
        appSettings = new setting(this);

        // The navigation icon leads to openMainFromToolbar, which raises MainActivity's reload
        // flag before starting it.
        toolbar.setNavigationIcon(2131623986);
        toolbar.setNavigationOnClickListener(view -> openMainFromToolbar(view));

        // User details are read once here for the fields below. Each background task reads them
        // again itself when it runs.
        database = DatabaseHelper.getInstance(getApplicationContext());
        userData = database.getUserDetails();
        memberId = (String) userData.get("idmem");
        memberKey = (String) userData.get("kunci");
        userLevel = (String) userData.get("level");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of true means alerts show until the user turns this preference off.
        alertsEnabled = preferences.getBoolean("pesanalertaktif", true);

        // Any touch on this view collapses an expanded sheet and hides the keyboard. onSheetTouch
        // returns false, so the touch still goes on to the view's normal handling.
        View touchArea = findViewById(2131296955);
        touchArea.setOnTouchListener((view, event) -> onSheetTouch(view, event));
        // One helper serves all tiles. Each tile click below calls its send with that tile's own
        // code.
        requestHelper = new ActionSender(this, userData, "1");

        menuItems = new ArrayList<>();

        // The sheet holds the service tiles. It is opened from the toolbar menu and closed by the
        // close button, the touch area or the back press.
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // While expanded, the sheet can't be dragged, so it closes only by the close
                // button, the touch area or the back press. Any other state makes it draggable
                // again and clears sheetExpanded.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setDraggable(false);
                    sheetExpanded = true;
                } else {
                    sheetBehavior.setDraggable(true);
                    sheetExpanded = false;
                }
            }
        });

        findViewById(R.id.button_close_sheet).setOnClickListener(view -> onCloseSheetClick(view));

        // Each tile repeats one pattern: its icon is loaded through Glide at 144 by 144 pixels,
        // its click sends the tile's fixed code, and it is added to menuItems with its layout so
        // the level loop below can show or hide it.
        ImageView imageAll = findViewById(R.id.image_item_all);
        Glide.with(this).load(2131624100).override(144, 144).into(imageAll);
        LinearLayout itemAll = findViewById(R.id.item_pesanan_all);
        itemAll.setOnClickListener(view -> onServiceTile372683Click(view));
        menuItems.add(new MenuItemData("372683", "", itemAll));

        ImageView imageSetting = findViewById(R.id.image_item_setting_schedule);
        Glide.with(this).load(2131624045).override(144, 144).into(imageSetting);
        LinearLayout itemSetting = findViewById(R.id.item_pesanan_setting_schedule);
        itemSetting.setOnClickListener(view -> onServiceTile299683Click(view));
        menuItems.add(new MenuItemData("299683", "", itemSetting));

        ImageView imageUpdateSchedule = findViewById(R.id.image_item_actionforschedule);
        Glide.with(this).load(2131624046).override(144, 144).into(imageUpdateSchedule);
        LinearLayout itemUpdateSchedule = findViewById(R.id.item_pesanan_actionforschedule);
        itemUpdateSchedule.setOnClickListener(view -> onServiceTile313088Click(view));
        menuItems.add(new MenuItemData("313088", "", itemUpdateSchedule));

        ImageView imageUpdateOnetime = findViewById(R.id.image_item_update_trxnotschedule);
        Glide.with(this).load(2131624047).override(144, 144).into(imageUpdateOnetime);
        LinearLayout itemUpdateOnetime = findViewById(R.id.item_pesanan_update_trxnotschedule);
        itemUpdateOnetime.setOnClickListener(view -> onServiceTile299684Click(view));
        menuItems.add(new MenuItemData("299684", "", itemUpdateOnetime));

        ImageView imageDeleteOnetime = findViewById(R.id.image_item_trxnotschedule_deleteall);
        Glide.with(this).load(2131624048).override(144, 144).into(imageDeleteOnetime);
        LinearLayout itemDeleteOnetime= findViewById(R.id.item_pesanan_trxnotschedule_deleteall);
        itemDeleteOnetime.setOnClickListener(view -> onServiceTile299685Click(view));
        menuItems.add(new MenuItemData("299685", "", itemDeleteOnetime));

        ImageView imageWrongddp = findViewById(R.id.image_item_service_wrongddp_confirm);
        Glide.with(this).load(2131624049).override(144, 144).into(imageWrongddp);
        LinearLayout itemWrongddp = findViewById(R.id.item_pesanan_service_wrongddp_confirm);
        itemWrongddp.setOnClickListener(view -> onServiceTile306957Click(view));
        menuItems.add(new MenuItemData("306957", "", itemWrongddp));

        ImageView imageSendduedep = findViewById(R.id.image_item_service_sendduedep_confirm);
        Glide.with(this).load(2131624050).override(144, 144).into(imageSendduedep);
        LinearLayout itemSendduedep = findViewById(R.id.item_pesanan_service_sendduedep_confirm);
        itemSendduedep.setOnClickListener(view -> onServiceTile307521Click(view));
        menuItems.add(new MenuItemData("307521", "", itemSendduedep));

        ImageView imageLogfeed = findViewById(R.id.image_item_config_logfeed);
        Glide.with(this).load(2131624051).override(144, 144).into(imageLogfeed);
        LinearLayout itemLogfeed = findViewById(R.id.item_pesanan_config_logfeed);
        itemLogfeed.setOnClickListener(view -> onServiceTile299687Click(view));
        menuItems.add(new MenuItemData("299687", "", itemLogfeed));

        ImageView imageStkupdateschedule = findViewById(R.id.image_item_stk_update_schedule);
        Glide.with(this).load(2131624058).override(144, 144).into(imageStkupdateschedule);
        LinearLayout itemStkupdateschedule = findViewById(R.id.item_pesanan_stk_update_schedule);
        itemStkupdateschedule.setOnClickListener(view -> onServiceTile313155Click(view));
        menuItems.add(new MenuItemData("313155", "", itemStkupdateschedule));

        ImageView imageSearchview = findViewById(R.id.image_item_stk_searchview);
        Glide.with(this).load(2131624052).override(144, 144).into(imageSearchview);
        LinearLayout itemSearchview = findViewById(R.id.item_pesanan_stk_searchview);
        itemSearchview.setOnClickListener(view -> onServiceTile313152Click(view));
        menuItems.add(new MenuItemData("313152", "", itemSearchview));

        ImageView imageSearchAll = findViewById(R.id.image_item_stk_searchall);
        Glide.with(this).load(2131624053).override(144, 144).into(imageSearchAll);
        LinearLayout itemSearchAll = findViewById(R.id.item_pesanan_stk_searchall);
        itemSearchAll.setOnClickListener(view -> onServiceTile313153Click(view));
        menuItems.add(new MenuItemData("313153", "", itemSearchAll));

        ImageView imageSearchNow = findViewById(R.id.image_item_stk_searchnow);
        Glide.with(this).load(2131624054).override(144, 144).into(imageSearchNow);
        LinearLayout itemSearchNow = findViewById(R.id.item_pesanan_stk_searchnow);
        itemSearchNow.setOnClickListener(view -> onServiceTile313149Click(view));
        menuItems.add(new MenuItemData("313149", "", itemSearchNow));

        ImageView imageSearchInsert = findViewById(R.id.image_item_stk_searchinsert);
        Glide.with(this).load(2131624055).override(144, 144).into(imageSearchInsert);
        LinearLayout itemSearchInsert = findViewById(R.id.item_pesanan_stk_searchinsert);
        itemSearchInsert.setOnClickListener(view -> onServiceTile313123Click(view));
        menuItems.add(new MenuItemData("313123", "", itemSearchInsert));

        ImageView imageSearchSearch = findViewById(R.id.image_item_stk_searchsearch);
        Glide.with(this).load(2131624056).override(144, 144).into(imageSearchSearch);
        LinearLayout itemSearchSearch = findViewById(R.id.item_pesanan_stk_searchsearch);
        itemSearchSearch.setOnClickListener(view -> onServiceTile313150Click(view));
        menuItems.add(new MenuItemData("313150", "", itemSearchSearch));

        ImageView imageSearchQuick = findViewById(R.id.image_item_stk_quickupdate);
        Glide.with(this).load(2131624057).override(144, 144).into(imageSearchQuick);
        LinearLayout itemSearchQuick = findViewById(R.id.item_pesanan_stk_quickupdate);
        itemSearchQuick.setOnClickListener(view -> onServiceTile313154Click(view));
        menuItems.add(new MenuItemData("313154", "", itemSearchQuick));

        ImageView imageSearchDelete = findViewById(R.id.image_item_stk_deleteall);
        Glide.with(this).load(2131624059).override(144, 144).into(imageSearchDelete);
        LinearLayout itemSearchDelete = findViewById(R.id.item_pesanan_stk_deleteall);
        itemSearchDelete.setOnClickListener(view -> onServiceTile299686Click(view));
        menuItems.add(new MenuItemData("299686", "", itemSearchDelete));

        ImageView imageSearchDeleteSearch = findViewById(R.id.image_item_stk_deletesearch);
        Glide.with(this).load(2131624060).override(144, 144).into(imageSearchDeleteSearch);
        LinearLayout itemSearchDeleteSearch = findViewById(R.id.item_pesanan_stk_deletesearch);
        itemSearchDeleteSearch.setOnClickListener(view -> onServiceTile299688Click(view));
        menuItems.add(new MenuItemData("299688", "", itemSearchDeleteSearch));

        ImageView imageStkViewPrice = findViewById(R.id.image_item_stk_waktuharga);
        Glide.with(this).load(2131624061).override(144, 144).into(imageStkViewPrice);
        LinearLayout itemStkViewPrice = findViewById(R.id.item_pesanan_stk_waktuharga);
        itemStkViewPrice.setOnClickListener(view -> onServiceTile300834Click(view));
        menuItems.add(new MenuItemData("300834", "", itemStkViewPrice));

        ImageView imageStkViewSchedule = findViewById(R.id.image_item_stk_waktudata);
        Glide.with(this).load(2131624062).override(144, 144).into(imageStkViewSchedule);
        LinearLayout itemStkViewSchedule = findViewById(R.id.item_pesanan_stk_waktudata);
        itemStkViewSchedule.setOnClickListener(view -> onServiceTile300833Click(view));
        menuItems.add(new MenuItemData("300833", "", itemStkViewSchedule));

        ImageView imageDownload = findViewById(R.id.image_item_stk_download);
        Glide.with(this).load(2131624063).override(144, 144).into(imageDownload);
        LinearLayout itemDownload = findViewById(R.id.item_pesanan_stk_download);
        itemDownload.setOnClickListener(view -> onServiceTile300853Click(view));
        menuItems.add(new MenuItemData("300853", "", itemDownload));

        ImageView imageInfo = findViewById(R.id.image_item_stk_copypesan);
        Glide.with(this).load(2131624064).override(144, 144).into(imageInfo);
        LinearLayout itemInfo = findViewById(R.id.item_pesanan_stk_copypesan);
        itemInfo.setOnClickListener(view -> onServiceTile321209Click(view));
        menuItems.add(new MenuItemData("321209", "", itemInfo));

        ImageView imageSearchCheck = findViewById(R.id.image_item_stk_searchcheck);
        Glide.with(this).load(2131624065).override(144, 144).into(imageSearchCheck);
        LinearLayout itemSearchCheck = findViewById(R.id.item_pesanan_stk_searchcheck);
        itemSearchCheck.setOnClickListener(view -> onServiceTile313121Click(view));
        menuItems.add(new MenuItemData("313121", "", itemSearchCheck));

        ImageView imageTrxToday = findViewById(R.id.image_item_allserv);
        Glide.with(this).load(2131624102).override(144, 144).into(imageTrxToday);
        LinearLayout itemTrxToday = findViewById(R.id.item_pesanan_actiknoc);
        itemTrxToday.setOnClickListener(view -> onServiceTile373621Click(view));
        menuItems.add(new MenuItemData("373621", "", itemTrxToday));

        ImageView imageDueAutokonfirm = findViewById(R.id.image_item_service_due_autokonfirm);
        Glide.with(this).load(2131624066).override(144, 144).into(imageDueAutokonfirm);
        LinearLayout itemDueAutokonfirm = findViewById(R.id.item_pesanan_service_due_autokonfirm);
        itemDueAutokonfirm.setOnClickListener(view -> onServiceTile318580Click(view));
        menuItems.add(new MenuItemData("318580", "", itemDueAutokonfirm));

        ImageView imageNextPage = findViewById(R.id.image_item_act_pagehome);
        Glide.with(this).load(2131624067).override(144, 144).into(imageNextPage);
        LinearLayout itemNextPage = findViewById(R.id.item_pesanan_act_pagehome);
        itemNextPage.setOnClickListener(view -> onServiceTile300769Click(view));
        menuItems.add(new MenuItemData("300769", "", itemNextPage));

        ImageView imageModArtikel = findViewById(R.id.image_item_mod_artikel);
        Glide.with(this).load(2131624068).override(144, 144).into(imageModArtikel);
        LinearLayout itemModArtikel = findViewById(R.id.item_pesanan_mod_artikel);
        itemModArtikel.setOnClickListener(view -> onServiceTile299693Click(view));
        menuItems.add(new MenuItemData("299693", "", itemModArtikel));

        ImageView imageModAkun = findViewById(R.id.image_item_mod_akun);
        Glide.with(this).load(2131624069).override(144, 144).into(imageModAkun);
        LinearLayout itemModAkun = findViewById(R.id.item_pesanan_mod_akun);
        itemModAkun.setOnClickListener(view -> onServiceTile299694Click(view));
        menuItems.add(new MenuItemData("299694", "", itemModAkun));

        ImageView imageAddMember = findViewById(R.id.image_item_add_member);
        Glide.with(this).load(2131624070).override(144, 144).into(imageAddMember);
        LinearLayout itemAddMember = findViewById(R.id.item_pesanan_add_member);
        itemAddMember.setOnClickListener(view -> onServiceTile300767Click(view));
        menuItems.add(new MenuItemData("300767", "", itemAddMember));

        ImageView imageAddMembership = findViewById(R.id.image_item_add_membership);
        Glide.with(this).load(2131624071).override(144, 144).into(imageAddMembership);
        LinearLayout itemAddMembership = findViewById(R.id.item_pesanan_add_membership);
        itemAddMembership.setOnClickListener(view -> onServiceTile300768Click(view));
        menuItems.add(new MenuItemData("300768", "", itemAddMembership));

        ImageView imageRefundProblem = findViewById(R.id.image_item_refund_problem);
        Glide.with(this).load(2131624072).override(144, 144).into(imageRefundProblem);
        LinearLayout itemRefundProblem = findViewById(R.id.item_pesanan_refund_problem);
        itemRefundProblem.setOnClickListener(view -> onServiceTile300770Click(view));
        menuItems.add(new MenuItemData("300770", "", itemRefundProblem));

        ImageView imageConfPeriod = findViewById(R.id.image_item_conf_period);
        Glide.with(this).load(2131624073).override(144, 144).into(imageConfPeriod);
        LinearLayout itemConfPeriod = findViewById(R.id.item_pesanan_conf_period);
        itemConfPeriod.setOnClickListener(view -> onServiceTile318577Click(view));
        menuItems.add(new MenuItemData("318577", "", itemConfPeriod));

        ImageView imagePeriodData = findViewById(R.id.image_item_period_data);
        Glide.with(this).load(2131624074).override(144, 144).into(imagePeriodData);
        LinearLayout itemPeriodData = findViewById(R.id.item_pesanan_period_data);
        itemPeriodData.setOnClickListener(view -> onServiceTile318579Click(view));
        menuItems.add(new MenuItemData("318579", "", itemPeriodData));

        ImageView imageSearchUpdate = findViewById(R.id.image_item_stk_searchupdate);
        Glide.with(this).load(2131624075).override(144, 144).into(imageSearchUpdate);
        LinearLayout itemSearchUpdate = findViewById(R.id.item_pesanan_stk_searchupdate);
        itemSearchUpdate.setOnClickListener(view -> onServiceTile300848Click(view));
        menuItems.add(new MenuItemData("300848", "", itemSearchUpdate));

        ImageView imageSearchTab = findViewById(R.id.image_item_stk_searchtab);
        Glide.with(this).load(2131624076).override(144, 144).into(imageSearchTab);
        LinearLayout itemSearchTab = findViewById(R.id.item_pesanan_stk_searchtab);
        itemSearchTab.setOnClickListener(view -> onServiceTile300849Click(view));
        menuItems.add(new MenuItemData("300849", "", itemSearchTab));

        ImageView imageCekVoucher = findViewById(R.id.image_item_cek_voucher);
        Glide.with(this).load(2131624077).override(144, 144).into(imageCekVoucher);
        LinearLayout itemCekVoucher = findViewById(R.id.item_pesanan_cek_voucher);
        itemCekVoucher.setOnClickListener(view -> onServiceTile300893Click(view));
        menuItems.add(new MenuItemData("300893", "", itemCekVoucher));

        // tiles whose code list contains the user's level are hidden
        int countItem;
        // The level is wrapped in pipes before the check, so level "3" is looked up as "|3|".
        // Tiles that don't match are made visible again, so the loop sets every tile's visibility
        // explicitly.
        for (countItem = 0; countItem < menuItems.size(); countItem++) {
            MenuItemData listItem = (MenuItemData)menuItems.get(countItem);
            boolean levelMatched = ApiHelper.containsToken(listItem.getCode(), "|"+userLevel+"|");

            if (levelMatched) {
                listItem.getView().setVisibility(View.GONE);
            } else {
                listItem.getView().setVisibility(View.VISIBLE);
            }
        }

        // The adapter is bound to resultItems here, but onResponse may later swap both for new
        // instances.
        resultItems = new ArrayList();
        listAdapter = new ScheduleAdapter(this, resultItems);

        // Tab order matters: onTabSelected maps index 0 to frequency "1", index 1 to "2" and index
        // 2 to "3".
        tabTitles.add(getApplicationContext().getString(R.string.str_trxcategory_all));
        tabTitles.add(getApplicationContext().getString(R.string.str_trxcategory_unpaid));
        tabTitles.add(getApplicationContext().getString(R.string.str_trxcategory_schedule));
        // Monday comes first, so spinner position 0 is Monday and onItemSelected stores "1" for
        // it. Sunday at position 6 is stored as "7".
        List days = new ArrayList();
        days.add(getApplicationContext().getString(R.string.str_day_monday));
        days.add(getApplicationContext().getString(R.string.str_day_tuesday));
        days.add(getApplicationContext().getString(R.string.str_day_wednesday));
        days.add(getApplicationContext().getString(R.string.str_day_thursday));
        days.add(getApplicationContext().getString(R.string.str_day_friday));
        days.add(getApplicationContext().getString(R.string.str_day_saturday));
        days.add(getApplicationContext().getString(R.string.str_day_sunday));

        dayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                days);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Only days 1 to 28 are offered, and every month has them. Position p is stored as p+1, so
        // "  15  " at position 14 becomes "15". The padding is display only, because the stored
        // value comes from the position.
        String[] dates = {
                "   1 ",
                "   2 ",
                "   3 ",
                "   4 ",
                "   5 ",
                "   6 ",
                "   7 ",
                "   8 ",
                "   9 ",
                "  10  ",
                "  11  ",
                "  12  ",
                "  13  ",
                "  14  ",
                "  15  ",
                "  16  ",
                "  17  ",
                "  18  ",
                "  19  ",
                "  20  ",
                "  21  ",
                "  22  ",
                "  23  ",
                "  24  ",
                "  25  ",
                "  26  ",
                "  27  ",
                "  28  ",
        };

        dateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                dates);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // All three formats are pinned to Locale.US, so month abbreviations and digits don't
        // change with the device language. dateTimeFormat parses the stored "yyyy-MM-dd HH:mm:ss"
        // value of an existing schedule; the other two produce the editor's date and time text.
        dateFormat = new SimpleDateFormat("d MMM yyyy", java.util.Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm", java.util.Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        // Starting at 0 means the first load-more tap always removes the load-more row.
        currentPage = 0;
        Intent intent = getIntent();
        // Checked for null first, so calling equals on a missing extra can't throw.
        if (intent.getStringExtra("back")!=null) {
            if (intent.getStringExtra("back").equals("main")) {
                backTarget = "main";
            }
        }
        // A search intent loads the list filtered by the query. Any other launch loads the first
        // page, offset "0", with no filters.
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            fetchSchedules("0","","","");
        } else {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchByQuery(query);
        }

        // handleLoadResponse calls onResponse through this field.
        callback = this;

        // Each optional extra falls back to an empty string, so the editor and the submit task
        // never get null from a missing extra.
        if (intent.hasExtra("id")) {
            productCode = intent.getStringExtra("id");
        } else {
            productCode = "";
        }

        if (intent.hasExtra("namaproduk")) {
            productName = intent.getStringExtra("namaproduk");
        } else {
            productName = "";
        }

        if (intent.hasExtra("namaprovider")) {
            providerName = intent.getStringExtra("namaprovider");
        } else {
            providerName = "";
        }

        if (intent.hasExtra("tujuan")) {
            destination = intent.getStringExtra("tujuan");
        } else {
            destination = "";
        }

        if (intent.hasExtra("qty")) {
            quantity = intent.getStringExtra("qty");
        } else {
            quantity = "";
        }

        if (intent.hasExtra("enduser")) {
            endUser = intent.getStringExtra("enduser");
        } else {
            endUser = "";
        }

        if (intent.hasExtra("descnotujuan")) {
            descNoDestination = intent.getStringExtra("descnotujuan");
        } else {
            descNoDestination = "";
        }

        if (intent.hasExtra("titleqty")) {
            quantityTitle = intent.getStringExtra("titleqty");
        } else {
            quantityTitle = "";
        }

        if (intent.hasExtra("titlenoenduser")) {
            endUserTitle = intent.getStringExtra("titlenoenduser");
        } else {
            endUserTitle = "";
        }

        // A non-empty "output" extra must be JSON holding an array under "0101". A parse failure
        // or a missing key is only logged, and then no editor opens from this branch.
        if (intent.hasExtra("output")&&!intent.getStringExtra("output").equals("")) {
            try {
                outputObject = new JSONObject(intent.getStringExtra("output"));
                outputArray = outputObject.getJSONArray("0101");

                if (outputArray.length() > 0) {
                    for (int i = 0; i < outputArray.length(); i++) {
                        JSONObject info = outputArray.getJSONObject(i);

                        // Only entries whose "kode" equals the "id" extra open the editor, with
                        // "bnama" as the provider and "nama" as the product name. Each matching
                        // entry opens its own dialog, and the empty mode marks the schedule as
                        // new.
                        if (productCode.equals(info.getString("kode"))) {
                            showScheduleEditor(
                                    "",
                                    info.getString("kode"),
                                    info.getString("bnama"),
                                    info.getString("nama"),
                                    destination,
                                    quantity,
                                    endUser,
                                    descNoDestination,
                                    quantityTitle,
                                    endUserTitle,
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            );
                        }
                    }
                }
            } catch (JSONException ex) {
                // On a JSON error the screen stays on the list that is already loading, with no
                // editor.
                ex.printStackTrace();
            }
        } else if (intent.hasExtra("id") && intent.hasExtra("tujuan")) {
            if (!intent.getStringExtra("id").equals("") && !intent.getStringExtra("tujuan").equals("")) {

                showScheduleEditor(
                        "",
                        productCode,
                        providerName,
                        productName,
                        destination,
                        quantity,
                        endUser,
                        descNoDestination,
                        quantityTitle,
                        endUserTitle,
                        "",
                        "",
                        "",
                        "",
                        ""
                );
            }
        }

    }

    /**
     * Inflates the toolbar menu and sets up its search field. The field's hint asks for a
     * destination, and its submission is left to the platform search flow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Without a maximum width, the expanded search field would not stretch across the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        searchEditText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));

        // The searchable info ties the field to this activity's search setup, which is what lets a
        // submitted query arrive as a search intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.str_search_by_destination));
        // Both handlers return false, so the SearchView keeps its default behaviour for typing and
        // submitting.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        return true;
    }

    /**
     * The refresh item reloads the first page without filters, and the other handled item expands
     * the tile sheet. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_update) {
            fetchSchedules("0", "", "", "");
            return true;
        } else if (id == 2131297404) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Raises MainActivity's reload flag before starting it, the same as the back press does when
     * backTarget is "main".
     */
    private void openMainFromToolbar(View view) {
        MainActivity.reloadFlag.update(Boolean.TRUE);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the keyboard on any touch, whether or not the sheet was open. Returning false leaves
     * the touch unconsumed.
     */
    private boolean onSheetTouch(View view, MotionEvent event) {
        if (sheetExpanded) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view's window token identifies the window whose keyboard should close; the 0
        // means no extra flags.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        return false;
    }

    /**
     * The sheet's own close button, needed because an expanded sheet can't be dragged shut.
     */
    private void onCloseSheetClick(View view) {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Each tile handler below forwards its tile's fixed code to ActionSender.send and does nothing
     * else. The code sent must match the one registered for the tile in menuItems.
     */
    private void onServiceTile372683Click(View view) {
        requestHelper.send("372683");
    }

    private void onServiceTile299683Click(View view) {
        requestHelper.send("299683");
    }

    private void onServiceTile313088Click(View view) {
        requestHelper.send("313088");
    }

    private void onServiceTile299684Click(View view) {
        requestHelper.send("299684");
    }

    private void onServiceTile299687Click(View view) {
        requestHelper.send("299687");
    }

    private void onServiceTile299685Click(View view) {
        requestHelper.send("299685");
    }

    private void onServiceTile306957Click(View view) {
        requestHelper.send("306957");
    }

    private void onServiceTile307521Click(View view) {
        requestHelper.send("307521");
    }

    private void onServiceTile313155Click(View view) {
        requestHelper.send("313155");
    }

    private void onServiceTile313152Click(View view) {
        requestHelper.send("313152");
    }

    private void onServiceTile313153Click(View view) {
        requestHelper.send("313153");
    }

    private void onServiceTile313149Click(View view) {
        requestHelper.send("313149");
    }

    private void onServiceTile313123Click(View view) {
        requestHelper.send("313123");
    }

    private void onServiceTile313150Click(View view) {
        requestHelper.send("313150");
    }

    private void onServiceTile313154Click(View view) {
        requestHelper.send("313154");
    }

    private void onServiceTile299686Click(View view) {
        requestHelper.send("299686");
    }

    private void onServiceTile299688Click(View view) {
        requestHelper.send("299688");
    }

    private void onServiceTile300834Click(View view) {
        requestHelper.send("300834");
    }

    private void onServiceTile300833Click(View view) {
        requestHelper.send("300833");
    }

    private void onServiceTile300853Click(View view) {
        requestHelper.send("300853");
    }

    private void onServiceTile321209Click(View view) {
        requestHelper.send("321209");
    }

    private void onServiceTile313121Click(View view) {
        requestHelper.send("313121");
    }

    private void onServiceTile373621Click(View view) {
        requestHelper.send("373621");
    }

    private void onServiceTile318580Click(View view) {
        requestHelper.send("318580");
    }

    private void onServiceTile300769Click(View view) {
        requestHelper.send("300769");
    }

    private void onServiceTile299693Click(View view) {
        requestHelper.send("299693");
    }

    private void onServiceTile299694Click(View view) {
        requestHelper.send("299694");
    }

    private void onServiceTile300767Click(View view) {
        requestHelper.send("300767");
    }

    private void onServiceTile300768Click(View view) {
        requestHelper.send("300768");
    }

    private void onServiceTile300770Click(View view) {
        requestHelper.send("300770");
    }

    private void onServiceTile318577Click(View view) {
        requestHelper.send("318577");
    }

    private void onServiceTile318579Click(View view) {
        requestHelper.send("318579");
    }

    private void onServiceTile300848Click(View view) {
        requestHelper.send("300848");
    }

    private void onServiceTile300849Click(View view) {
        requestHelper.send("300849");
    }

    private void onServiceTile300893Click(View view) {
        requestHelper.send("300893");
    }

    /**
     * Handles a tap on a frequency tab in the editor. It highlights the tab, stores the frequency
     * and shows the one matching container. For example, tab 1 sets frequency "2" and shows only
     * the dates container. An index outside 0 to 2 changes only the highlight.
     */
    private void onTabSelected(LinearLayout daysContainer, LinearLayout datesContainer, LinearLayout hoursContainer, int option, String optionName, View view) {
        optionAdapter.setSelectedPosition(option);
        optionAdapter.notifyDataSetChanged();

        if (option == 0) {
            frequency = "1";
            daysContainer.setVisibility(View.VISIBLE);
            datesContainer.setVisibility(View.GONE);
            hoursContainer.setVisibility(View.GONE);
        } else if (option == 1) {
            frequency = "2";
            daysContainer.setVisibility(View.GONE);
            datesContainer.setVisibility(View.VISIBLE);
            hoursContainer.setVisibility(View.GONE);
        } else if (option == 2) {
            frequency = "3";
            daysContainer.setVisibility(View.GONE);
            datesContainer.setVisibility(View.GONE);
            hoursContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the editor without sending anything. Values already written to the shared fields stay
     * until the next showScheduleEditor call.
     */
    private void onDialogCancelClick(View view) {
        scheduleDialog.dismiss();
    }

    /**
     * Asks for confirmation before sending. Only the positive button goes on to
     * onConfirmScheduleSubmit, with the id the editor was opened for.
     */
    private void showConfirmSubmitDialog(String idData, View clickView) {
        AlertDialog.Builder questionDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        questionDialog.setTitle(R.string.str_confirm_please);
        questionDialog.setMessage(R.string.str_confirm_schedule);
        questionDialog.setPositiveButton(R.string.str_yes_sure, (dialog, id) -> onConfirmScheduleSubmit(idData, dialog, id));

        questionDialog.setNegativeButton(R.string.str_no, (dialog, id) -> cancelDialogAction(dialog, id));

        questionDialog.show();
    }

    /**
     * Shared no-op handler for the negative button of the confirmation dialogs.
     */
    private static void cancelDialogAction(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        return;
    }

    /**
     * Stores the picked date in the shared calendar and shows it. The month from the DatePicker is
     * 0-based, as Calendar.MONTH expects, so it is set directly.
     */
    private void setDateText(EditText dateText, DatePicker dateSelector, int chooseYear, int chooseMonth, int chooseDay) {

        // set day of month , month and year value in the edit text
        calendar.set(Calendar.YEAR, chooseYear);
        calendar.set(Calendar.MONTH, chooseMonth);
        calendar.set(Calendar.DAY_OF_MONTH, chooseDay);
        // Uses the same "d MMM yyyy" pattern as dateFormat, so a picked date looks like the
        // default the editor filled in.
        startDate = new SimpleDateFormat("d MMM yyyy", java.util.Locale.US).format(calendar.getTimeInMillis());
        dateText.setText(startDate);
    }

    /**
     * Opens on the shared calendar's date, so a reopened picker shows the last pick. The result
     * goes to dateListener, which the current editor bound to its own date field.
     */
    private void showDatePicker(View clickView) {
        DatePickerDialog parentView = new DatePickerDialog(JadwalTrxActivity.this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is now minus one second, so today can still be chosen while earlier days
        // can't.
        parentView.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        parentView.show();

        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),0);
    }

    /**
     * Hour and minute are joined without padding: 9 and 5 give "9:5", and 14 and 30 give "14:30".
     * The value goes into the shared startTime.
     */
    private void setTimeOnce(EditText timeText, TimePicker timeSelector, int chooseHour, int chooseMinute) {
        startTime = chooseHour + ":" + chooseMinute;
        timeText.setText(startTime);
    }

    /**
     * The field's text must be "H:M". The editor and the setters always write that form, but any
     * other text makes parseInt or the array index throw.
     */
    private void showTimePickerOnce(EditText timeText, View clickView) {

        String timeStr = timeText.getText().toString();
        String[] timeArray = timeStr.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        // The false argument shows a 12-hour clock in the picker. The chosen hour still arrives in
        // the 0 to 23 range.
        TimePickerDialog parentView = new TimePickerDialog(JadwalTrxActivity.this, (timePicker, chooseHour, chooseMinute) -> setTimeOnce(timeText, timePicker, chooseHour, chooseMinute), hour, minute, false);
        parentView.show();

        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),0);
    }

    /**
     * Same as setTimeOnce, for the weekly time field. All four setters write the one shared
     * startTime, so the last time picked in any section is the one sent.
     */
    private void setTimeWeekly(EditText timeText, TimePicker timeSelector, int chooseHour, int chooseMinute) {
        startTime = chooseHour + ":" + chooseMinute;
        timeText.setText(startTime);
    }

    /**
     * Same parsing and precondition as showTimePickerOnce, for the weekly field.
     */
    private void showTimePickerWeekly(EditText timeText, View clickView) {

        String timeStr = timeText.getText().toString();
        String[] timeArray = timeStr.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        TimePickerDialog parentView = new TimePickerDialog(JadwalTrxActivity.this, (timePicker, chooseHour, chooseMinute) -> setTimeWeekly(timeText, timePicker, chooseHour, chooseMinute), hour, minute, false);
        parentView.show();

        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),0);
    }

    /**
     * Same as setTimeOnce, for the monthly time field, writing the shared startTime.
     */
    private void setTimeMonthly(EditText timeText, TimePicker timeSelector, int chooseHour, int chooseMinute) {
        startTime = chooseHour + ":" + chooseMinute;
        timeText.setText(startTime);
    }

    /**
     * Same parsing and precondition as showTimePickerOnce, for the monthly field.
     */
    private void showTimePickerMonthly(EditText timeText, View clickView) {

        String timeStr = timeText.getText().toString();
        String[] timeArray = timeStr.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        TimePickerDialog parentView = new TimePickerDialog(JadwalTrxActivity.this, (timePicker, chooseHour, chooseMinute) -> setTimeMonthly(timeText, timePicker, chooseHour, chooseMinute), hour, minute, false);
        parentView.show();

        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),0);
    }

    /**
     * Same as setTimeOnce, for the daily time field, writing the shared startTime.
     */
    private void setTimeDaily(EditText timeText, TimePicker timeSelector, int chooseHour, int chooseMinute) {
        startTime = chooseHour + ":" + chooseMinute;
        timeText.setText(startTime);
    }

    /**
     * Same parsing and precondition as showTimePickerOnce, for the daily field.
     */
    private void showTimePickerDaily(EditText timeText, View clickView) {

        String timeStr = timeText.getText().toString();
        String[] timeArray = timeStr.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        TimePickerDialog parentView = new TimePickerDialog(JadwalTrxActivity.this, (timePicker, chooseHour, chooseMinute) -> setTimeDaily(timeText, timePicker, chooseHour, chooseMinute), hour, minute, false);
        parentView.show();

        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),0);
    }

    /**
     * Submits only when a mode is set and either an id or a product code is known. Mode "1" also
     * needs a date and a time, and mode "2" a frequency and a time. For example, mode "2" with
     * frequency "1" and time "10:30" is sent, while mode "1" with an empty date only shows the
     * invalid-schedule toast. The weekday and day-of-month fields aren't checked here.
     */
    private void onConfirmScheduleSubmit(String idData, DialogInterface arg0, int arg1) {
        if (!scheduleMode.equals("")
                && (!idData.equals("") || !productCode.equals(""))
                && ((scheduleMode.equals("1") && !startDate.equals("") && !startTime.equals(""))
                || (scheduleMode.equals("2") && !frequency.equals("") && !startTime.equals("")))
        ) {
            submitSchedule();
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.str_schedule_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends action "D" for the row's "iddata" and keeps that id in selectedId.
     */
    private void onDeleteConfirmed(HashMap<String, String> item, DialogInterface dialog, int id) {
        selectedId = item.get("iddata");
        submitAction("D", selectedId);
    }

    /**
     * Handles a tap on a list row. The filter arguments come from the answer that built the list,
     * so a load-more keeps the current filters. Any other row opens a popup menu of actions that
     * depends on the row's status.
     */
    private void onListItemClick(String orderType, String sortType, String sortName, AdapterView arg0, View arg1, int arg2, long arg3) {
        final ArrayList<HashMap<String, String>> listFeedData = resultItems;

        // The row's hidden text decides between loading more and opening the menu.
        final String apiResponse= ((TextView) arg1.findViewById(R.id.item_search_returned)).getText().toString();
        final HashMap<String, String> jsonItem = listFeedData.get(arg2);

        // The load-more row asks for the next page, using pageCount from the last answer as the
        // offset.
        if (apiResponse.equals("showmore")) {
            fetchSchedules(Integer.toString(pageCount), orderType, sortType, sortName);

            // The row is removed only when the offset is new. For example, with pageCount 20 and
            // currentPage 0, the row is removed and currentPage becomes 20. A second tap on the
            // same offset then removes nothing.
            if (currentPage != pageCount) {
                resultItems.remove(arg2);
            }
            currentPage = pageCount;
            listAdapter.notifyDataSetChanged();
        } else {

            // The popup is anchored on a view inside the tapped row, so it opens beside that row.
            TextView menuCallerText = arg1.findViewById(R.id.dummy_itemResult);
            PopupMenu popupMenu = new PopupMenu(getApplicationContext(), menuCallerText);

            // Status "9" gets its own menu, status "1" gets the scheduleoff menu, and any other
            // status gets the scheduleon menu. The status value must be present, since equals is
            // called on it.
            if (jsonItem.get("status").equals("9")) {
                popupMenu.getMenuInflater().inflate(R.menu.menu_item_trxonceending, popupMenu.getMenu());
            } else {
                if (jsonItem.get("status").equals("1")) {
                    popupMenu.getMenuInflater().inflate(R.menu.menu_item_scheduleoff, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater().inflate(R.menu.menu_item_scheduleon, popupMenu.getMenu());
                }
            }

            popupMenu.show();

            // Every branch returns true, so the menu treats each click as handled. Of the two
            // items matched by numeric id, one sends action "A" and the other action "N", each for
            // the row's "iddata".
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {

                    case 2131296335:
                    {
                        selectedId = jsonItem.get("iddata");
                        submitAction("A", selectedId);
                    }
                    return true;

                    // copy action
                    case R.id.action_copyorder:
                    {
                        // "pesancp" is copied; onResponse fills it from the same "infotujuan"
                        // value as "keterangan".
                        String selectedKode = jsonItem.get("pesancp");
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("dikopi",selectedKode);
                        clipboardManager.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), selectedKode+" "+getApplicationContext().getString(R.string.str_already_copied_one), Toast.LENGTH_SHORT).show();
                    }
                    return true;

                    // modify action
                    case R.id.action_modify:
                    {
                        // Opens the editor prefilled from the row. A non-empty "jenis" passed as
                        // the mode puts the editor in edit mode "E" with the row's id.
                        showScheduleEditor(
                                jsonItem.get("iddata"),
                                jsonItem.get("kodeproduk"),
                                jsonItem.get("namaprovider"),
                                jsonItem.get("namaproduk"),
                                jsonItem.get("tujuan"),
                                jsonItem.get("qty"),
                                jsonItem.get("enduser"),
                                jsonItem.get("descnotujuan"),
                                jsonItem.get("textqty"),
                                jsonItem.get("textnoenduser"),
                                jsonItem.get("jenis"),
                                jsonItem.get("frekuensi"),
                                jsonItem.get("tanggal"),
                                jsonItem.get("tgl"),
                                jsonItem.get("hari")
                        );
                    }
                    return true;

                    // delete action
                    case R.id.action_remove:
                    {
                        // Deletion asks first. Only the positive button calls onDeleteConfirmed,
                        // which sends "D".
                        AlertDialog.Builder questionDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
                        questionDialog.setTitle(R.string.str_confirm_please);
                        questionDialog.setMessage(R.string.str_confirm_schedule);
                        questionDialog.setPositiveButton(R.string.str_yes_sure, (dialog, id) -> onDeleteConfirmed(jsonItem, dialog, id));
                        questionDialog.setNegativeButton(R.string.str_no, (dialog, id) -> cancelDialogAction(dialog, id));

                        questionDialog.show();
                    }
                    return true;

                    case 2131297157:
                    {
                        selectedId = jsonItem.get("iddata");
                        submitAction("N", selectedId);
                    }
                    return true;

                    // Menu items not listed above are consumed without action.
                    default:
                        return true;
                }
            });
        }
    }

    /**
     * Closes the failure dialog of a schedule submit.
     */
    private void cancelDialogTwo(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        return;
    }

    /**
     * Closes the dialog, then opens this app's store page through the market scheme. If no app
     * handles that, it falls back to the web store page for the same package.
     */
    private void openMarketPage(DialogInterface arg0, int arg1) {
        arg0.cancel();
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Starts MainActivity with "logout" set to true; what happens next is decided there.
     */
    private void logoutAndOpenMain(DialogInterface arg0, int arg1) {
        arg0.cancel();
        Intent mainPage = new Intent(getApplicationContext(), MainActivity.class);
        mainPage.putExtra("logout", true);
        startActivity(mainPage);
    }

    /**
     * Raises MainActivity's reload flag, then starts it. This is used after a list load fails with
     * the session error.
     */
    private void reloadMainFromDialog(DialogInterface arg0, int arg1) {
        arg0.cancel();
        MainActivity.reloadFlag.update(Boolean.TRUE);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Same store-page behaviour as openMarketPage, used by the submit path.
     */
    private void openMarketPageAlt(DialogInterface arg0, int arg1) {
        arg0.cancel();
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Same logout hand-off as logoutAndOpenMain, used by the submit path.
     */
    private void logoutAndOpenMainAlt(DialogInterface arg0, int arg1) {
        arg0.cancel();
        Intent mainPage = new Intent(getApplicationContext(), MainActivity.class);
        mainPage.putExtra("logout", true);
        startActivity(mainPage);
    }

    /**
     * Kept static so the UI-thread lambda in loadScheduleList can show the loading box without
     * touching activity state.
     */
    private static void loadingBoxShow(AlertDialog boxLoading) {
        boxLoading.show();
    }

    /**
     * Builds the SET part of the update to the local user row from six fields of a server answer.
     * sqlEscapeString quotes each value and doubles any quote inside it, so it's becomes 'it''s'.
     * A missing key throws JSONException, which the callers' catch blocks handle.
     */
    private static String userUpdateValues(JSONObject response) throws JSONException {
        return "level=" + DatabaseUtils.sqlEscapeString(response.getString("level"))
                + ", saldo=" + DatabaseUtils.sqlEscapeString(response.getString("saldo"))
                + ", komisi=" + DatabaseUtils.sqlEscapeString(response.getString("komisi"))
                + ", poin=" + DatabaseUtils.sqlEscapeString(response.getString("poin"))
                + ", nama=" + DatabaseUtils.sqlEscapeString(response.getString("nama"))
                + ", flashnews=" + DatabaseUtils.sqlEscapeString(response.getString("flashnews"));
    }

    /**
     * Worker for one list request. Its list holds the offset followed by the three filters, in the
     * order fetchSchedules adds them. It reads the account, push token and, when allowed, cell
     * details, then returns ApiHelper.fetchList's answer. It also writes the activity's filter
     * fields and database field from the worker thread.
     */
    class ScheduleListTask implements Callable<JSONObject> {
        private ArrayList items;

        public ScheduleListTask (ArrayList feedItems) {
            items = feedItems;
        }

        @Override
        public JSONObject call() {
            // general account setup
            database = DatabaseHelper.getInstance(getApplicationContext());
            // The id is read fresh from the database, not taken from memberId.
            String accountId = database.getUserDetails().get("idmem").toString();
            ArrayList itemParams = items;
            ApiHelper apiHelper = new ApiHelper();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The push token may be null if it was never stored.
            String token = preferences.getString("regID", null);
            // Fixed list type sent with every request from this task.
            String orderType = "jdwl";

            // Saved on the activity so handleLoadResponse can pass the same filters on to
            // onResponse and later page loads.
            filterOne = (String)itemParams.get(1);
            filterTwo = (String)itemParams.get(2);
            filterThree = (String)itemParams.get(3);

            // These defaults are sent when either permission is missing, the phone isn't GSM, or
            // no operator or cell location is known: "0" for both numbers and empty strings for
            // the codes.
            int cellNumber = 0;
            int areaCode = 0;
            String mcc = "";
            String mnc = "";

            // check permission
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                // GsmCellLocation is only read on a GSM phone, because getCellLocation's result is
                // cast to that type.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                {
                    // read mcc|mnc
                    String networkOperator = tm.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

                        if (location != null) {
                            cellNumber = location.getCid();
                            // Masking keeps the low 16 bits, so a reported -1 is sent as 65535.
                            areaCode = location.getLac() & 0xffff;

                            // The first three characters go to mcc and the rest to mnc, so "12345"
                            // gives "123" and "45". A shorter operator string leaves both empty.
                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            String cid = Integer.toString(cellNumber);
            String lac = Integer.toString(areaCode);

            // The offset comes first, then the three filters, then the cell values as text.
            return apiHelper.fetchList(
                    accountId,
                    token,
                    orderType,
                    (String)itemParams.get(0),
                    filterOne,
                    filterTwo,
                    filterThree,
                    cid,
                    lac,
                    mcc,
                    mnc
            );
        }
    }

    /**
     * Worker for one row action such as "A", "N" or "D". It encrypts the account, token, action,
     * schedule id and available cell values, and posts them with request type "1001s" to
     * setting.serverUrl. An empty action or id is sent as an empty string.
     */
    class ScheduleUpdateTask implements Callable<JSONObject> {
        private String actionName;
        private String scheduleId;

        public ScheduleUpdateTask (String actionName, String scheduleId) {
            this.actionName = actionName;
            this.scheduleId = scheduleId;
        }

        @Override
        public JSONObject call() {
            HttpRequest myRequest = new HttpRequest();

            // general account setup
            database = DatabaseHelper.getInstance(getApplicationContext());
            // The user row is reread here. "pengirim" must be present, since toString is called on
            // it.
            HashMap userData = database.getUserDetails();
            String accountId = userData.get("idmem").toString();
            String accountVal = userData.get("pengirim").toString();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String token = preferences.getString("regID", null);

            int cellNumber = 0;
            int areaCode = 0;
            String mcc = "";
            String mnc = "";

            // check permission
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                {
                    // read mcc|mnc
                    String networkOperator = tm.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

                        if (location != null) {
                            cellNumber = location.getCid();
                            areaCode = location.getLac() & 0xffff;

                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            String cid = Integer.toString(cellNumber);
            String lac = Integer.toString(areaCode);

            HashMap<String, String> param = new HashMap<>();
            CipherUtil util = new CipherUtil();

            String encryptedId = "";
            String encryptedKey = "";
            String encryptedTok = "";
            String encryptedScheduleId = "";
            String encryptedAction = "";

            // If encryption throws, the exception is logged and every value not yet reached keeps
            // its default. The request is then still sent.
            try {
                encryptedId = CipherUtil.encode(util.encrypt(accountId, ""));
                // "1011" carries the account id encrypted with memberKey, whereas "1001" carries
                // it encrypted with an empty key argument.
                encryptedKey = CipherUtil.encode(util.encrypt(accountId, memberKey));
                encryptedTok = CipherUtil.encode(util.encrypt(token, ""));

                // "pengirim" is encrypted only when non-empty; otherwise it is sent as it was
                // read.
                if (accountVal!=null&&!accountVal.equals("")) {
                    accountVal = CipherUtil.encode(util.encrypt(accountVal, memberKey));
                }

                if (scheduleId!=null && !scheduleId.equals("")) {
                    encryptedScheduleId = CipherUtil.encode(util.encrypt(scheduleId, memberKey));
                }

                if (actionName!=null && !actionName.equals("")) {
                    encryptedAction = CipherUtil.encode(util.encrypt(actionName, memberKey));
                }

                // The cell values are always non-empty text, since they come from
                // Integer.toString, so both are always encrypted. mcc and mnc stay empty when
                // unknown.
                if (cid!=null&&!cid.equals("")) {
                    cid = CipherUtil.encode(util.encrypt(cid, ""));
                }

                if (lac!=null&&!lac.equals("")) {
                    lac = CipherUtil.encode(util.encrypt(lac, ""));
                }

                if (mcc!=null&&!mcc.equals("")) {
                    mcc = CipherUtil.encode(util.encrypt(mcc, ""));
                }

                if (mnc!=null&&!mnc.equals("")) {
                    mnc = CipherUtil.encode(util.encrypt(mnc, ""));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // "D0001" selects the request kind; this task uses "1001s" and the submit task uses
            // "1001j". The numbered keys follow the layout both tasks share.
            param.put("D0001", "1001s");
            param.put("1001", encryptedId);
            param.put("1011", encryptedKey);
            param.put("1110", accountVal);
            param.put("0101", encryptedAction);
            param.put("k001", encryptedScheduleId);
            param.put("1111", encryptedTok);
            param.put("2020", cid);
            param.put("2121", lac);
            param.put("2222", mcc);
            param.put("1212", mnc);

            // Client identity comes from static values on the setting class. The three "V" fields
            // are fixed literals sent with every request from this file.
            param.put("K0101", setting.clientKey);
            param.put("N0101", setting.clientName);
            param.put("N0111", setting.clientCode);

            param.put("V1001", "10");
            param.put("V1002", "24");
            param.put("V1003", "1");

            // The answer is stored in the static lastResponse as well as returned to the
            // AsyncRunner callback.
            lastResponse = myRequest.makeHttpRequest(setting.serverUrl, param);
            return lastResponse;
        }
    }

    /**
     * Worker for saving a schedule. It reads the editor's shared fields when call() runs, encrypts
     * each non-empty one with memberKey and posts them with request type "1001j". editMode and
     * scheduleMode go out unencrypted, and empty fields are sent as empty strings.
     */
    class ScheduleSubmitTask implements Callable<JSONObject> {
        @Override
        public JSONObject call() {
            HttpRequest myRequest = new HttpRequest();

            // general account setup
            database = DatabaseHelper.getInstance(getApplicationContext());
            HashMap userData = database.getUserDetails();
            String accountId = userData.get("idmem").toString();
            // Same reread of the user row as the update task; "pengirim" must be present.
            String accountVal = userData.get("pengirim").toString();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String token = preferences.getString("regID", null);

            int cellNumber = 0;
            int areaCode = 0;
            String mcc = "";
            String mnc = "";

            // check permission
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                {
                    // read mcc|mnc
                    String networkOperator = tm.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

                        if (location != null) {
                            cellNumber = location.getCid();
                            areaCode = location.getLac() & 0xffff;

                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            String cid = Integer.toString(cellNumber);
            String lac = Integer.toString(areaCode);

            HashMap<String, String> param = new HashMap<>();
            CipherUtil util = new CipherUtil();

            String encryptedId = "";
            String encryptedKey = "";
            String encryptedTok = "";
            String encryptedDat = "";
            String encryptedCod = "";
            String encryptedTjn = "";
            String encryptedEnd = "";
            String encryptedQty = "";
            String encryptedNot = "";
            String encryptedQtm = "";
            String encryptedQten = "";
            String encryptedFre = "";
            String encryptedFrt = "";
            String encryptedDow = "";
            String encryptedDom = "";
            String encryptedPch = "";

            try {
                // encryption process
                encryptedId = CipherUtil.encode(util.encrypt(accountId, ""));
                encryptedKey = CipherUtil.encode(util.encrypt(accountId, memberKey));
                encryptedTok = CipherUtil.encode(util.encrypt(token, ""));

                if (accountVal!=null && !accountVal.equals("")) {
                    accountVal = CipherUtil.encode(util.encrypt(accountVal, memberKey));
                }

                // selectedId is empty for a new schedule, so "k001" stays empty and only the
                // product fields identify the entry.
                if (selectedId!=null && !selectedId.equals("")) {
                    encryptedDat = CipherUtil.encode(util.encrypt(selectedId, memberKey));
                }

                if (productCode!=null && !productCode.equals("")) {
                    encryptedPch = CipherUtil.encode(util.encrypt(productCode, memberKey));
                }

                if (destination!=null && !destination.equals("")) {
                    encryptedTjn = CipherUtil.encode(util.encrypt(destination, memberKey));
                }

                if (endUser!=null && !endUser.equals("")) {
                    encryptedEnd = CipherUtil.encode(util.encrypt(endUser, memberKey));
                }

                if (quantity!=null && !quantity.equals("")) {
                    encryptedQty = CipherUtil.encode(util.encrypt(quantity, memberKey));
                }

                if (descNoDestination!=null && !descNoDestination.equals("")) {
                    encryptedNot = CipherUtil.encode(util.encrypt(descNoDestination, memberKey));
                }

                if (endUserTitle!=null && !endUserTitle.equals("")) {
                    encryptedQten = CipherUtil.encode(util.encrypt(endUserTitle, memberKey));
                }

                if (quantityTitle!=null && !quantityTitle.equals("")) {
                    encryptedQtm = CipherUtil.encode(util.encrypt(quantityTitle, memberKey));
                }

                // Whichever date, frequency, time and day fields are non-empty are all sent,
                // whatever the mode, and the server receives the mode under "3010" alongside them.
                if (startDate!=null && !startDate.equals("")) {
                    encryptedCod = CipherUtil.encode(util.encrypt(startDate, memberKey));
                }

                if (frequency!=null && !frequency.equals("")) {
                    encryptedFre = CipherUtil.encode(util.encrypt(frequency, memberKey));
                }

                if (startTime!=null && !startTime.equals("")) {
                    encryptedFrt = CipherUtil.encode(util.encrypt(startTime, memberKey));
                }

                if (startDayOfWeek!=null && !startDayOfWeek.equals("")) {
                    encryptedDow = CipherUtil.encode(util.encrypt(startDayOfWeek, memberKey));
                }

                if (startDayOfMonth!=null && !startDayOfMonth.equals("")) {
                    encryptedDom = CipherUtil.encode(util.encrypt(startDayOfMonth, memberKey));
                }

                if (cid!=null&&!cid.equals("")) {
                    cid = CipherUtil.encode(util.encrypt(cid, ""));
                }

                if (lac!=null&&!lac.equals("")) {
                    lac = CipherUtil.encode(util.encrypt(lac, ""));
                }

                if (mcc!=null&&!mcc.equals("")) {
                    mcc = CipherUtil.encode(util.encrypt(mcc, ""));
                }

                if (mnc!=null&&!mnc.equals("")) {
                    mnc = CipherUtil.encode(util.encrypt(mnc, ""));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // set request data
            param.put("D0001", "1001j");
            param.put("1001", encryptedId);
            param.put("1011", encryptedKey);
            param.put("1110", accountVal);
            // editMode is "B" or "E" and goes unencrypted.
            param.put("j101", editMode);
            param.put("1101", encryptedPch);
            param.put("0101", encryptedTjn);
            param.put("1010", encryptedEnd);
            param.put("0100", encryptedQty);
            param.put("k001", encryptedDat);
            // scheduleMode is "1" or "2" and goes unencrypted, unlike the values around it.
            param.put("3010", scheduleMode);
            param.put("3110", encryptedCod);
            param.put("3101", encryptedFre);
            param.put("3011", encryptedFrt);
            param.put("3001", encryptedDow);
            param.put("3111", encryptedDom);
            param.put("4001", encryptedNot);
            param.put("4010", encryptedQten);
            param.put("4110", encryptedQtm);
            param.put("1111", encryptedTok);

            param.put("2020", cid);
            param.put("2121", lac);
            param.put("2222", mcc);
            param.put("1212", mnc);

            param.put("K0101", setting.clientKey);
            param.put("N0101", setting.clientName);
            param.put("N0111", setting.clientCode);

            param.put("V1001", "10");
            param.put("V1002", "24");
            param.put("V1003", "1");

            lastResponse = myRequest.makeHttpRequest(setting.serverUrl, param);
            return lastResponse;
        }
    }

    /**
     * Packs the offset and the three filters into a list in the order ScheduleListTask reads them:
     * index 0 is the offset, and indexes 1 to 3 are the filters. Every caller in this file passes
     * "0" and empty filters, except the load-more tap and the search.
     */
    public void fetchSchedules(String offsetPage, String orderType, String sortType, String sortName) {
        ArrayList tabParams = new ArrayList();
        tabParams.add(offsetPage);
        tabParams.add(orderType);
        tabParams.add(sortType);
        tabParams.add(sortName);

        loadScheduleList(tabParams);
    }

    /**
     * Shows a non-cancelable loading box, runs ScheduleListTask on the AsyncRunner and passes the
     * answer to handleLoadResponse. Every path of the handler dismisses the box, including the one
     * taken after an exception.
     */
    private void loadScheduleList (ArrayList tabParams) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        downloadDialog.setCancelable(false);
        downloadDialog.setView(R.layout.box_loading);
        final AlertDialog loadingBox = downloadDialog.create();

        // Showing goes through runOnUiThread, like every UI step in the handlers, so each step
        // works whichever thread makes the call.
        runOnUiThread(() -> loadingBoxShow(loadingBox));
        AsyncRunner activeTask = new AsyncRunner();
        activeTask.executeAsync(new JadwalTrxActivity.ScheduleListTask(tabParams), response -> {
            handleLoadResponse(loadingBox, response);
        });
    }

    /**
     * Sorts a list answer into one of four outcomes. A success updates the user row and fills the
     * list. An answer with "0101", "0102" and "0103" shows a dialog whose button opens the store
     * page. Code "04" with "0101" and "0102" shows a dialog that logs out. Anything else,
     * including null, shows the session error that reloads MainActivity.
     */
    private void handleLoadResponse(AlertDialog loadingBox, JSONObject myResponse) {
        CipherUtil cipherTool = new CipherUtil();

        try {
            // A successful answer is recognized by "0001" together with a non-null "saldo". An
            // answer without "0001" goes on to the shapes below.
            if (myResponse != null && !myResponse.isNull("0001")&&!myResponse.isNull("saldo")) {
                // The local user row is refreshed from the answer before the list is shown.
                database = DatabaseHelper.getInstance(getApplicationContext());
                database.updateRecord("user", userUpdateValues(myResponse),  "1");

                runOnUiThread(() -> {
                    loadingBox.dismiss();
                    // The filters saved by the worker go with the answer, so later page loads and
                    // row taps reuse them.
                    callback.onResponse(myResponse, filterOne, filterTwo, filterThree);
                });
                return;
            }

            // All three texts are decrypted with an empty key argument before being shown. A
            // decryption failure falls into the catch blocks below.
            if (myResponse != null && !myResponse.isNull("0101") && !myResponse.isNull("0102") && !myResponse.isNull("0103")) {
                final String titlePesan = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                final String isiPesan = new String(cipherTool.decrypt(myResponse.getString("0102"), ""));
                final String buttonLabel = new String(cipherTool.decrypt(myResponse.getString("0103"), ""));

                runOnUiThread(() -> {
                    loadingBox.dismiss();
                    new AlertDialog.Builder(JadwalTrxActivity.this)
                            .setTitle(titlePesan)
                            .setMessage(isiPesan)
                            .setPositiveButton(buttonLabel, (dialog, id) -> openMarketPage(dialog, id))
                            .show();
                });
            } else if (myResponse != null && myResponse.optString("0001").equals("04") && !myResponse.isNull("0101") && !myResponse.isNull("0102")) {
                String action = myResponse.getString("0001");

                // Only code "04" comes into this branch, and its dialog logs the user out through
                // MainActivity. Other codes get the session error below.
                if (action.equals("04")) {
                    final String title = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                    final String desc = new String(cipherTool.decrypt(myResponse.getString("0102"), ""));

                    runOnUiThread(() -> {
                        loadingBox.dismiss();
                        new AlertDialog.Builder(JadwalTrxActivity.this)
                                .setTitle(title)
                                .setMessage(desc)
                                .setPositiveButton(R.string.str_ok, (dialog, id) -> logoutAndOpenMain(dialog, id))
                                .show();
                    });
                }
            } else {
                // Reached by null, by an unreadable answer on the second pass, and by any shape
                // not matched above. The user gets a generic title, the session error text and a
                // button that reloads MainActivity.
                runOnUiThread(() -> {
                    loadingBox.dismiss();
                    new AlertDialog.Builder(JadwalTrxActivity.this)
                            .setTitle(2131755159)
                            .setMessage(R.string.str_session_error)
                            .setPositiveButton(2131755272, (dialog, id) -> reloadMainFromDialog(dialog, id))
                            .show();
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An answer that can't be read ends as no answer does.
            handleLoadResponse(loadingBox, null);
        } catch (Exception ex) {
            // Exceptions other than JSONException, such as a decryption failure, take the same
            // second pass with null.
            ex.printStackTrace();
            handleLoadResponse(loadingBox, null);
        }
    }

    /**
     * Same flow as loadScheduleList, but for ScheduleSubmitTask. The answer goes to
     * handleSubmitResponse.
     */
    private void submitSchedule() {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        downloadDialog.setCancelable(false);
        downloadDialog.setView(R.layout.box_loading);
        final AlertDialog loadingBox = downloadDialog.create();

        runOnUiThread(() -> loadingBox.show());
        AsyncRunner activeTask = new AsyncRunner();
        activeTask.executeAsync(new JadwalTrxActivity.ScheduleSubmitTask(), response -> {
            handleSubmitResponse(loadingBox, response);
        });
    }

    /**
     * Sorts a submit answer into the same four shapes as handleLoadResponse. A success with code
     * "00" shows the server's result, whose OK closes the editor and reloads. Code "01" shows the
     * server's error text, or the session error when "0101" is missing. Within the success shape,
     * only these two codes open a dialog.
     */
    private void handleSubmitResponse(AlertDialog loadingBox, JSONObject myResponse) {
        try {
            CipherUtil cipherTool = new CipherUtil();

            if (myResponse != null && !myResponse.isNull("0001")&&!myResponse.isNull("saldo")) {
                String resultCode = myResponse.getString("0001");
                database = DatabaseHelper.getInstance(getApplicationContext());
                database.updateRecord("user", userUpdateValues(myResponse),  "1");

                // The title is decrypted from "1001" and the message from "0101".
                if (resultCode.equals("00")) {
                    final String isiPesan = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                    final String titlePesan = new String(cipherTool.decrypt(myResponse.getString("1001"), ""));

                    runOnUiThread(() -> showSubmitResult(loadingBox, titlePesan, isiPesan));
                } else if (resultCode.equals("01")) {
                    final String isiPesan = !myResponse.isNull("0101")
                            ? new String(cipherTool.decrypt(myResponse.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.str_session_error);

                    runOnUiThread(() -> showSubmitError(loadingBox, isiPesan));
                }
            } else if (myResponse != null && !myResponse.isNull("0101") && !myResponse.isNull("0102") && !myResponse.isNull("0103")) {
                final String titlePesan = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                final String isiPesan = new String(cipherTool.decrypt(myResponse.getString("0102"), ""));
                final String buttonLabel = new String(cipherTool.decrypt(myResponse.getString("0103"), ""));

                runOnUiThread(() -> showSubmitUpdatePrompt(loadingBox, titlePesan, isiPesan, buttonLabel));
            } else if (myResponse != null && myResponse.optString("0001").equals("04") && !myResponse.isNull("0101") && !myResponse.isNull("0102")) {
                if (myResponse.getString("0001").equals("04")) {
                    final String title = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                    final String desc = new String(cipherTool.decrypt(myResponse.getString("0102"), ""));

                    runOnUiThread(() -> showSubmitLogoutPrompt(loadingBox, title, desc));
                }
            } else {
                // The fallback uses the server's "0101" text when present and the session error
                // otherwise.
                final String isiPesan = myResponse != null && !myResponse.isNull("0101")
                        ? new String(cipherTool.decrypt(myResponse.getString("0101"), ""))
                        : getApplicationContext().getString(R.string.str_session_error);

                runOnUiThread(() -> showSubmitFailure(loadingBox, isiPesan));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An answer that can't be read ends as no answer does.
            handleSubmitResponse(loadingBox, null);
        }
    }

    /**
     * Replaces the loading box with the server's result. Its OK closes both dialogs and reloads
     * the list.
     */
    private void showSubmitResult(AlertDialog loadingBox, String titlePesan, String isiPesan) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(titlePesan)
                .setMessage(isiPesan)
                .setPositiveButton("OK", (dialog, id) -> onSubmitResultOk(dialog, id))
                .show();
    }

    /**
     * Closing the editor and reloading page 0 shows the saved schedule and drops any load-more
     * state.
     */
    private void onSubmitResultOk(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        scheduleDialog.dismiss();
        fetchSchedules("0", "", "", "");
    }

    /**
     * Error dialog for code "01". The editor stays open, so the user can correct the values and
     * confirm again.
     */
    private void showSubmitError(AlertDialog loadingBox, String isiPesan) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(2131755170)
                .setMessage(isiPesan)
                .setPositiveButton("OK", (dialog, id) -> cancelDialogTwo(dialog, id))
                .show();
    }

    /**
     * Dialog for the three-text answer, whose button opens the store page.
     */
    private void showSubmitUpdatePrompt(AlertDialog loadingBox, String title, String message, String buttonLabel) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonLabel, (dialog, id) -> openMarketPageAlt(dialog, id))
                .show();
    }

    /**
     * Dialog for code "04", whose OK sends the user to MainActivity with the logout extra.
     */
    private void showSubmitLogoutPrompt(AlertDialog loadingBox, String title, String desc) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(R.string.str_ok, (dialog, id) -> logoutAndOpenMainAlt(dialog, id))
                .show();
    }

    /**
     * Fallback failure dialog. The editor stays open.
     */
    private void showSubmitFailure(AlertDialog loadingBox, String isiPesan) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(2131755170)
                .setMessage(isiPesan)
                .setPositiveButton("OK", (dialog, id) -> cancelDialogThree(dialog, id))
                .show();
    }

    /**
     * Turns a successful list answer into rows. "0101" must hold valid JSON and "1001" (the total
     * count) must be above 0; otherwise the list is emptied and a no-result text is shown. It then
     * adds the load-more row when more data remains, rebinds both list listeners and attaches the
     * adapter for a first page.
     */
    @Override
    public void onResponse(JSONObject response, String filterOne, String filterTwo, String filterThree) {
        int totalData = 0;

        try {

            ApiHelper mHelper = new ApiHelper();
            // A missing "0101" or "1001" throws JSONException, which is logged. The list then
            // keeps whatever rows it had.
            if (!mHelper.isValidJson(response.getString("0101")) || response.getInt("1001") <= 0) {
                resultItems = new ArrayList();
                listAdapter = new ScheduleAdapter(JadwalTrxActivity.this, resultItems);

                pageCount = 0;
                TextView infoDiv = findViewById(R.id.textInfoList);
                infoDiv.setText(getString(R.string.str_result_none));
            } else {
                // "0111" is an info text shown above the list as-is.
                String info = response.getString("0111");
                totalData = response.getInt("1001");

                // "0110" is both the offset the load-more row will send and the test for a first
                // page below.
                pageCount = response.getInt("0110");
                TextView infoDiv = findViewById(R.id.textInfoList);
                infoDiv.setText(info);

                // the first page starts a new list, later pages are appended
                if (pageCount <= 20) {
                    resultItems = new ArrayList();
                    listAdapter = new ScheduleAdapter(JadwalTrxActivity.this, resultItems);
                    // currentPage is reset so the next load-more tap can remove its row again. For
                    // example, pageCount 20 starts a fresh list, while 40 appends to the current
                    // one.
                    currentPage = 0;
                }

                // Each entry must carry all of the keys read below, or getString throws and the
                // rest of the page is skipped.
                JSONArray dataList = response.getJSONArray("0101");
                HashMap<String, String> jsonItem;

                if (dataList.length() > 0) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject dataItem = dataList.getJSONObject(i);
                        jsonItem = new HashMap<>();

                        jsonItem.put("iddata", dataItem.getString("id"));
                        jsonItem.put("kodereseller", dataItem.getString("kode_reseller"));
                        jsonItem.put("keterangan", dataItem.getString("infotujuan"));
                        // "keterangan" and "pesancp" both take "infotujuan". The copy action in
                        // the row menu uses "pesancp".
                        jsonItem.put("pesancp", dataItem.getString("infotujuan"));
                        jsonItem.put("jenisjadwal", dataItem.getString("jenistxt"));
                        jsonItem.put("waktujadwal", dataItem.getString("infowaktu"));
                        jsonItem.put("jenis", dataItem.getString("jenis"));
                        jsonItem.put("frekuensi", dataItem.getString("frekuensi"));
                        jsonItem.put("tanggal", dataItem.getString("tanggal"));
                        jsonItem.put("tgl", dataItem.getString("tgl"));
                        jsonItem.put("hari", dataItem.getString("hari"));

                        jsonItem.put("status", dataItem.getString("status"));
                        jsonItem.put("kodeproduk", dataItem.getString("kodeproduk"));
                        jsonItem.put("tujuan", dataItem.getString("tujuan"));
                        jsonItem.put("qty", dataItem.getString("qty"));
                        jsonItem.put("enduser", dataItem.getString("enduser"));

                        jsonItem.put("namaproduk", dataItem.getString("namaproduk"));
                        jsonItem.put("namaprovider", dataItem.getString("namaprovider"));
                        jsonItem.put("descnotujuan", dataItem.getString("descnotujuan"));
                        jsonItem.put("textnoenduser", dataItem.getString("textnoenduser"));
                        jsonItem.put("textqty", dataItem.getString("textqty"));

                        resultItems.add(jsonItem);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The load-more row is added only when pageCount is between 0 and the total. For example,
        // pageCount 20 with 35 in total adds the row, while 40 with 35 doesn't. Every key is set
        // to a string so the adapter and editor never read null from it.
        HashMap<String, String> jsonItem;
        listView = findViewById(R.id.listForSchedules);

        if (pageCount > 0&&pageCount < totalData) {
            jsonItem = new HashMap<>();
            jsonItem.put("iddata", "showmore");
            jsonItem.put("kodereseller", "");
            jsonItem.put("keterangan", "");
            jsonItem.put("keterangan2", "");
            jsonItem.put("pesancp", "");
            jsonItem.put("jenisjadwal", getString(R.string.str_show_more));
            jsonItem.put("waktujadwal", "");
            jsonItem.put("jenis", "");
            jsonItem.put("frekuensi", "");
            jsonItem.put("tanggal", "");
            jsonItem.put("tgl", "");
            jsonItem.put("hari", "");

            jsonItem.put("status", "");
            jsonItem.put("kodeproduk", "");
            jsonItem.put("tujuan", "");
            jsonItem.put("qty", "");
            jsonItem.put("enduser", "");

            jsonItem.put("namaproduk", "");
            jsonItem.put("namaprovider", "");
            jsonItem.put("descnotujuan", "");
            jsonItem.put("textnoenduser", "");
            jsonItem.put("textqty", "");

            resultItems.add(jsonItem);
        }

        // Notifies the adapter now held in listAdapter. For later pages that is the one already
        // attached to the list.
        listAdapter.notifyDataSetChanged();
        // A long press copies the row's displayed text to the clipboard and consumes the press, so
        // no tap follows.
        listView.setOnItemLongClickListener((arg0, arg1, arg2, arg3) -> {
            final String ket= ((TextView) arg1.findViewById(R.id.item_search_return)).getText().toString();
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("dikopi",ket);
            clipboardManager.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), ket+" "+getApplicationContext().getString(R.string.str_already_copied), Toast.LENGTH_SHORT).show();

            return true;
        });


        // Rebound on every answer, so a row tap always uses the filters of the latest answer.
        listView.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
            onListItemClick(filterOne, filterTwo, filterThree, arg0, arg1, arg2, arg3);
        });

        // The adapter is attached only for a first page or an empty answer. Appended pages reuse
        // the attached adapter, which the notify above refreshes.
        if (pageCount <= 20) {
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * An empty query loads nothing. Otherwise the first filter becomes "tujuan=" followed by the
     * query, and the load starts at offset "0". The query must not be null.
     */
    private void searchByQuery(String query) {
        if (!query.equals("")) {
            String tujuanStr = "tujuan="+query;
            fetchSchedules("0", tujuanStr, "", "");
        }
    }

    /**
     * Closes the fallback failure dialog of a schedule submit.
     */
    private void cancelDialogThree(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        return;
    }

    /**
     * Closes the action failure dialog and the OK of a transaction alert.
     */
    private void cancelDialogFive(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        return;
    }

    /**
     * Builds and shows the editor dialog. It copies the product fields into the activity, picks
     * new or edit mode, and fills the date and time fields from dateTime or from now plus five
     * minutes. It also sets the spinners, tabs and radios from the stored mode, frequency and
     * days. The parameters shadow the fields of the same names, so only the explicit this.
     * assignments change activity state.
     */
    private void showScheduleEditor(
            String dataId,
            String productCode,
            String providerName,
            String productName,
            String destination,
            String quantity,
            String endUser,
            String descNoDestination,
            String quantityTitle,
            String endUserTitle,
            String mode,
            String frequencyMode,
            String dateTime,
            String dateOfMonth,
            String dayOfWeek
    ) {
        // These fields are what ScheduleSubmitTask later sends, so they must be set before any
        // confirm.
        this.productCode = productCode;
        this.destination = destination;
        this.quantity = quantity;
        this.endUser = endUser;
        this.descNoDestination = descNoDestination;
        this.quantityTitle = quantityTitle;
        this.endUserTitle = endUserTitle;

        // An empty mode means a new schedule: edit mode "B", one-time, no id. Otherwise the given
        // mode and id are kept, and editMode becomes "E".
        if (mode.equals("")) {
            editMode = "B";
            scheduleMode = "1";
            selectedId = "";
        } else {
            editMode = "E";
            scheduleMode = mode;
            selectedId = dataId;
        }

        scheduleDialog = new AlertDialog.Builder(JadwalTrxActivity.this).create();

        LayoutInflater inflater = getLayoutInflater();
        final View scheduleView =  inflater.inflate(R.layout.dialog_schedule_editor, null);

        // These numeric ids must match views in the editor layout; findViewById returns null for
        // any that don't.
        final TextView providerLabel = scheduleView.findViewById(2131297185);
        final TextView productCodeLabel = scheduleView.findViewById(2131296923);
        final TextView titleLabel = scheduleView.findViewById(2131296913);
        final TextView editTitleLabel = scheduleView.findViewById(2131296261);
        final TextView descLabel = scheduleView.findViewById(2131297453);
        final TextView destinationLabel = scheduleView.findViewById(2131297153);
        final TextView qtyTitleLabel = scheduleView.findViewById(2131297459);
        final TextView qtyLabel = scheduleView.findViewById(2131296889);
        final TextView endUserTitleLabel = scheduleView.findViewById(2131297437);
        final TextView endUserLabel = scheduleView.findViewById(2131297154);

        final LinearLayout monoData = scheduleView.findViewById(R.id.dialog_mono_data);
        final LinearLayout monoEnduser = scheduleView.findViewById(R.id.dialog_mono_enduser);

        descLabel.setText(descNoDestination);
        destinationLabel.setText(destination);

        // The quantity block is hidden for an empty quantity or "0". The end-user block is hidden
        // for an empty end user.
        if (quantity.equals("")||quantity.equals("0")) {
            monoData.setVisibility(View.GONE);
        } else {
            monoData.setVisibility(View.VISIBLE);
            qtyTitleLabel.setText(quantityTitle);
            qtyLabel.setText(quantity);
        }

        if (endUser.equals("")) {
            monoEnduser.setVisibility(View.GONE);
        } else {
            monoEnduser.setVisibility(View.VISIBLE);
            endUserTitleLabel.setText(endUserTitle);
            endUserLabel.setText(endUser);
        }

        providerLabel.setText(providerName);
        productCodeLabel.setText(productCode);
        titleLabel.setText(productName);

        // One of these two sections is visible at a time, matching scheduleMode.
        final LinearLayout optionOnce = scheduleView.findViewById(R.id.schedule_once);
        final LinearLayout optionRepeat = scheduleView.findViewById(R.id.schedule_repeat);

        LinearLayout daysArea = scheduleView.findViewById(R.id.scheduleDaysContainer);
        LinearLayout datesArea = scheduleView.findViewById(R.id.scheduleDatesContainer);
        LinearLayout todayContainer = scheduleView.findViewById(R.id.scheduleTodayContainer);

        RecyclerView optionTabs = scheduleView.findViewById(R.id.scheduleOptions);

        // A new adapter per dialog binds the tab clicks to this dialog's three containers.
        optionAdapter = new OptionTabAdapter(tabTitles, (index, text, v) -> onTabSelected(daysArea, datesArea, todayContainer, index, text, v));

        // Calendar weeks start on Sunday, the spinner starts on Monday
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 2;

        // For example, Sunday (1) gives -1, which becomes 6 and is stored as "7". Monday (2) gives
        // 0, stored as "1".
        if (currentDay==-1) { currentDay = 6; }
        String currentDayString = String.valueOf(currentDay+1);

        if (dayOfWeek.equals("")) {
            dayOfWeek = currentDayString;
        }

        // A row's stored weekday wins, and today's is only the default. The value must parse to 1
        // to 7 for the selection below to exist.
        startDayOfWeek = dayOfWeek;
        final Spinner weekSpinner = scheduleView.findViewById(R.id.spinner_day);
        final Spinner monthSpinner = scheduleView.findViewById(R.id.spinner_date);

        // Apply the adapter to the spinner
        weekSpinner.setAdapter(dayAdapter);
        // The stored 1-based value becomes the 0-based spinner position.
        weekSpinner.setSelection(Integer.parseInt(startDayOfWeek)-1);
        weekSpinner.setOnItemSelectedListener(this);

        int currentDate = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // Days 29 to 31 fall back to the 1st, since the spinner ends at 28. The 30th gives 29,
        // which is reset to 0 and stored as "1".
        if (currentDate>27) { currentDate = 0; }
        String currentDateString = String.valueOf(currentDate+1);

        if (dateOfMonth.equals("")) {
            dateOfMonth = currentDateString;
        }

        startDayOfMonth = dateOfMonth;
        // set startDayOfMonth
        monthSpinner.setAdapter(dateAdapter);
        // The value must parse to 1 to 28, or setSelection gets a position outside the adapter.
        monthSpinner.setSelection(Integer.parseInt(startDayOfMonth)-1);
        monthSpinner.setOnItemSelectedListener(this);

        // tabs view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        optionTabs.setLayoutManager(linearLayoutManager);
        optionTabs.setItemAnimator(new DefaultItemAnimator());
        optionTabs.setAdapter(optionAdapter);

        RadioGroup tabGroup
                = scheduleView.findViewById(R.id.radiogroup_schedule);
        RadioButton onceRadio = scheduleView.findViewById(R.id.radiobutton_schedule_once);
        RadioButton repeatRadio = scheduleView.findViewById(R.id.radiobutton_schedule_repeat);

        // For one-time mode, the highlight goes to position 100, which is past the three tabs, and
        // all frequency containers are hidden.
        if (scheduleMode.equals("1")) {
            onceRadio.setChecked(true);
            repeatRadio.setChecked(false);
            optionOnce.setVisibility(View.VISIBLE);
            optionRepeat.setVisibility(View.GONE);
            optionAdapter.setSelectedPosition(100);
            optionAdapter.notifyDataSetChanged();
            daysArea.setVisibility(View.GONE);
            datesArea.setVisibility(View.GONE);
            todayContainer.setVisibility(View.GONE);

        } else {
            repeatRadio.setChecked(true);
            onceRadio.setChecked(false);
            optionOnce.setVisibility(View.GONE);
            optionRepeat.setVisibility(View.VISIBLE);

            // A repeating schedule with no stored frequency defaults to "2", the dates container.
            // A stored "1", "2" or "3" selects tab 0, 1 or 2 and shows its container.
            if (frequencyMode.equals("")) {
                frequency = "2";
                optionAdapter.setSelectedPosition(1);
                daysArea.setVisibility(View.GONE);
                datesArea.setVisibility(View.VISIBLE);
                todayContainer.setVisibility(View.GONE);
            } else {
                frequency = frequencyMode;
                // frequencyMode must be numeric here, or parseInt throws.
                optionAdapter.setSelectedPosition(Integer.parseInt(frequencyMode)-1);
                if (frequencyMode.equals("1")) {
                    daysArea.setVisibility(View.VISIBLE);
                    datesArea.setVisibility(View.GONE);
                    todayContainer.setVisibility(View.GONE);
                }

                if (frequencyMode.equals("2")) {
                    daysArea.setVisibility(View.GONE);
                    datesArea.setVisibility(View.VISIBLE);
                    todayContainer.setVisibility(View.GONE);
                }

                if (frequencyMode.equals("3")) {
                    daysArea.setVisibility(View.GONE);
                    datesArea.setVisibility(View.GONE);
                    todayContainer.setVisibility(View.VISIBLE);
                }
            }
            optionAdapter.notifyDataSetChanged();

        }

        // Switching to one-time restores the one-time section. Switching to repeating always
        // restarts at frequency "2", even when editing a row stored with another frequency.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton_schedule_once) {
                    scheduleMode = "1";
                    optionOnce.setVisibility(View.VISIBLE);
                    optionRepeat.setVisibility(View.GONE);
                    optionAdapter.setSelectedPosition(100);
                    optionAdapter.notifyDataSetChanged();
                    daysArea.setVisibility(View.GONE);
                    datesArea.setVisibility(View.GONE);
                } else {
                    scheduleMode = "2";
                    frequency = "2";
                    optionOnce.setVisibility(View.GONE);
                    optionRepeat.setVisibility(View.VISIBLE);
                    optionAdapter.setSelectedPosition(1);
                    optionAdapter.notifyDataSetChanged();
                    daysArea.setVisibility(View.GONE);
                    datesArea.setVisibility(View.VISIBLE);
                }
                // The third container stays hidden after any radio switch until its tab is chosen.
                todayContainer.setVisibility(View.GONE);
            }
        });

        // These numeric ids must match the five date and time fields of the editor layout.
        final EditText todayDateValue = scheduleView.findViewById(2131297415);
        final EditText onceTimeValue = scheduleView.findViewById(2131296876);
        final EditText weeklyTimeValue = scheduleView.findViewById(2131296878);
        final EditText monthlyTimeValue = scheduleView.findViewById(2131296879);
        final EditText dailyTimeValue = scheduleView.findViewById(2131296877);

        if (dateTime.equals("")) {
            // default to five minutes from now
            startDate = dateFormat.format(System.currentTimeMillis() + 5*60*1000);
            // The five-minute offset is added to the current time separately for the date and for
            // the time.
            startTime = timeFormat.format(System.currentTimeMillis() + 5*60*1000);
        } else {
            Date selectedDate = null;
            try {
                // The text must match "yyyy-MM-dd HH:mm:ss". A ParseException is rethrown
                // unchecked, so it is not caught anywhere in this editor.
                selectedDate = dateTimeFormat.parse(dateTime);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

            // Only the display forms are kept. A stored "14:05:00" becomes the time "14:05".
            startDate = dateFormat.format(selectedDate);
            startTime = timeFormat.format(selectedDate);
        }

        // All four time fields start with the same value because they share startTime.
        todayDateValue.setText(startDate);
        onceTimeValue.setText(startTime);
        weeklyTimeValue.setText(startTime);
        monthlyTimeValue.setText(startTime);
        dailyTimeValue.setText(startTime);

        // Bound per dialog, so the picker writes into this dialog's date field.
        dateListener = (datePicker, chooseYear, chooseMonth, chooseDay) -> setDateText(todayDateValue, datePicker, chooseYear, chooseMonth, chooseDay);

        // A tap opens the matching picker. Each picker hides the keyboard after it shows.
        todayDateValue.setOnClickListener(this::showDatePicker);
        onceTimeValue.setOnClickListener(view -> showTimePickerOnce(onceTimeValue, view));
        weeklyTimeValue.setOnClickListener(view -> showTimePickerWeekly(weeklyTimeValue, view));
        monthlyTimeValue.setOnClickListener(view -> showTimePickerMonthly(monthlyTimeValue, view));
        dailyTimeValue.setOnClickListener(view -> showTimePickerDaily(dailyTimeValue, view));

        Button dialogCancel = scheduleView.findViewById(R.id.dialog_schedule_cancel);
        Button dialogAccept = scheduleView.findViewById(R.id.dialog_schedule_accept);

        int editorTitle;

        // The header text depends only on whether an id was given, so new and edited schedules get
        // different titles.
        if (dataId.equals("")) {
            editorTitle = 2131755625;
        } else {
            editorTitle = 2131755157;
        }

        editTitleLabel.setText(editorTitle);

        dialogCancel.setOnClickListener(this::onDialogCancelClick);
        // Accept asks for confirmation with the id this editor was opened for.
        dialogAccept.setOnClickListener(view -> showConfirmSubmitDialog(dataId, view));

        scheduleDialog.setView(scheduleView);
        scheduleDialog.show();

    }

    /**
     * Used by submitAction to show its loading box from the UI thread.
     */
    private void loadingBoxActive(AlertDialog boxLoading) {
        boxLoading.show();
    }

    // OnItemSelectedListener
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Both spinners share this listener, so the view id tells them apart. The selected text is
        // recolored, and the position is stored 1-based, so position 0 becomes "1".
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner_day) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
            startDayOfWeek = String.valueOf(pos+1);
        } else if (spinner.getId() == R.id.spinner_date) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
            startDayOfMonth = String.valueOf(pos+1);
        }
    }

    /**
     * Nothing to do, so the last stored day stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Back first collapses an open sheet. Otherwise, with backTarget "main", it starts
     * MainActivity with the reload flag instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (sheetExpanded) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (backTarget.equals("main")) {
            MainActivity.reloadFlag.update(Boolean.TRUE);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After a successful row action, a "D" also closes any open editor, and every action reloads
     * the first page.
     */
    private void onSubmitDone(String actionName, DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();

        if (actionName.equals("D")) {
            if (scheduleDialog!=null) {
                scheduleDialog.dismiss();
            }
        }

        fetchSchedules("0", "", "", "");
    }

    /**
     * Replaces the loading box with the result. Its OK calls onSubmitDone with the action letter.
     */
    private void showResultAndGo (AlertDialog loadingBox, String titlePesan, String isiPesan, String actionName) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(titlePesan)
                .setMessage(isiPesan)
                .setPositiveButton("OK", (dialog, id) -> onSubmitDone(actionName, dialog, id))
                .show();
    }

    /**
     * Closes the action error dialog shown for code "01".
     */
    private void cancelDialogFour(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        return;
    }

    /**
     * Shows a non-cancelable loading box and runs ScheduleUpdateTask on the AsyncRunner. The
     * answer and the action letter then go to handleActionResponse.
     */
    private void submitAction(String actionName, String scheduleId) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        downloadDialog.setCancelable(false);
        downloadDialog.setView(R.layout.box_loading);
        final AlertDialog loadingBox = downloadDialog.create();

        runOnUiThread(() -> loadingBoxActive(loadingBox));
        AsyncRunner activeTask = new AsyncRunner();
        // The action letter ("A", "N" or "D") is sent under "0101" and the schedule id under "k001".
        activeTask.executeAsync(new JadwalTrxActivity.ScheduleUpdateTask(actionName, scheduleId), response -> {
            handleActionResponse(loadingBox, actionName, response);
        });
    }

    /**
     * Same four answer shapes as the submit handler. On code "00", the text from "1001" goes in as
     * the dialog title and the one from "0101" as its message, the same placement
     * handleSubmitResponse uses. OK then reloads the list. Code "01" shows the server's error
     * text, or the session error when "0101" is missing.
     */
    private void handleActionResponse(AlertDialog loadingBox, String actionName, JSONObject myResponse) {
        try {
            CipherUtil cipherTool = new CipherUtil();

            if (myResponse != null && !myResponse.isNull("0001")&&!myResponse.isNull("saldo")) {
                String resultCode = myResponse.getString("0001");
                database = DatabaseHelper.getInstance(getApplicationContext());
                // The local user row is refreshed before any dialog, whatever the result code.
                database.updateRecord("user", userUpdateValues(myResponse),  "1");

                if (resultCode.equals("00")) {
                    String encryptedDescription = myResponse.getString("0101");
                    final String titlePesan = new String(cipherTool.decrypt(encryptedDescription, ""));

                    encryptedDescription = myResponse.getString("1001");
                    final String isiPesan = new String(cipherTool.decrypt(encryptedDescription, ""));

                    runOnUiThread(() -> showResultAndGo(loadingBox, isiPesan, titlePesan, actionName));
                } else if (resultCode.equals("01")) {
                    final String isiPesan = !myResponse.isNull("0101")
                            ? new String(cipherTool.decrypt(myResponse.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.str_session_error);

                    runOnUiThread(() -> showActionError(loadingBox, isiPesan));
                }
            } else {
                // Shapes without "saldo" are checked in the same order as the other handlers.
                if (myResponse != null && !myResponse.isNull("0101") && !myResponse.isNull("0102") && !myResponse.isNull("0103")) {
                    final String titlePesan = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                    final String isiPesan = new String(cipherTool.decrypt(myResponse.getString("0102"), ""));
                    final String buttonLabel = new String(cipherTool.decrypt(myResponse.getString("0103"), ""));

                    runOnUiThread(() -> showActionUpdatePrompt(loadingBox, titlePesan, isiPesan, buttonLabel));
                } else if (myResponse != null && myResponse.optString("0001").equals("04") && !myResponse.isNull("0101") && !myResponse.isNull("0102")) {
                    String action = myResponse.getString("0001");

                    if (action.equals("04")) {
                        final String title = new String(cipherTool.decrypt(myResponse.getString("0101"), ""));
                        final String desc = new String(cipherTool.decrypt(myResponse.getString("0102"), ""));

                        runOnUiThread(() -> showActionLogoutPrompt(loadingBox, title, desc));
                    }
                } else {
                    // A null answer reaches this fallback directly, including the second pass
                    // after an exception.
                    final String isiPesan = myResponse != null && !myResponse.isNull("0101")
                            ? new String(cipherTool.decrypt(myResponse.getString("0101"), ""))
                            : getApplicationContext().getString(R.string.str_session_error);

                    runOnUiThread(() -> showActionFailure(loadingBox, isiPesan));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An answer that can't be read ends as no answer does.
            handleActionResponse(loadingBox, actionName, null);
        }
    }

    /**
     * Dialog for code "04", whose OK sends the user to MainActivity with the logout extra.
     */
    private void showActionLogoutPrompt(AlertDialog loadingBox, String title, String desc) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(R.string.str_ok, (dialog, id) -> logoutAndOpenMainB(dialog, id))
                .show();
    }

    /**
     * Fallback failure dialog for a row action; the list is not reloaded.
     */
    private void showActionFailure(AlertDialog loadingBox, String infoData) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(2131755170)
                .setMessage(infoData)
                .setPositiveButton("OK", (dialog, id) -> cancelDialogFive(dialog, id))
                .show();
    }

    /**
     * Dialog for the three-text answer, whose button opens the store page.
     */
    private void showActionUpdatePrompt(AlertDialog loadingBox, String title, String message, String buttonLabel) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonLabel, (dialog, id) -> openMarketPageB(dialog, id))
                .show();
    }

    /**
     * Same store-page behaviour as openMarketPage, used by the action path.
     */
    private void openMarketPageB(DialogInterface arg0, int arg1) {
        arg0.cancel();
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Same logout hand-off as logoutAndOpenMain, used by the action path.
     */
    private void logoutAndOpenMainB(DialogInterface arg0, int arg1) {
        arg0.cancel();
        Intent mainPage = new Intent(getApplicationContext(), MainActivity.class);
        mainPage.putExtra("logout", true);
        startActivity(mainPage);
    }

    /**
     * Error dialog for code "01" of a row action.
     */
    private void showActionError(AlertDialog loadingBox, String infoData) {
        loadingBox.dismiss();
        new AlertDialog.Builder(JadwalTrxActivity.this)
                .setTitle(2131755170)
                .setMessage(infoData)
                .setPositiveButton("OK", (dialog, id) -> cancelDialogFour(dialog, id))
                .show();
    }

    /**
     * Marks this activity as current again and registers a new receiver for the package's own
     * "updsts" action. A receiver is created here on every resume because onPause unregisters and
     * drops the previous one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        globals.setCurrentActivity(this);

        // Handles only broadcasts whose "act" is "alert" and that carry both "judul" and "pesan",
        // and only while alerts are enabled. Any other broadcast is ignored.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(getPackageName()+".updsts") && intent.getStringExtra("act").equals("alert")) {
                    if (intent.getStringExtra("judul") != null && intent.getStringExtra("pesan") != null ) {
                        if (alertsEnabled) {
                            NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            // Notification id 0 is cancelled, since the alert is shown in a dialog
                            // instead.
                            notifManager.cancel(0);

                            AlertDialog.Builder questionDialog;
                            boolean isTransaction = false;
                            String message = intent.getStringExtra("pesan");

                            // Counts as a transaction only when "idtrx" is numeric and not "0",
                            // and the lowercased message contains "sukses", "berhasil" or
                            // "success". For example, id "123" with "Transaksi Sukses" qualifies.
                            if (intent.getStringExtra("idtrx") != null) {
                                if (StringUtils.isNumeric(intent.getStringExtra("idtrx"))&&!intent.getStringExtra("idtrx").equals("0")) {
                                    if (message.toLowerCase().contains("sukses")||message.toLowerCase().contains("berhasil")||message.toLowerCase().contains("success")) {
                                        isTransaction = true;
                                    }
                                }
                            }

                            if (isTransaction) {
                                // Sukses => lihat struk
                                questionDialog = new AlertDialog.Builder(JadwalTrxActivity.this)
                                        .setTitle(intent.getStringExtra("judul"))
                                        .setMessage(message)
                                        .setPositiveButton("OK", (dialog, id) -> cancelDialogFive(dialog, id))
                                        .setNegativeButton((getApplicationContext().getString(R.string.str_see_receipt)), (dialog, id) -> {
                                            // The receipt screen gets the transaction id under
                                            // "kodedata".
                                            Intent lihatTrx = new Intent(getApplicationContext(), StrukTransaksi.class);
                                            lihatTrx.putExtra("kodedata", intent.getStringExtra("idtrx"));
                                            startActivity(lihatTrx);
                                            dialog.cancel();
                                        });

                                questionDialog.show();
                            } else {
                                // Defaults for the optional extras of a rich notice. trgbc starts
                                // as "2", so a link opens outside the app unless "1" is sent.
                                String gbc = "";
                                String lbc = "";
                                String tb1 = "";
                                String tb2 = "";
                                String trgbc = "2";

                                // A non-empty "gbc" turns the alert into a custom dialog with an
                                // image, optional link buttons and a close button, loaded from the
                                // box layout.
                                if (intent.getStringExtra("gbc") != null && !intent.getStringExtra("gbc").equals("")) {

                                    // jika ada get bitmap
                                    if (intent.getStringExtra("gbc") != null) {
                                        gbc = intent.getStringExtra("gbc");
                                    }

                                    if (intent.getStringExtra("lbc") != null) {
                                        lbc = intent.getStringExtra("lbc");
                                    }

                                    if (intent.getStringExtra("tb1") != null) {
                                        tb1 = intent.getStringExtra("tb1");
                                    }

                                    if (intent.getStringExtra("tb2") != null) {
                                        tb2 = intent.getStringExtra("tb2");
                                    }

                                    if (intent.getStringExtra("trgbc") != null) {
                                        trgbc = intent.getStringExtra("trgbc");
                                    }

                                    Dialog integrationDialog = new Dialog(JadwalTrxActivity.this);
                                    integrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    integrationDialog.setContentView(R.layout.box_notif);
                                    integrationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // Not cancelable, so only the second button closes this
                                    // dialog.
                                    integrationDialog.setCancelable(false);

                                    Button notifTB1 = integrationDialog.findViewById(R.id.notif_tb1);
                                    Button notifTB2 = integrationDialog.findViewById(R.id.notif_tb2);
                                    ImageView notifIMG = integrationDialog.findViewById(R.id.notif_gbc);
                                    TextView notifTitle = integrationDialog.findViewById(R.id.notif_title);
                                    TextView notifMessage = integrationDialog.findViewById(R.id.notif_message);
                                    notifTitle.setText(intent.getStringExtra("judul"));
                                    notifMessage.setText(message);
                                    notifIMG.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // Glide loads the image from the "gbc" value into the image
                                    // view.
                                    Glide.with(JadwalTrxActivity.this).load(gbc).into(notifIMG);
                                    final String finalTrgbc = trgbc;
                                    final String finalLbc = lbc;

                                    // With a link, tapping the image opens it, inside
                                    // WebViewActivity when trgbc is "1" and through ACTION_VIEW
                                    // otherwise.
                                    if (!lbc.equals("")) {
                                        notifIMG.setOnClickListener(view -> {
                                            Intent webIntent;
                                            if (finalTrgbc.equals("1")) {
                                                webIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                                                webIntent.putExtra("target", finalLbc);
                                            } else {
                                                webIntent = new Intent(Intent.ACTION_VIEW);
                                                webIntent.setData(Uri.parse(finalLbc));
                                            }
                                            startActivity(webIntent);
                                        });
                                    }

                                    // The first button appears only when both its text and the
                                    // link are present, and opens the link the same way as the
                                    // image.
                                    if (!tb1.equals("") && !lbc.equals("")) {
                                        notifTB1.setText(tb1);
                                        notifTB1.setVisibility(View.VISIBLE);
                                        notifTB1.setOnClickListener(view -> {
                                            Intent webIntent;
                                            if (finalTrgbc.equals("1")) {
                                                webIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                                                webIntent.putExtra("target", finalLbc);
                                            } else {
                                                webIntent = new Intent(Intent.ACTION_VIEW);
                                                webIntent.setData(Uri.parse(finalLbc));
                                            }
                                            startActivity(webIntent);
                                        });
                                    } else {
                                        notifTB1.setVisibility(View.GONE);
                                    }

                                    // The second button keeps its layout text unless "tb2"
                                    // supplies one. It always closes the dialog.
                                    if (!tb2.equals("")) {
                                        notifTB2.setText(tb2);
                                    }

                                    notifTB2.setOnClickListener(view -> integrationDialog.cancel());
                                    integrationDialog.show();

                                    // Returning here skips the plain alert below, so a rich notice
                                    // shows only the custom dialog.
                                    return;
                                }

                                // Plain alert for everything that is neither a qualifying
                                // transaction nor a rich notice.
                                questionDialog = new AlertDialog.Builder(JadwalTrxActivity.this)
                                        .setTitle(intent.getStringExtra("judul"))
                                        .setMessage(message)
                                        .setPositiveButton("OK", (dialog, id) -> cancelDialogSix(dialog, id));

                                questionDialog.show();
                            }
                        }
                    }
                }
            }
        };

        // From API level 26 the receiver is registered as not exported. A failure to register is
        // only logged, and alerts then don't show.
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver((resultReceiver), new IntentFilter(getPackageName()+".updsts"), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver((resultReceiver), new IntentFilter(getPackageName()+".updsts"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the plain alert dialog.
     */
    private void cancelDialogSix(DialogInterface dialogBox, int buttonId) {
        dialogBox.cancel();
        return;
    }

    /**
     * Unregisters the receiver if onPause hasn't already done so. The null check prevents
     * unregistering twice.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (resultReceiver!=null) {
            unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    /**
     * onPause normally runs before onStop, so it usually does the unregistering, and no alerts are
     * received while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (resultReceiver!=null) {
            unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }
}
