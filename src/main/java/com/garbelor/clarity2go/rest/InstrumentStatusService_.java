/*
 * Extends the polling service with its wiring. On creation it obtains the ORMLite helper and
 * builds both DAOs and a RestClient_, and on destruction it releases the helper. It moves updateUi
 * and notifyNoConnection onto the UI thread, so EventBus posts come from there, and it runs the
 * polling loop as a background task so the starting call returns.
 */
package com.garbelor.clarity2go.rest;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class InstrumentStatusService_
        extends InstrumentStatusService {


    private DatabaseHelper databaseHelper_;

    public static InstrumentStatusService_.IntentBuilder_ intent(Context context) {
        return new InstrumentStatusService_.IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // The fields are set before super.onCreate and so before any onStartCommand, which reads
        // them through initService.
        init_();
        super.onCreate();
    }

    private void init_() {
        // This getHelper is matched by the releaseHelper in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            // A failing DAO lookup is only logged, leaving that field null.
            credentialsDao = new RuntimeExceptionDao<Credentials, java.lang.Integer>(databaseHelper_.getDao(Credentials.class));
        } catch (SQLException e) {
            Log.e("InstrumentStatusService", "Could not create DAO credentialsDao", e);
        }
        try {
            instrumentDao = new RuntimeExceptionDao<Instrument, java.lang.Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            Log.e("InstrumentStatusService", "Could not create DAO instrumentDao", e);
        }
        restClient = new RestClient_(this);
    }

    @Override
    public void onDestroy() {
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    @Override
    public void updateUi(final SparseArray<Instrument> serverInstruments) {
        // Queued to the main thread with no delay; the polling thread does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InstrumentStatusService_.super.updateUi(serverInstruments);
            }
        }, 0L);
    }

    @Override
    public void notifyNoConnection(final ConnectionType connectionType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InstrumentStatusService_.super.notifyNoConnection(connectionType);
            }
        }, 0L);
    }

    @Override
    public void runBackgroundServiceTask() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("state_task", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable that ends the loop, such as a rethrown client error, is handed
                    // to the default uncaught exception handler.
                    InstrumentStatusService_.super.runBackgroundServiceTask();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an Intent aimed at this subclass, so starting it runs the wired version of the
     * service.
     */
    public static class IntentBuilder_
            extends ServiceIntentBuilder<InstrumentStatusService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, InstrumentStatusService_.class);
        }

    }
}
