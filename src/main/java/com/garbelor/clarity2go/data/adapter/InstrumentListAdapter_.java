/*
 * Builds the phone list adapter through getInstance_ and readies it inside the constructor. init_
 * creates the preferences, takes the credentials and instrument DAOs from the shared ORMLite
 * helper and then calls initAdapter, which loads demo instruments or the stored ones sorted by
 * orderId. rebind stores a new context and repeats this whole setup.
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

public final class InstrumentListAdapter_ extends InstrumentListAdapter {
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private InstrumentListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static InstrumentListAdapter_ getInstance_(Context context) {
        return new InstrumentListAdapter_(context);
    }

    private void init_() {
        // Set first because initAdapter reads the demo-mode flag from these preferences.
        preferences = new Preferences_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        // When getDao throws, the exception is only logged and the field stays null on first
        // construction.
        try {
            credentialsDao = new RuntimeExceptionDao<Credentials, Integer>(databaseHelper_.getDao(Credentials.class));
        } catch (SQLException e) {
            Log.e("InstrumentListAdapter_", "Could not create DAO credentialsDao", e);
        }
        try {
            instrumentDao = new RuntimeExceptionDao<Instrument, Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            Log.e("InstrumentListAdapter_", "Could not create DAO instrumentDao", e);
        }
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
