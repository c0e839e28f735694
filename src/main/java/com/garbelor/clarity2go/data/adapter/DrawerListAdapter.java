/*
 * Supplies the navigation drawer rows: initAdapter appends every title from the main_menu string
 * array, and getView shows each title in a MainMenuItem, building one only when no recycled view
 * is offered.
 */
package com.garbelor.clarity2go.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.ui.list.MainMenuItem;
import com.garbelor.clarity2go.ui.list.MainMenuItem_;

public class DrawerListAdapter extends ArrayAdapter<String> {

    Context context;

    public DrawerListAdapter(Context context) {
        // Resource id 0 is enough because getView never uses ArrayAdapter's default inflation.
        super(context, 0);
        this.context = context;
    }


    void initAdapter() {
        String[] menuTitles = context.getResources().getStringArray(R.array.main_menu);
        for (String menuTitle : menuTitles) {
            add(menuTitle);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MainMenuItem mainMenuItem;
        // A recycled view is cast straight to MainMenuItem, so every convertView must come from
        // this adapter.
        if (convertView == null) {
            mainMenuItem = MainMenuItem_.build(context);
        } else {
            mainMenuItem = (MainMenuItem) convertView;
        }

        mainMenuItem.bind(getItem(position));

        return mainMenuItem;
    }
}
