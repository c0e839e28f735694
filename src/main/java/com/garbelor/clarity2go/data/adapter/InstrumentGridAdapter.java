package com.garbelor.clarity2go.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garbelor.clarity2go.ui.list.InstrumentGridView;
import com.garbelor.clarity2go.ui.list.InstrumentGridView_;

/**
 * Třída slouží jako adapter pro InstrumentV tabletové verzi.
 */
public class InstrumentGridAdapter extends InstrumentAdapter {

    /**
     * Row height passed to every grid cell on bind. It must be set before cells are drawn; 0 is
     * used until then.
     */
    public int height = 0;


    public InstrumentGridAdapter(Context con) {
        super(con);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
    }

    /**
     * Vytváří/doplňuje konkrétní view dle pozice v getView třídy adapter
     * @param position Pozice Itemu v listu
     * @param convertView Konkrétní view instrumentu
     * @param parent View rodiče
     * @return InstrumentGridView view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        InstrumentGridView instrumentView;
        // Recycled views are cast without a check, so only InstrumentGridView cells may be passed
        // back.
        if (convertView == null) {
            instrumentView = InstrumentGridView_.build(context);
        } else {
            instrumentView = (InstrumentGridView) convertView;
        }

        instrumentView.bind(getItem(position), height, position);
        return instrumentView;
    }
}
