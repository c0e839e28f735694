/*
 * Moves a host's floating button above a snackbar and back by changing the bottom margin in its
 * RelativeLayout parameters. Raising sets the margin to the resting margin plus the given height
 * plus the snackbar_padding dimension. Lowering restores the resting margin only when the current
 * margin equals exactly that raised value, so a mismatched or repeated lowering is ignored.
 */
package com.garbelor.clarity2go.ui.view.snackbar;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbelor.clarity2go.R;

//Used for moving view, when snackbar is showed
public class SnackbarPosition {

    private static final Object SNACKBAR_LOCK = new Object();

    private static boolean isOnTop = false;

    public static void moveUpViewOnRelativeLayout(SnackbarListener listener, int snackbarTopPadding){
        View floatingView = listener.getFloatingButton();
        // The listener must also be an Activity so that the padding dimension can be read from its
        // resources.
        int snackbarBottomPadding = ((Activity)listener).getResources().getDimensionPixelSize(R.dimen.snackbar_padding);
        if (floatingView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatingView.getLayoutParams();
            // The margin is set, not added to: with a resting margin of 16, a height of 48 and
            // padding of 8 it becomes 72, and raising again still gives 72.
            move(floatingView, listener, listener.getDefaultBottomMarginFromFloatingButton() + snackbarTopPadding + snackbarBottomPadding , lp);
        }
    }

    public static void moveDownViewOnRelativeLayout(SnackbarListener listener, int snackbarTopPadding){
        View floatingView = listener.getFloatingButton();
        int snackbarBottomPadding = ((Activity)listener).getResources().getDimensionPixelSize(R.dimen.snackbar_padding);
        if (floatingView != null && listener != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatingView.getLayoutParams();
            int newBottomPadding = listener.getDefaultBottomMarginFromFloatingButton();
            // Move down only when the view is currently raised by this snackbar
            if (newBottomPadding == lp.bottomMargin - snackbarTopPadding - snackbarBottomPadding) {
                move(floatingView, listener, newBottomPadding, lp);
            }
        }
    }
    private static void move(View floatingView, SnackbarListener activity, int newBottomMargin, RelativeLayout.LayoutParams lp){
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, newBottomMargin);
        // Applies the edited parameters to the button fetched again from the listener, so the
        // layout is updated.
        activity.getFloatingButton().setLayoutParams(lp);
    }
}
