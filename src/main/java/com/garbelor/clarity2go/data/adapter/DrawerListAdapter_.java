/*
 * Builds the drawer adapter through getInstance_, whose constructor runs initAdapter so the menu
 * titles load at once; rebind stores a new context and reruns that loading.
 */
package com.garbelor.clarity2go.data.adapter;

import android.content.Context;

public final class DrawerListAdapter_ extends DrawerListAdapter {
    private Context context_;

    private DrawerListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static DrawerListAdapter_ getInstance_(Context context) {
        return new DrawerListAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
