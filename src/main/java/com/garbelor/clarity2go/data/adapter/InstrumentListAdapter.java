/*
 * Shows instruments in a list and can whiten one selected row. getView reuses or builds an
 * InstrumentItemView, records the first view's background as the default, applies the highlight
 * and then binds the instrument. A row is selected by instrument id, or by position while no id is
 * set.
 */
package com.garbelor.clarity2go.data.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.ui.list.InstrumentItemView;
import com.garbelor.clarity2go.ui.list.InstrumentItemView_;

/**
 * Třída slouží jako adapter pro Instrument
 */
public class InstrumentListAdapter extends InstrumentAdapter {

    /**
     * Per instance, so each adapter captures the background from its own first getView call.
     */
    private boolean isInitFirstView = false;
    /**
     * Static: each adapter's first getView overwrites it, and every instance restores rows with
     * the latest captured value.
     */
    private static Drawable defaultItemBackground;
    private boolean activateOnItemClick = false;
    private int selectedPosition = 0;
    /**
     * Static, so an id set through one adapter applies to all; 0 means no id selection.
     */
    private static int selectedItemID;


    public InstrumentListAdapter(Context con) {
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
     * @return InstrumentItemView view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        InstrumentItemView instrumentItemView;
        if (convertView == null) {
            instrumentItemView = InstrumentItemView_.build(context);
        } else {
            instrumentItemView = (InstrumentItemView) convertView;
        }

        if (!isInitFirstView) {
            defaultItemBackground = instrumentItemView.getBackground();
            isInitFirstView = true;
        }
        this.highlightItem(position, instrumentItemView);
        instrumentItemView.bind(getItem(position));
        return instrumentItemView;
    }

    /**
     * Zvyrazneni vybrane polozky
     * @param position Pozice
     * @param instrumentItemView Dany view
     */
    private void highlightItem(int position, View instrumentItemView) {
        // Without click activation the background is left untouched. Example: selectedItemID 7
        // whitens the row whose instrument id is 7 at any position; with id 0 and selectedPosition
        // 2, only position 2 turns white.
        if (activateOnItemClick) {
            if (selectedItemID > 0 && selectedItemID == this.getItem(position).getId()) {
                instrumentItemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            } else {
                if (position == selectedPosition && selectedItemID == 0) {
                    instrumentItemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                } else {
                    instrumentItemView.setBackground(defaultItemBackground);
                }
            }
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        selectedItemID = 0;
        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedPosition, this does not call notifyDataSetChanged, so rows change on the
     * next redraw.
     */
    public void setSelectedItemID(int id) {
        selectedItemID = id;
    }

    public void setActivateOnItemClick(boolean selectOnClick) {
        activateOnItemClick = selectOnClick;
    }

}
