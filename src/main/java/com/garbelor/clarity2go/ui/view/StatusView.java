/*
 * Plain View subclass with only a context constructor; its drawable field is never assigned.
 */
package com.garbelor.clarity2go.ui.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

public class StatusView extends View {
    @SuppressWarnings("unused")
    private ShapeDrawable mDrawable;

    public StatusView(Context context) {
        super(context);
    }
}
