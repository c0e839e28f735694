package com.garbelor.clarity2go.ui.view.snackbar;

import android.app.Activity;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.rest.ConnectionType;
import com.nispok.snackbar.SnackbarManager;

public class BaseSnackbarManager {
    /**
     * Static, so it is shared by every manager instance across activities.
     */
    public static BaseSnackbar currentBaseSnackbar;
    private Activity activity;

    public BaseSnackbarManager(Activity activity) {
        this.activity = activity;
        // A snackbar left from an earlier screen is dismissed without animation, so it does not
        // linger over this activity.
        if (SnackbarManager.getCurrentSnackbar() != null) {
            SnackbarManager.getCurrentSnackbar().animation(false);
            SnackbarManager.dismiss();
        }
    }


    /**
     * Show snackbar with different type of connection
     *
     * @param error type of the connection problem
     */
    public void showConnectionSnackbar(ConnectionType error) {
        // A connection error never replaces an undo snackbar that is still showing.
        if (currentBaseSnackbar != null && currentBaseSnackbar.getType() == BaseSnackbar.Type.UNDO_SNACKBAR
                && currentBaseSnackbar.getSnackbar().isShowing()) {
            return;
        }
        BaseSnackbar.Type type;
        switch (error) {
            // Any other connection type falls back to the no-internet message.
            default:
            case NO_INTERNET_CONNECTION:
                type = BaseSnackbar.Type.NO_INTERNET_CONNECTION_SNACKBAR;
                break;
            case SERVER_ERROR:
                type = BaseSnackbar.Type.SERVER_ERROR_SNACKBAR;
                break;
        }
        // A new snackbar is shown when none is active, when the current one is not a connection
        // snackbar or has another error type, or when the current one is not showing. The same
        // error already on screen is left as is, so it does not flash.
        if (SnackbarManager.getCurrentSnackbar() == null || SnackbarManager.getCurrentSnackbar().isDismissed()) {
            currentBaseSnackbar = new ConnectionSnackbar(type).createSnackbar(activity);
            SnackbarManager.show(currentBaseSnackbar.getSnackbar());
        } else if (!(currentBaseSnackbar instanceof ConnectionSnackbar) || ((ConnectionSnackbar) currentBaseSnackbar).isDifferentType(type)) {
            currentBaseSnackbar = new ConnectionSnackbar(type).createSnackbar(activity);
            SnackbarManager.show(currentBaseSnackbar.getSnackbar());
        } else if (!SnackbarManager.getCurrentSnackbar().isShowing()) {
            currentBaseSnackbar = new ConnectionSnackbar(type).createSnackbar(activity);
            SnackbarManager.show(currentBaseSnackbar.getSnackbar());
        }


    }

    /**
     * Show UndoSnackbar to activity
     *
     * @param activity          current activity for which function was called
     * @param credentials       credentials for the instrument, for which snackbar will be showed
     * @param instrumentForUndo instrument for which snackbar will be showed
     */
    public void showUndoSnackbar(Activity activity, Credentials credentials, Instrument instrumentForUndo) {
        // Replaces whatever is current, including a connection snackbar.
        currentBaseSnackbar = new UndoSnackbar(activity, credentials, instrumentForUndo).getUndoSnackbar();
        SnackbarManager.show(currentBaseSnackbar.getSnackbar());
    }

    /**
     * Show snackbar for information about demo mode
     */
    public void showDemoSnackbar() {
        currentBaseSnackbar = new DemoSnackbar(activity).getDemoSnackbar();
        SnackbarManager.show(currentBaseSnackbar.getSnackbar());
    }

    /*
        Dismiss ConnectionSnackbar, if it`s opened, or do nothing
     */
    public static void dismissConnectionSnackbar() {
        // Only connection snackbars are dismissed here; demo and undo snackbars stay.
        if (currentBaseSnackbar != null &&
                (currentBaseSnackbar.getType() == BaseSnackbar.Type.NO_INTERNET_CONNECTION_SNACKBAR
                        || currentBaseSnackbar.getType() == BaseSnackbar.Type.SERVER_ERROR_SNACKBAR)) {
            SnackbarManager.dismiss();
        }
    }
}
