/*
 * Shows the instruments as a grid of cards sized to the screen, and keeps the host activity's
 * instruments and empty-list containers in step with the shared static adapter. On resume it works
 * out a column count from display width, card width and spacing. It then waits for the first
 * layout pass to compute a card height from the space under the toolbar, and only then attaches
 * the adapter. A data set observer toggles the two containers on each adapter change, and status
 * events go straight to the adapter.
 */
package com.garbelor.clarity2go.ui;

import android.app.Activity;
import android.app.Fragment;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.adapter.InstrumentGridAdapter;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.ui.list.InstrumentGridView;
import com.garbelor.clarity2go.ui.settings.Preferences_;

public class InstrumentGridFragment extends Fragment {

    public static final String TAG = InstrumentGridFragment.class.getSimpleName();
    private static final Object LOCK = new Object();

    GridView myGrid;

    /**
     * Static, so every instance of this fragment shares one adapter. It must be assigned before
     * onResume runs, because onResume, setEmptyViewVisibility and updateUi use it without a null
     * check.
     */
    public static InstrumentGridAdapter adapter;

    private InstrumentListActivity activity;

    Preferences_ preferences;

    private int defaultCardWidth;

    private int displayWidth = 0;

    private int displayHeight = 0;

    private int statusBarHeight = 0;

    private int currentFirstVisibleItem = 0;

    private int currentLastVisibleItem = 0;

    public static int height;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onATTACH tag:" + this.getTag());
        // The cast makes hosting in any other activity fail with a ClassCastException. The typed
        // reference is needed for the container fields read in setEmptyViewVisibility.
        this.activity = (InstrumentListActivity) activity;
    }

    /**
     * Reads the card width that getNumberOfColumns divides by, so it has to run before onResume.
     */
    void init() {
        Log.d(TAG, "onINITIALIZATION tag:" + this.getTag());
        defaultCardWidth = getResources().getDimensionPixelSize(R.dimen.grid_instrument_card_width);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onSTART tag:" + this.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get Display Width
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        // displayHeight is kept for the height computed in the layout listener. Columns are
        // counted twice: first without spacing, then with the spacing between that many cards
        // taken off the width. For example, 1080 px width, 300 px cards and 16 px spacing give 3,
        // then (1080 - 32) / 300 = 3.
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        // Get number of available columns
        int columns = getNumberOfColumns(displayWidth, 0);
        // Get grid vertical spacing
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_instrument_vertical_spacing);
        // Get number of available columns with spacing
        columns = getNumberOfColumns(displayWidth, spacing * (columns-1));

        // Looks up the platform status bar height resource by name. getIdentifier returns 0 when
        // it is absent, and statusBarHeight then keeps its previous value, which is 0 on the first
        // run.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }

        // Check number of instruments to show - avoid showing phantom columns
        if (adapter.getCount() >= columns) {
            myGrid.setNumColumns(columns);
        } else {
            // With fewer instruments than columns, for example 2 instruments and 3 columns, the
            // grid gets 2 columns so no empty column is reserved.
            myGrid.setNumColumns(adapter.getCount());
        }

        // On global layout listener to set height
        myGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Skipped while detached, since getResources and the toolbar need the
                        // activity. In that case the listener is not removed and runs again on the
                        // next layout pass.
                        if (getActivity() != null) {
                            int margin = getResources().getDimensionPixelSize(R.dimen.grid_instrument_margin) * 2;
                            int elevation = getResources().getDimensionPixelSize(R.dimen.grid_card_elevation) * 2;
                            // Height left for a card below the toolbar and status bar, minus twice
                            // the margin, twice the elevation and one extra pixel. For example,
                            // 1920 - 168 - 72 - 32 - 1 - 8 = 1639.
                            int height = displayHeight - ((InstrumentListActivity) getActivity()).main_toolbar.getHeight() - statusBarHeight - margin - 1 - elevation ;

                            // Only needed once
                            myGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // A zero or negative result keeps the adapter's existing height. The
                            // adapter is attached only after this point, so the first cards are
                            // laid out with the new height.
                            if (height > 0) {
                                adapter.height = height;
                            }
                            myGrid.setAdapter(adapter);
                        }
                    }

                });

        // Each change to the adapter's data re-evaluates which container is shown; the direct call
        // below sets the initial state.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setEmptyViewVisibility();
            }
        });
        setEmptyViewVisibility();

    }

    /**
     * Exactly one of the two containers is visible: instruments when the adapter has at least one
     * item, the empty-list container when it has none.
     */
    private void setEmptyViewVisibility() {
        if (adapter.getCount() > 0) {
            activity.instrumentsContainer.setVisibility(View.VISIBLE);
            activity.emptyListContainer.setVisibility(View.GONE);
        } else {
            activity.instrumentsContainer.setVisibility(View.GONE);
            activity.emptyListContainer.setVisibility(View.VISIBLE);
        }
    }

    public void updateUi(InstrumentStatusUpdateEvent event) {
        adapter.updateAdapter(event);
    }

    private int getNumberOfColumns(int displayWidth, int spacing) {
        // Integer division truncates before Math.round sees the value, so any partial card width
        // is dropped; for example, 1000 / 300 gives 3. When the first count is 0, the spacing
        // argument is negative and widens the width instead.
        return Math.round((displayWidth - spacing) / defaultCardWidth);
    }

    @Override
    public void onPause() {
        // The grid's popup menu is dismissed on pause so it does not stay open over a screen that
        // is no longer active.
        super.onPause();

        // Dismiss any existing popup
        InstrumentGridView.dismissPopupMenu();
    }

}
