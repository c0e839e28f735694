/*
 * Builds the indefinite, non-swipeable snackbar for a connection or server error, with a retry
 * action that starts the instrument status service. Its message and line mode follow the Type
 * passed to the constructor, and getSnackbar stays null until createSnackbar has run. When the
 * activity, which must implement SnackbarListener or the cast throws, has a floating button, an
 * event listener raises the button while the snackbar shows and lowers it on dismissal by the
 * snackbar height plus its bottom padding.
 */
package com.garbelor.clarity2go.ui.view.snackbar;

import android.app.Activity;
import android.graphics.Color;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.rest.InstrumentStatusService_;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

public class ConnectionSnackbar extends BaseSnackbar {


    public ConnectionSnackbar(Type type) {
        super(type);
    }

    /**
     * Create snackbar with type connection
     *
     * @param activity current activity for which snackbar will be created
     */
    public ConnectionSnackbar createSnackbar(final Activity activity) {

        snackbar = Snackbar
                .with(activity)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE).swipeToDismiss(false);

        snackbar.text(getMessage(activity));

        snackbar
                .actionLabel(activity.getString(R.string.retry))
                .actionColor(Color.parseColor("#D99D00"))
                .dismissOnActionClicked(false)
                .allowMultipleActionClicks(true)
                .actionListener(
                        new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                // Starts the service through the application context on every
                                // click.
                                InstrumentStatusService_.intent(activity.getApplication()).start();
                            }
                        });

        // With no floating button there is nothing to move, so no listener is attached.
        if (((SnackbarListener) activity).getFloatingButton() != null)
            snackbar.eventListener(new EventListener() {

                // Set when another snackbar replaces this one, so onDismissed does not try to
                // lower the button a second time after onDismissByReplace already has.
                boolean dismissByReplace = false;

                @Override
                public void onShow(Snackbar snackbar) {
                    // Raises the button by the snackbar height plus its bottom padding. A snackbar
                    // removed before its first draw leaves the library's draw listener behind, which
                    // calls onShow on every later frame; that gone snackbar moves nothing.
                    if (snackbar.isShowing())
                        SnackbarPosition.moveUpViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight() + snackbar.getPaddingBottom());
                }

                @Override
                public void onShown(Snackbar snackbar) {
                }

                @Override
                public void onShowByReplace(Snackbar snackbar) {
                    // Same guard as onShow: a snackbar that is no longer showing moves nothing.
                    if (snackbar.isShowing())
                        SnackbarPosition.moveUpViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight() + snackbar.getPaddingBottom());
                }

                @Override
                public void onDismissByReplace(Snackbar snackbar) {
                    dismissByReplace = true;
                    // Lowers the button only if its margin still matches the raised value; see
                    // SnackbarPosition.
                    SnackbarPosition.moveDownViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight() + snackbar.getPaddingBottom());
                }

                @Override
                public void onDismiss(Snackbar snackbar) {
                }

                @Override
                public void onDismissed(Snackbar snackbar) {
                    if (!dismissByReplace) {
                        SnackbarPosition.moveDownViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight() + snackbar.getPaddingBottom());
                    }
                }
            });

        // Server errors use multi-line text and no-connection errors single-line; any other type
        // keeps the library default.
        switch (type) {
            case SERVER_ERROR_SNACKBAR:
                snackbar.type(SnackbarType.MULTI_LINE);
                break;
            case NO_INTERNET_CONNECTION_SNACKBAR:
                snackbar.type(SnackbarType.SINGLE_LINE);
        }

        return this;


    }

    /**
     * Null counts as different, so the manager builds a new snackbar in that case.
     */
    public boolean isDifferentType(Type type) {
        if (type == null) {
            return true;
        }
        return this.type != type;
    }

    private String getMessage(Activity activity) {
        switch (type) {
            case SERVER_ERROR_SNACKBAR:
                return activity.getText(R.string.err_server).toString();
            case NO_INTERNET_CONNECTION_SNACKBAR:
                return activity.getText(R.string.err_no_connection).toString();
            default:
                // Any other type gets an empty message.
                return "";
        }
    }


}
