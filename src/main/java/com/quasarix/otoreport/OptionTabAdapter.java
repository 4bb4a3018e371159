/*
 * Shows one tab per title in a RecyclerView and reports taps to the listener given at
 * construction. The titles list is held by reference and the selection is only an index read at
 * bind time, so a caller that changes either must notify the adapter before the tab colours
 * change.
 */
package com.quasarix.otoreport;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The editor's repeat tabs. A tap hands the tab's index, title and view to the listener; the
 * selected position is marked in the accent colour, and a position past the titles marks none.
 */
public class OptionTabAdapter extends RecyclerView.Adapter<OptionTabAdapter.TabHolder> {
    public interface OnTabClickListener {
        void onTabClick(int index, String title, View view);
    }

    private final ArrayList<String> titles;
    private final OnTabClickListener listener;
    /**
     * Starts past any list of up to 100 titles, so no tab is marked until a position is set.
     */
    private int selectedPosition = 100;

    public OptionTabAdapter(ArrayList<String> titles, OnTabClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * Only stores the index; nothing is redrawn until the tabs are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        tab.setText(titles.get(position));
        tab.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(tab.getContext(), R.color.colorAccent) : Color.TRANSPARENT);
        // The index passed is the position at bind time, as captured by the lambda.
        tab.setOnClickListener(view -> listener.onTabClick(position, titles.get(position), view));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }
}
