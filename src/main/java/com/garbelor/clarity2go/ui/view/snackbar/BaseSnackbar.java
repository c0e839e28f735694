/*
 * Base for the app's snackbars: it pairs a library Snackbar, filled in by subclasses or by
 * setSnackbar, with a Type that BaseSnackbarManager checks to decide on replacing and dismissing.
 */
package com.garbelor.clarity2go.ui.view.snackbar;

import com.nispok.snackbar.Snackbar;

public abstract class BaseSnackbar {
    protected Snackbar snackbar;
    protected Type type;

    /**
     * @param type type of snackbar
     */
    public BaseSnackbar(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public enum Type {
        DEMO_SNACKBAR, UNDO_SNACKBAR, NO_INTERNET_CONNECTION_SNACKBAR, SERVER_ERROR_SNACKBAR;
    }


}
