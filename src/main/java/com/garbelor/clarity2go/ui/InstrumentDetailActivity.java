/*
 * Hosts the instrument detail screen: it puts one detail fragment into the container, keeps the
 * toolbar title in step with the instrument, and while resumed listens on the default EventBus for
 * status and connection events. onResume registers and starts either the demo service or the
 * status service, depending on the demo-mode preference; onPause and onResult unregister. Each
 * status event updates the title and is handed on to the fragment's updateUi. The fields
 * preferences, instrumentDao, main_toolbar and id are set by the subclass
 * InstrumentDetailActivity_, which fills them before this onCreate and before init run.
 */
package com.garbelor.clarity2go.ui;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.ConnectionEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.demo.DemoService_;
import com.garbelor.clarity2go.rest.InstrumentStatusService_;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.garbelor.clarity2go.ui.view.CommonActivity;
import com.garbelor.clarity2go.ui.view.snackbar.BaseSnackbarManager;
import com.garbelor.clarity2go.ui.view.snackbar.SnackbarListener;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.shamanland.fab.FloatingActionButton;

import de.greenrobot.event.EventBus;

public class InstrumentDetailActivity extends AppCompatActivity implements SnackbarListener {

    public static final String ARG_ITEM_ID = "item_id";
    private static final String TAG = InstrumentDetailActivity.class.getSimpleName();
    Toolbar main_toolbar;
    private BaseSnackbarManager snackbarManager;
    private InstrumentDetailFragment instrumentDetailFragment;
    Preferences_ preferences;

    private boolean isDemo = false;

    RuntimeExceptionDao<Instrument, Integer> instrumentDao;

    Integer id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCREATE");

        FragmentManager fragmentManager = getFragmentManager();
        // Looking the fragment up by tag first reuses the one the fragment manager restored after
        // a recreation, so a second copy is not put into the container.
        instrumentDetailFragment = (InstrumentDetailFragment) fragmentManager.findFragmentByTag(InstrumentDetailFragment.TAG);
        if (instrumentDetailFragment == null) {
            // id has already been read from the intent extras by the subclass before this runs, so
            // the fragment gets the same instrument id, or 0 when no extra was given.
            instrumentDetailFragment = InstrumentDetailFragment_.builder().id(id).build();
            fragmentManager.beginTransaction().replace(R.id.instrumentDetailContainer, instrumentDetailFragment, InstrumentDetailFragment.TAG).commit();
        }
    }

    /**
     * Runs once the layout is set and main_toolbar is bound. The up arrow needs the toolbar to be
     * the support action bar first. A missing database row leaves the title unchanged.
     */
    void init() {
        Log.d(TAG, "onINITIALIZATION");
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Instrument instrument = instrumentDao.queryForId(id);
        if (instrument != null) {
            CommonActivity.setActionBarTitle(this, instrument, false);
        }
        if (preferences.isDemoMode().get()) {
            isDemo = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so events arrive only while the screen is resumed.
        EventBus.getDefault().register(this);
        // A fresh snackbar manager is made on each resume, before either branch uses it.
        snackbarManager = new BaseSnackbarManager(this);
        if (preferences.isDemoMode().get()) {
            isDemo = true;
            DemoService_.intent(this).start();
            snackbarManager.showDemoSnackbar();
        } else {
            InstrumentStatusService_.intent(this).start();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(InstrumentStatusUpdateEvent event) {
        // Outside demo mode, any status update dismisses the connection snackbar.
        if (!isDemo) {
            BaseSnackbarManager.dismissConnectionSnackbar();
        }
        // Picks this screen's instrument out of the event by the id the screen was opened with.
        Instrument instrument = event.getInstruments().get(id);
        CommonActivity.setActionBarTitle(this, instrument, isDemo);
        instrumentDetailFragment.updateUi(event);
    }

    @SuppressWarnings("unused")
    public void onEvent(ConnectionEvent event) {
        snackbarManager.showConnectionSnackbar(event.getConnectionType());
    }

    @Override
    public void showUndoSnackbar(Credentials credentials, Instrument instrument) {
        snackbarManager.showUndoSnackbar(this, credentials, instrument);
    }

    /**
     * The detail screen has no floating button, so it reports a zero margin and a null button to
     * the snackbar code.
     */
    @Override
    public int getDefaultBottomMarginFromFloatingButton() {
        return 0;
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        return null;
    }


    /**
     * Up navigation targets the list activity with a fresh intent.
     */
    void menuHomeSelected() {
        NavUtils.navigateUpTo(this, new Intent(this, InstrumentListActivity.class));
    }

    /**
     * Reached through the settings request code in onActivityResult. It stops listening for
     * events, opens the list screen and closes this one.
     */
    public void onResult(int result) {
        Log.d(TAG, "onResultFromSettings");
        EventBus.getDefault().unregister(this);
        startActivity(new Intent(this, InstrumentListActivity_.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPAUSE");
        EventBus.getDefault().unregister(this);
    }
}
