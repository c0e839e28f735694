/*
 * Builds the indefinite snackbar that announces demo mode, with an action that dismisses it
 * without animation and opens the settings screen. The constructor builds it at once, so
 * getSnackbar is ready right after construction, and getDemoSnackbar returns the same object. As
 * with connection errors, a floating button on the SnackbarListener activity is raised while the
 * snackbar shows and lowered on dismissal, but here by the snackbar height only.
 */
package com.garbelor.clarity2go.ui.view.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.ui.settings.SettingsActivity_;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

public class DemoSnackbar extends BaseSnackbar {
    public DemoSnackbar(Activity activity) {
        super(Type.DEMO_SNACKBAR);
        createSnackbar(activity);
    }

    public void createSnackbar(final Activity activity) {

        snackbar = Snackbar
                .with(activity)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE).swipeToDismiss(false);

        snackbar.text(activity.getString(R.string.dialog_demo));


        snackbar.actionLabel(activity.getString(R.string.turn_off_demo))
                .actionColor(Color.parseColor("#D99D00"))
                .dismissOnActionClicked(false)
                .allowMultipleActionClicks(true)
                .actionListener(
                        new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                // Turns off animation so the snackbar disappears at once before
                                // settings opens; the dismiss acts on whichever snackbar
                                // SnackbarManager holds as current.
                                SnackbarManager.getCurrentSnackbar().animation(false);
                                SnackbarManager.dismiss();
                                // Opens SettingsActivity_ on top without finishing this activity.
                                activity.startActivity(new Intent(activity, SettingsActivity_.class));
                            }
                        });

        if (((SnackbarListener) activity).getFloatingButton() != null)
            snackbar.eventListener(new EventListener() {

                // Set on replacement so onDismissed does not lower the button again after
                // onDismissByReplace has.
                boolean dismissByReplace = false;

                @Override
                public void onShow(Snackbar snackbar) {
                    // Moves by height only; ConnectionSnackbar also adds the bottom padding. As
                    // there, a snackbar that is no longer showing moves nothing.
                    if (snackbar.isShowing())
                        SnackbarPosition.moveUpViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
                }

                @Override
                public void onShown(Snackbar snackbar) {
                }

                @Override
                public void onShowByReplace(Snackbar snackbar) {
                    if (snackbar.isShowing())
                        SnackbarPosition.moveUpViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
                }

                @Override
                public void onDismissByReplace(Snackbar snackbar) {
                    dismissByReplace = true;
                    // The height passed here must match the one used when raising, or
                    // SnackbarPosition leaves the button where it is.
                    SnackbarPosition.moveDownViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
                }

                @Override
                public void onDismiss(Snackbar snackbar) {
                }

                @Override
                public void onDismissed(Snackbar snackbar) {
                    if (!dismissByReplace) {
                        SnackbarPosition.moveDownViewOnRelativeLayout((SnackbarListener) activity, snackbar.getHeight());
                    }
                }
            });

        // Always single-line, whatever the length of the demo text.
        snackbar.type(SnackbarType.SINGLE_LINE);
    }

    public DemoSnackbar getDemoSnackbar() {
        return this;
    }
}
