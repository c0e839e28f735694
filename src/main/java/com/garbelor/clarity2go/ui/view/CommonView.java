package com.garbelor.clarity2go.ui.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class CommonView {
    /**
     * Padding is subtracted from the view width only; the measured text holds none. Example: text
     * 280 px in a view 310 px wide with 20 px padding gives 280 + 15 >= 290, so the toast shows.
     */
    public static void showToastForView(TextView view, int gravity, Context context){
        int [] tvCoords = new int[2];
        view.getLocationOnScreen(tvCoords);
        String tvText = view.getText().toString();
        float paddingX = view.getTotalPaddingLeft() + view.getTotalPaddingRight();
        float width = view.getPaint().measureText(view.getText().toString());
        float viewWidth = view.getMeasuredWidth() - paddingX;
        int height = view.getHeight();
        // Show the full text only when it does not fit into the view
        if (width + 15f >= viewWidth) {
            Toast toast = Toast.makeText(context, tvText, Toast.LENGTH_LONG);
            // Placed at the view's on-screen position, raised by one view height.
            toast.setGravity(gravity, tvCoords[0], tvCoords[1]-height);
            toast.show();
        }
    }
}
