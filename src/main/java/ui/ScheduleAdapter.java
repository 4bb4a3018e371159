/*
 * Adapts a list of string maps to schedule rows for a ListView, one row per map, filling four text
 * views from fixed keys.
 */
package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the schedule list. The list is shared with the caller, so rows it appends show after
 * notifyDataSetChanged.
 */
public class ScheduleAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> items;

    public ScheduleAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id of their own; the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has all four texts set again, so no text from its last item stays.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_schedule, parent, false);
        // Keys go to views as jenisjadwal to the type, waktujadwal to the time, keterangan to
        // item_search_return and iddata to item_search_returned.
        HashMap<String, String> item = items.get(position);
        ((TextView) row.findViewById(R.id.item_schedule_type)).setText(item.get("jenisjadwal"));
        ((TextView) row.findViewById(R.id.item_schedule_time)).setText(item.get("waktujadwal"));
        ((TextView) row.findViewById(R.id.item_search_return)).setText(item.get("keterangan"));
        ((TextView) row.findViewById(R.id.item_search_returned)).setText(item.get("iddata"));
        return row;
    }
}
