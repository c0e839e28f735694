/*
 * Subclass of InstrumentListActivity that fills the parent's fields before and after its layout
 * exists. onCreate makes this activity's notifier the current one and runs init_, which creates
 * preferences, the instrument DAO from ORMLite's shared helper, and both adapters. Only then does
 * the parent's onCreate run; each setContentView override fires the notifier, so onViewChanged
 * looks up the views, wires the floating button and drawer clicks, and calls init(). The helper
 * use taken in init_ is given back in onDestroy, and the options menu sends the layout-switch item
 * to changeLayout.
 */
package com.garbelor.clarity2go.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.adapter.DrawerListAdapter_;
import com.garbelor.clarity2go.data.adapter.InstrumentListAdapter_;
import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launchable class. It injects preferences, the DAO and both adapters before
 * InstrumentListActivity.onCreate sets the layout, then binds the views and calls init().
 */
public final class InstrumentListActivity_
    extends InstrumentListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this activity alone. While onCreate runs, the static replaceNotifier makes it the
     * current notifier, so the registration in init_ attaches this activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap happens before init_, so the listener registration lands on this activity's
        // notifier. The previous notifier is put back after super.onCreate, so later registrations
        // by other components are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Must follow init_. The parent's onCreate leads through setContentView to onViewChanged
        // and init(), and those use the preferences, DAO and adapters that init_ has just set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so T is whatever the caller assigns to. A view of another type
        // only fails with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        try {
            // Each getHelper call counts one use of the process-wide helper; releaseHelper in
            // onDestroy gives that use back.
            databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            instrumentDao = new RuntimeExceptionDao<Instrument, Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            // On SQLException only the log line is written, and instrumentDao keeps whatever value
            // it had before.
            Log.e("InstrumentListActivity_", "Could not create DAO instrumentDao", e);
        }
        drawerAdapter = DrawerListAdapter_.getInstance_(this);
        listAdapter = InstrumentListAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the parent has installed the layout, so the lookups in onViewChanged find
        // the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view that is missing from the current layout comes back as null. The field is assigned
        // either way, and only the listener wiring below checks for null.
        drawerLayout = hasViews.internalFindViewById(R.id.drawerLayout);
        leftDrawer = hasViews.internalFindViewById(R.id.leftDrawer);
        buttonFloatingNewInstrument = hasViews.internalFindViewById(R.id.buttonFloatingNewInstrument);
        progressContainer = hasViews.internalFindViewById(R.id.progressContainer);
        main_toolbar = hasViews.internalFindViewById(R.id.main_toolbar);
        instrumentListContainer = hasViews.internalFindViewById(R.id.instrumentListContainer);
        instrumentDetailContainer = hasViews.internalFindViewById(R.id.instrumentDetailContainer);
        instrumentGridContainer = hasViews.internalFindViewById(R.id.instrumentGridContainer);
        instrumentListPanel = hasViews.internalFindViewById(R.id.instrumentListPanel);
        emptyListContainer = hasViews.internalFindViewById(R.id.emptyListContainer);
        instrumentsContainer = hasViews.internalFindViewById(R.id.instrumentsContainer);
        if (buttonFloatingNewInstrument != null) {
            buttonFloatingNewInstrument.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InstrumentListActivity_.this.newInstrumentClick();
                }
            });
        }
        if (leftDrawer != null) {
            leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Drawer items are cast to String, so the drawer adapter's getItem has to
                    // return strings.
                    drawerListItemClick(((String) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Runs after every lookup above, so init() can use all the bound fields. It runs again on
        // every setContentView call.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the layout-switch item is handled here, and true stops further dispatch; every
        // other item goes to the parent.
        if (item.getItemId() == R.id.menuitem_layout_switch) {
            changeLayout(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Gives back the helper use taken in init_ and drops this activity's reference to the
        // helper.
        super.onDestroy();
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
    }
}
