/*
 * Implemented by activities that host snackbars: supplies the floating button to move, its resting
 * bottom margin, and undo display.
 */
package com.garbelor.clarity2go.ui.view.snackbar;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.shamanland.fab.FloatingActionButton;

public interface SnackbarListener {
    int getDefaultBottomMarginFromFloatingButton();

    FloatingActionButton getFloatingButton();

    void showUndoSnackbar(Credentials credentials, Instrument instrument);
}
