/*
 * Opens the app's SQLite database through ORMLite and owns its schema. A fresh database gets the
 * Instrument and Credentials tables. An upgrade rebuilds the Instrument table, keeping only IDs
 * from stored version 6 on, and then adds Credentials if it is absent. SQL failures are logged and
 * rethrown unchecked, so the open fails instead of leaving a partial schema.
 */
package com.garbelor.clarity2go.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file, version 9
    private static final String DATABASE_NAME = "c2go.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion.
     */
    private static final int DATABASE_VERSION = 9;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, Instrument.class);
            TableUtils.createTable(connectionSource, Credentials.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            RuntimeExceptionDao<Credentials, Integer> credentialsDao = getRuntimeExceptionDao(Credentials.class);
            // Stored versions below 6 lose all instrument rows: the table is dropped and recreated
            // empty.
            if (oldVersion < 6) {
                recreateInstrumentSchema(connectionSource);
            } else if (oldVersion <= 9) {
                updateInstrumentSchema(connectionSource);
            }
            // Runs after either branch, so older databases gain the Credentials table.
            if (!credentialsDao.isTableExists()) {
                TableUtils.createTable(connectionSource, Credentials.class);
            }
        } catch (Exception e) {
            Log.e(DatabaseHelper.class.getName(), "Can't upgrade databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads every ID first, because the rows are gone once the table is rebuilt. Each ID is then
     * reinserted as a bare Instrument whose orderId follows result order, so IDs read as 4, 2, 7
     * get orderIds 0, 1, 2.
     */
    private void updateInstrumentSchema(ConnectionSource connectionSource) throws SQLException {
        RuntimeExceptionDao<Instrument, Integer> instrumentRuntimeExceptionDao = getRuntimeExceptionDao(Instrument.class);
        GenericRawResults<String[]> rawIds = instrumentRuntimeExceptionDao.queryRaw("SELECT ID FROM Instrument");
        List<String[]> results = rawIds.getResults();
        recreateInstrumentSchema(connectionSource);
        int orderCount = 0;
        for (String[] result : results) {
            int id = Integer.parseInt(result[0]);
            Instrument instrument = new Instrument(id);
            instrument.setOrderId(orderCount);
            instrumentRuntimeExceptionDao.create(instrument);
            orderCount++;
        }
    }

    private void recreateInstrumentSchema(ConnectionSource connectionSource) throws SQLException {
        TableUtils.dropTable(connectionSource, Instrument.class, false);
        TableUtils.createTable(connectionSource, Instrument.class);
    }
}
