/*
 * Main screen that shows the instruments either as a list or as a grid, chosen by the grid-layout
 * preference. In list mode it adds a detail pane when the inflated layout has a detail container.
 * init sets the toolbar title, installs the matching fragments and wires the navigation drawer.
 * While resumed, the activity is registered on the EventBus and starts either the demo service or
 * the status service. Status events are routed to the active fragments and connection events to
 * the snackbar manager, while the layout menu item flips the preference and rebuilds the
 * fragments.
 */
package com.garbelor.clarity2go.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.InstrumentStateIconClarityVersion7;
import com.garbelor.clarity2go.data.adapter.DrawerListAdapter;
import com.garbelor.clarity2go.data.adapter.InstrumentListAdapter;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.ConnectionEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.demo.DemoService_;
import com.garbelor.clarity2go.rest.InstrumentStatusService_;
import com.garbelor.clarity2go.ui.about.AboutActivity_;
import com.garbelor.clarity2go.ui.dialog.InstrumentDialogFragment_;
import com.garbelor.clarity2go.ui.help.HelpActivity_;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.garbelor.clarity2go.ui.settings.SettingsActivity_;
import com.garbelor.clarity2go.ui.view.CommonActivity;
import com.garbelor.clarity2go.ui.view.snackbar.BaseSnackbarManager;
import com.garbelor.clarity2go.ui.view.snackbar.SnackbarListener;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.shamanland.fab.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * An activity representing a list of Instruments. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link InstrumentDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 */

public class InstrumentListActivity extends AppCompatActivity implements SnackbarListener {

    public DrawerLayout drawerLayout;

    public ListView leftDrawer;

    public static DrawerListAdapter drawerAdapter;

    private ActionBarDrawerToggle drawerToggle;

    private static final String TAG = InstrumentListActivity.class.getSimpleName();

    public FloatingActionButton buttonFloatingNewInstrument;

    public int defaultBottomMarginFromFloatingButton;

    public ProgressBar progressContainer;

    public Toolbar main_toolbar;

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    public boolean twoPane = false;

    /**
     * Static list adapter read by initFragment: its first item's id opens the detail pane, and id
     * 0 is used when it is null or empty.
     */
    public static InstrumentListAdapter listAdapter;

    Preferences_ preferences;

    public InstrumentListFragment instrumentListFragment;

    public InstrumentDetailFragment instrumentDetailFragment;

    /**
     * Holds the grid fragment last built by initGridFragment; onEvent sends grid updates to it.
     */
    public InstrumentGridFragment instrumentGridFragment;

    public FrameLayout instrumentListContainer;

    public FrameLayout instrumentDetailContainer;

    public FrameLayout instrumentGridContainer;

    public RelativeLayout instrumentListPanel;

    RelativeLayout emptyListContainer;

    View instrumentsContainer;

