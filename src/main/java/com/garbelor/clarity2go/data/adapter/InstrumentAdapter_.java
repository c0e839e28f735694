/*
 * Supplies an instrument adapter through getInstance_ with its preferences and two ORMLite
 * runtime-exception DAOs set. The constructor runs init_, which only wires these fields and does
 * not fill the list; that takes a later initAdapter call, which reads the demo-mode preference
 * and, outside demo mode, queries instrumentDao. rebind repeats the wiring with a new context.
 */
package com.garbelor.clarity2go.data.adapter;

import android.content.Context;
import android.util.Log;

import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

public final class InstrumentAdapter_ extends InstrumentAdapter {
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private InstrumentAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static InstrumentAdapter_ getInstance_(Context context) {
        return new InstrumentAdapter_(context);
    }

    private void init_() {
        preferences = new Preferences_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        // If getDao throws, the error is only logged and the field keeps its earlier value, null
        // on first construction.
        try {
            credentialsDao = new RuntimeExceptionDao<Credentials, Integer>(databaseHelper_.getDao(Credentials.class));
        } catch (SQLException e) {
            Log.e("InstrumentAdapter_", "Could not create DAO credentialsDao", e);
        }
        try {
            instrumentDao = new RuntimeExceptionDao<Instrument, Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            Log.e("InstrumentAdapter_", "Could not create DAO instrumentDao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
