/*
 * Shows the instruments as a list inside InstrumentListActivity, working on the activity's static
 * listAdapter rather than an adapter of its own. init wires a tap to selection, a long press to a
 * popup menu, and a data-set observer that switches between the activity's instruments container
 * and its empty-list container. The popup pauses the status service while it is open, and on
 * dismiss posts a resume event outside demo mode. Delete removes the row from the adapter, calls
 * the activity's initFragment and offers an undo snackbar. updateUi passes status events into the
 * same adapter.
 */
package com.garbelor.clarity2go.ui;

import android.app.Activity;
import android.app.Fragment;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentStatusServiceResumeEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.rest.InstrumentStatusService;
import com.garbelor.clarity2go.ui.dialog.InstrumentDialogFragment;
import com.garbelor.clarity2go.ui.dialog.InstrumentDialogFragment_;
import com.garbelor.clarity2go.ui.settings.Preferences_;

import de.greenrobot.event.EventBus;

/**
 * List view of instruments on the activity's shared list adapter. A tap selects an instrument, a
 * long press opens its edit / delete menu.
 */
public class InstrumentListFragment extends Fragment {

    public static final String TAG = InstrumentListFragment.class.getSimpleName();

    ListView myList;

    /**
     * Set in onAttach; the cast there throws ClassCastException if the host is not an
     * InstrumentListActivity.
     */
    private InstrumentListActivity activity;

    /**
     * The subclass assigns this in onCreate, before init runs, and the popup's click and dismiss
     * handlers read it.
     */
    Preferences_ preferences;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onATTACH tag:" + this.getTag());
        this.activity = (InstrumentListActivity) activity;
    }

    /**
     * Called by the generated subclass once myList is bound.
     */
    void init() {
        Log.d(TAG, "onINITIALIZATION tag:" + this.getTag());
        // Activate-on-click follows the activity's two-pane flag each time init runs.
        InstrumentListActivity.listAdapter.setActivateOnItemClick(activity.isTwoPane());
        myList.setAdapter(InstrumentListActivity.listAdapter);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the row position, while the activity receives the instrument's
                // id, not the position.
                InstrumentListActivity.listAdapter.setSelectedPosition(position);
                activity.onItemSelected(InstrumentListActivity.listAdapter.getItem(position).getId());
            }
        });
        myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPopupMenu(view, InstrumentListActivity.listAdapter.getItem(position));
                // Returning true consumes the long press, so it does not also count as a tap.
                return true;
            }
        });
        // Keeps the empty view in step with every data-set change that the shared adapter reports.
        InstrumentListActivity.listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setEmptyViewVisibility();
            }
        });
        // Sets the starting state, since the observer only fires on later changes.
        setEmptyViewVisibility();
    }

    /**
     * Same rules as a grid card's menu: the status service pauses while it is open and resumes on
     * dismiss outside demo mode; in demo mode every item only toasts.
     */
    private void showPopupMenu(View anchor, final Instrument instrument) {
        // Paused before the menu shows; it is resumed from the dismiss listener through an event,
        // not here.
        InstrumentStatusService.pause();
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Checked before the item id, so in demo mode edit and delete are both blocked,
                // and true marks the click as handled.
                if (preferences.isDemoMode().get()) {
                    Toast.makeText(activity, activity.getString(R.string.err_not_enabled), Toast.LENGTH_LONG).show();
                    return true;
                }
                switch (item.getItemId()) {
                    case R.id.menuitem_edit_instrument: {
                        InstrumentDialogFragment instrumentDialogFragment = new InstrumentDialogFragment_();
                        instrumentDialogFragment.setModifiedInstrument(instrument);
                        instrumentDialogFragment.show(activity.getFragmentManager(), "newInstrumentDialog");
                        return true;
                    }
                    case R.id.menuitem_delete_instrument: {
                        // removeFromUI returns the instrument's credentials, which the undo
                        // snackbar needs to restore it.
                        Credentials credentials = InstrumentListActivity.listAdapter.removeFromUI(instrument);
                        activity.initFragment();
                        activity.showUndoSnackbar(credentials, instrument);
                        activity.invalidateOptionsMenu();
                        // Clears the selection once the deleted item is gone.
                        InstrumentListActivity.listAdapter.setSelectedItemID(0);
                        return true;
                    }
                    default:
                        // Unknown items return false, so other handlers may still process them.
                        return false;
                }
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // In demo mode no resume event is posted.
                if (!preferences.isDemoMode().get()) {
                    EventBus.getDefault().post(new InstrumentStatusServiceResumeEvent());
                }
            }
        });
        popupMenu.inflate(R.menu.menu_instrument_list);
        popupMenu.show();
    }

    /**
     * An adapter with count 0 hides the instruments container and shows the empty-list container;
     * a count above 0 does the reverse.
     */
    private void setEmptyViewVisibility() {
        if (InstrumentListActivity.listAdapter.getCount() > 0) {
            activity.instrumentsContainer.setVisibility(View.VISIBLE);
            activity.emptyListContainer.setVisibility(View.GONE);
        } else {
            activity.instrumentsContainer.setVisibility(View.GONE);
            activity.emptyListContainer.setVisibility(View.VISIBLE);
        }
    }

    public void updateUi(InstrumentStatusUpdateEvent event) {
        InstrumentListActivity.listAdapter.updateAdapter(event);
    }
}
