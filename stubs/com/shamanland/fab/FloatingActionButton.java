package com.shamanland.fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the floating action button library, which no registry here serves: a round solid
 * button with a word on it, since the library's art is not here.
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(0xD9, 0x9D, 0x00));
        setBackground(background);
        setTextColor(Color.BLACK);
        setText("Add");
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
    }
}
