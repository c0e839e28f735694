/*
 * Builds a long-duration snackbar that offers to undo an instrument deletion, and wires its show,
 * dismiss and action callbacks. The constructor stores the deleted credentials and instrument in
 * static fields and then configures the bar. Showing the bar lifts the activity's layout, and
 * dismissing it lowers the layout and clears BaseSnackbarManager.currentBaseSnackbar. Tapping the
 * undo action passes the stored pair to whichever list or grid adapters exist, posts a resume
 * event on the default EventBus and rebuilds the options menu.
 */
package com.garbelor.clarity2go.ui.view.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentStatusServiceResumeEvent;
import com.garbelor.clarity2go.ui.InstrumentGridFragment;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import de.greenrobot.event.EventBus;

public class UndoSnackbar extends BaseSnackbar {

    private static final String TAG = "UndoSnackbar";
    /**
     * These fields are static, so each new UndoSnackbar overwrites them, and the undo action of an
     * older bar restores the most recent deletion.
     */
    private static Credentials undoCredentials;
    private static Instrument undoInstrument;

    public UndoSnackbar(final Activity activity, Credentials undoCredentials, Instrument undoInstrument) {
        super(Type.UNDO_SNACKBAR);
        createSnackbar(activity, undoCredentials, undoInstrument);
    }

    /**
     * The activity is captured by every listener below, which casts it to SnackbarListener and
     * uses it for strings and the options menu.
     */
    private void createSnackbar(final Activity activity, Credentials undoCredentials, Instrument undoInstrument) {
        UndoSnackbar.undoCredentials = undoCredentials;
        UndoSnackbar.undoInstrument = undoInstrument;
        snackbar = Snackbar.with(activity);
        snackbar.duration(Snackbar.SnackbarDuration.LENGTH_LONG);
        snackbar.eventListener(new EventListener() {
            @Override
            public void onShow(Snackbar snackbar) {
                // The activity must implement SnackbarListener, or this cast throws
                // ClassCastException. The layout is lifted by the bar's height so the bar doesn't
                // cover it. As in ConnectionSnackbar, a snackbar that is no longer showing moves
                // nothing.
                if (snackbar.isShowing())
                    SnackbarPosition.moveUpViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }

            @Override
            public void onShowByReplace(Snackbar snackbar) {
                // A bar shown by replacing another lifts the layout the same way onShow does, so
                // both show paths raise it by the bar's height.
                if (snackbar.isShowing())
                    SnackbarPosition.moveUpViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
            }

            @Override
            public void onDismiss(Snackbar snackbar) {
                // This has no isShowing check and lowers the layout by the same height that onShow
                // or onShowByReplace added.
                SnackbarPosition.moveDownViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
            }

            @Override
            public void onDismissed(Snackbar snackbar) {
                Log.i(TAG, String.format("Snackbar dismissed. Width: %d Height: %d Offset: %d", snackbar.getWidth(), snackbar.getHeight(), snackbar.getOffset()));
                // This runs once dismissal has finished and tells the manager that no snackbar is
                // current.
                BaseSnackbarManager.currentBaseSnackbar = null;
            }

            @Override
            public void onDismissByReplace(Snackbar snackbar) {
            }
        }).
                actionLabel(activity.getString(R.string.undo)).
                actionColor(Color.parseColor("#D99D00")).
                actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        // Restores whatever instrument was last stored in the shared static fields
                        undoFromAdapter(UndoSnackbar.undoCredentials, UndoSnackbar.undoInstrument);
                        // The resume event is posted only after the adapters have received the
                        // restored instrument.
                        EventBus.getDefault().post(new InstrumentStatusServiceResumeEvent());
                        activity.invalidateOptionsMenu();
                        Log.d(TAG, "Undo - instrument " + UndoSnackbar.undoCredentials.getId());
                    }
                }).text("Instrument was deleted");
    }

    private void undoFromAdapter(Credentials undoCredentials, Instrument undoInstrument) {
        // Either adapter may be null, and each one that is set receives the same pair, so the list
        // and the grid can both be restored.
        if (InstrumentListActivity.listAdapter != null) {
            InstrumentListActivity.listAdapter.setSelectedItemID(0);
            InstrumentListActivity.listAdapter.undo(undoCredentials, undoInstrument);
        }
        if (InstrumentGridFragment.adapter != null) {
            InstrumentGridFragment.adapter.undo(undoCredentials, undoInstrument);
        }
    }

    /**
     * Returns this same instance, not a new snackbar.
     */
    public UndoSnackbar getUndoSnackbar() {
        return this;
    }
}
