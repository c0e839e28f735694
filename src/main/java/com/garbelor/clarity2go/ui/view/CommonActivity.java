/*
 * Static helper that sets an activity's action bar title and subtitle from an instrument. An
 * explicit title wins over the instrument name, and when both are null the title is left
 * unchanged. The subtitle shows the last-update label followed by the formatted timestamp, unless
 * hideSubtitle is set or the instrument is null.
 */
package com.garbelor.clarity2go.ui.view;

import android.support.v7.app.AppCompatActivity;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.Utils;
import com.garbelor.clarity2go.data.entity.Instrument;

public class CommonActivity {


    public static void setActionBarTitle(AppCompatActivity activity, Instrument instrument, boolean hideSubtitle) {
        setActionBarTitle(activity, instrument ,null , hideSubtitle);
    }

    public static void setActionBarTitle(AppCompatActivity activity, Instrument instrument, String title, boolean hideSubtitle) {
        if (title != null) {
            activity.getSupportActionBar().setTitle(title);
        } else if (instrument != null) {
            activity.getSupportActionBar().setTitle(instrument.getInstrumentName());
        }
        if (instrument != null && !hideSubtitle) {
            activity.getSupportActionBar().setSubtitle(activity.getString(R.string.last_update) + Utils.getFormattedTimeStamp(instrument.getLastUpdateTime(), activity));
        }
    }
}
