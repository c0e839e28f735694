/*
 * Shows one drawer menu entry; bind sets the text and picks an icon based on it.
 */
package com.garbelor.clarity2go.ui.list;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbelor.clarity2go.R;

public class MainMenuItem extends LinearLayout {

    ImageView mainMenuIcon;

    TextView mainMenuText;

    private Context context;

    public MainMenuItem(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(String text) {
        // Matching ignores case, so "help" and "HELP" both get the help icon. Any other text
        // leaves the icon unchanged and only sets the text. A null text cannot be compared this
        // way.
        if (text.equalsIgnoreCase("Settings")) {
            mainMenuIcon.setImageResource(R.drawable.ic_settings_black_24dp);
        }
        else if (text.equalsIgnoreCase("Help")) {
            mainMenuIcon.setImageResource(R.drawable.ic_help_black_24dp);
        }
        else if (text.equalsIgnoreCase("About")) {
            mainMenuIcon.setImageResource(R.drawable.ic_info_outline_black_24dp);
        }
        mainMenuText.setText(text);
    }
}