    RuntimeExceptionDao<Instrument, Integer> instrumentDao;

    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instrument_list);

        Log.d(TAG, "onCREATE");
    }

    /**
     * Expects the view fields, preferences and instrumentDao to be assigned already. The drawer
     * toggle created here is used by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, so init has to run before them.
     */
    void init() {
        Log.d(TAG, "onINITIALIZATION");

        // Init action bar title
        initActionBarTitle();

        // Init fragment according to device size and preferences
        initFragment();

        // Populate left-side drawer
        leftDrawer.setAdapter(drawerAdapter);
        // Each open or close of the drawer rebuilds the options menu and resyncs the toolbar
        // indicator with the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                main_toolbar, R.string.menu_open, R.string.menu_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                invalidateOptionsMenu();
                syncState();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                syncState();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        // Get default bottom margin from floating button
        if(buttonFloatingNewInstrument != null){
            // Saves the floating button's original bottom margin so
            // getDefaultBottomMarginFromFloatingButton can return it; this is skipped when the
            // button is null.
            defaultBottomMarginFromFloatingButton = ((RelativeLayout.LayoutParams) buttonFloatingNewInstrument
                    .getLayoutParams()).bottomMargin;
        }
    }

    private void initActionBarTitle() {
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loads every stored instrument only to pass the first one, or null when none exist, to
        // the title helper along with the demo flag.
        List<Instrument> instruments = instrumentDao.queryForAll();

        CommonActivity.setActionBarTitle(this, instruments.size() == 0 ? null : instruments.get(0),
                getString(R.string.app_name), preferences.isDemoMode().get());
    }

    public void initFragment() {
        int itemId = 0;
        if (listAdapter != null && !listAdapter.isEmpty()) {
            itemId = listAdapter.getItem(0).getId();
        }
        initFragment(itemId);
    }

    /**
     * Only the list path uses itemId; the grid path ignores it.
     */
    public void initFragment(int itemId) {
        Log.d(TAG, "onInitFragment");

        // Init fragment according to device view type
        if (preferences.isGridLayout().get()) {
            // Show grid fragment
            initGridFragment();
        } else {
            // Show list fragment
            initListFragment(itemId);
        }

        Log.d(TAG, "onInitFragment - twoPane:" + twoPane);
    }

    /**
     * Shows the list container and replaces it with a new list fragment. Two-pane mode is decided
     * by whether the detail container exists in the layout. A leftover detail fragment is removed
     * in single-pane mode, and any grid fragment is always removed, each removal in its own
     * committed transaction.
     */
    private void initListFragment(int itemId) {
        setVisibility();

        // Show list fragment
        if (instrumentListContainer != null) {
            instrumentListFragment = InstrumentListFragment_.builder().build();
            getFragmentManager().beginTransaction()
                    .replace(R.id.instrumentListContainer, instrumentListFragment, InstrumentListFragment.TAG)
                    .commit();
        }

        // Check if view is two-pane
        if (instrumentDetailContainer != null) {
            // Two-pane view
            twoPane = true;
            // Show detail fragment in two-pane view
            initDetailFragment(itemId);
        } else {
            Log.d(TAG, "onInitFragment - twoPane:" + twoPane);

            // Remove detail fragment
            InstrumentDetailFragment detailFragment = (InstrumentDetailFragment) getFragmentManager().findFragmentByTag(InstrumentDetailFragment.TAG);
            if (detailFragment != null) {
                Log.d(TAG, "fragmentManager - remove InstrumentDetailFragment");
                getFragmentManager().beginTransaction()
                        .remove(getFragmentManager().findFragmentByTag(InstrumentDetailFragment.TAG)).commit();
            }
        }

        // Remove grid fragment
        InstrumentGridFragment gridFragment = (InstrumentGridFragment) getFragmentManager().findFragmentByTag(InstrumentGridFragment.TAG);
        if (gridFragment != null) {
            Log.d(TAG, "fragmentManager - remove InstrumentGridFragment");
            getFragmentManager().beginTransaction()
                    .remove(getFragmentManager().findFragmentByTag(InstrumentGridFragment.TAG)).commit();
        }
    }

    /**
     * Always creates a new grid fragment that replaces the container's content. It then removes
     * any detail and list fragments found by tag, each in a separate transaction.
     */
    private void initGridFragment() {
        setVisibility();

        // Show grid fragment
        Log.d(TAG, "fragmentManager - create InstrumentGridFragment");
        instrumentGridFragment = InstrumentGridFragment_.builder().build();
        getFragmentManager().beginTransaction()
                .replace(R.id.instrumentGridContainer, instrumentGridFragment, InstrumentGridFragment.TAG)
                .commit();

        // Remove detail fragment
        InstrumentDetailFragment detailFragment = (InstrumentDetailFragment) getFragmentManager().findFragmentByTag(InstrumentDetailFragment.TAG);
        if (detailFragment != null) {
            Log.d(TAG, "fragmentManager - remove InstrumentDetailFragment");
            getFragmentManager().beginTransaction()
                    .remove(getFragmentManager().findFragmentByTag(InstrumentDetailFragment.TAG)).commit();
        }

        // Remove list fragment
        InstrumentListFragment listFragment = (InstrumentListFragment) getFragmentManager().findFragmentByTag(InstrumentListFragment.TAG);
        if (listFragment != null) {
            Log.d(TAG, "fragmentManager - remove InstrumentListFragment");
            getFragmentManager().beginTransaction()
                    .remove(getFragmentManager().findFragmentByTag(InstrumentListFragment.TAG)).commit();
        }
    }

    /**
     * Replaces any detail fragment with a new one whose item_id argument selects the instrument.
     * Used both at setup and on each selection in two-pane mode.
     */
    private void initDetailFragment(int itemId) {
        Log.d(TAG, "fragmentManager - create InstrumentDetailFragment");

        // Show detail fragment in two-pane view
        instrumentDetailFragment = InstrumentDetailFragment_.builder()
                .arg("item_id", itemId).build();
        getFragmentManager().beginTransaction()
                .replace(R.id.instrumentDetailContainer, instrumentDetailFragment,
                        InstrumentDetailFragment.TAG).commit();
    }

    /**
     * The detail container doubles as the two-pane marker: instrumentListPanel is touched only
     * when it exists. Exactly one of the grid and list containers ends up visible.
     */
    private void setVisibility() {
        if (preferences.isGridLayout().get()) {
            instrumentGridContainer.setVisibility(View.VISIBLE);
            instrumentListContainer.setVisibility(View.GONE);
            if (instrumentDetailContainer != null) {
                instrumentDetailContainer.setVisibility(View.GONE);
                instrumentListPanel.setVisibility(View.GONE);
            }
        } else {
            instrumentGridContainer.setVisibility(View.GONE);
            instrumentListContainer.setVisibility(View.VISIBLE);
            if (instrumentDetailContainer != null) {
                instrumentDetailContainer.setVisibility(View.VISIBLE);
                instrumentListPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        // Registered here and unregistered in onPause, so status and connection events arrive only
        // while the activity is in the foreground.
        EventBus.getDefault().register(this);

        // A fresh snackbar manager is made on each resume. The connection event handler and
        // showUndoSnackbar use it, so they rely on onResume having run.
        snackbarManager = new BaseSnackbarManager(this);

        // Check demo mode
        if (preferences.isDemoMode().get()) {
            // Demo mode starts the demo service and shows the demo snackbar; otherwise the status
            // service is started.
            DemoService_.intent(this).start();
            snackbarManager.showDemoSnackbar();
        } else {
            InstrumentStatusService_.intent(this).start();
        }
    }

    /**
     * Handle notifications of instrument status changes.
     */
    public void onEvent(InstrumentStatusUpdateEvent statusEvent) {
        Log.d(TAG, "onUpdateEvent - twoPane:" + twoPane);
        // A status update ends the loading state and clears any connection warning before the
        // views are refreshed.
        progressContainer.setVisibility(View.GONE);
        BaseSnackbarManager.dismissConnectionSnackbar();

        // The title is taken from the entry at index 0 of the event's instrument collection.
        CommonActivity.setActionBarTitle(this, statusEvent.getInstruments().valueAt(0),
                getString(R.string.app_name), preferences.isDemoMode().get());

        // Routes by the current preference, so the matching fragment field must already have been
        // built by initFragment. The detail fragment is updated only in two-pane mode and only
        // when one exists.
        if (preferences.isGridLayout().get()) {
            instrumentGridFragment.updateUi(statusEvent);
        } else {
            instrumentListFragment.updateUi(statusEvent);
            // If two-pane view
            if (twoPane && instrumentDetailFragment != null) {
                instrumentDetailFragment.updateUi(statusEvent);
            }
        }
    }

    public void onEvent(ConnectionEvent connectionEvent) {
        snackbarManager.showConnectionSnackbar(connectionEvent.getConnectionType());
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        return buttonFloatingNewInstrument;
    }

    /**
     * Manage click on new instrument button
     */
    public void newInstrumentClick() {

        // Adding instruments is not allowed in demo mode; the user sees a long toast instead of
        // the dialog.
        if (preferences.isDemoMode().get()) {// demo mode
            Toast.makeText(this, getString(R.string.err_not_enabled), Toast.LENGTH_LONG).show();
        } else {
            new InstrumentDialogFragment_().show(getFragmentManager(), "newInstrumentDialog");
        }
    }

    @Override
    public int getDefaultBottomMarginFromFloatingButton() {
        return defaultBottomMarginFromFloatingButton;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Show menu item
        boolean instrumentsExist = instrumentDao.countOf() > 0;
        // Returning false hides the menu entirely when no instruments are stored and demo mode is
        // off.
        if (instrumentsExist || preferences.isDemoMode().get()) {

            MenuItem menuItemLayoutSwitch = menu.findItem(R.id.menuitem_layout_switch);
            // The switch item shows the layout the user would move to: list title and icon while
            // in grid mode, grid title and icon while in list mode.
            if (preferences.isGridLayout().get()) {
                menuItemLayoutSwitch.setTitle(getResources().getString(R.string.toolbar_list_view));
                menuItemLayoutSwitch.setIcon(R.drawable.ic_view_list_white_24dp);
            } else {
                menuItemLayoutSwitch.setTitle(getResources().getString(R.string.toolbar_grid_view));
                menuItemLayoutSwitch.setIcon(R.drawable.ic_view_module_white_24dp);
            }

            return true;
        }
        // Hide menu items
        else {
            return false;
        }
    }

    /**
     * Flips the grid preference and rebuilds the menu so onPrepareOptionsMenu updates the switch
     * item. It then reinstalls the fragments, and initFragment reads the flipped value.
     */
    void changeLayout(MenuItem menuItem) {
        if (preferences.isGridLayout().get()) {
            preferences.isGridLayout().put(false);
            invalidateOptionsMenu();
        } else {
            preferences.isGridLayout().put(true);
            invalidateOptionsMenu();
        }
        initFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The drawer toggle consumes the home click to open or close the drawer; any other item
        // falls through to the default handling.
        if (drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private BaseSnackbarManager snackbarManager;

    @Override
    public void showUndoSnackbar(final Credentials cred, final Instrument instrument) {
        snackbarManager.showUndoSnackbar(this, cred, instrument);
    }

    /**
     * Callback method to be invoked when an item in this Fragment has
     * been selected.
     */
    public void onItemSelected(int id) {

        Log.i(TAG, "Click on instrument id: " + id);

        // In two-pane mode the selected id replaces the detail pane; otherwise a detail activity
        // is started with the id as its item_id extra.
        if (twoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            initDetailFragment(id);
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            InstrumentDetailActivity_.intent(this).extra("item_id", id).start();
        }
    }

    /**
     * Matches the clicked title case-insensitively against the main_menu array. Index 0 closes the
     * drawer and opens settings, 1 opens help and 2 opens about; any other text does nothing.
     */
    public void drawerListItemClick(String item) {
        String[] titles = getResources().getStringArray(R.array.main_menu);
        if (item.equalsIgnoreCase(titles[0])) {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, SettingsActivity_.class));
        } else if (item.equalsIgnoreCase(titles[1])) {
            startActivity(new Intent(this, HelpActivity_.class));
        } else if (item.equalsIgnoreCase(titles[2])) {
            startActivity(new Intent(this, AboutActivity_.class));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after state restore, which needs drawerToggle to have been
        // created by init.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The drawer toggle is told of configuration changes so its indicator follows them.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPAUSE");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the status-icon language cache and stops the demo service on every destroy,
        // whether or not demo mode was on.
        InstrumentStateIconClarityVersion7.clearLanguageCache();
        Log.d(TAG, "onDESTROY");
        DemoService_.intent(getApplication()).stop();
    }

    public static final int SETTINGS__REQUEST_CODE = 1;
}
