package com.quasarix.otoreport.library;

import android.view.View;

/**
 * A service tile: its service id, the "|"-separated levels it is hidden from, and its view.
 */
public class MenuItemData {
    private final String id;
    private final String code;
    private final View view;

    public MenuItemData(String id, String code, View view) {
        this.id = id;
        this.code = code;
        this.view = view;
    }

    public String getCode() {
        return code;
    }

    public View getView() {
        return view;
    }
}
