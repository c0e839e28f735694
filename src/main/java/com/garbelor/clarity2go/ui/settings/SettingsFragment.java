package com.garbelor.clarity2go.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.garbelor.clarity2go.R;

/**
 * Settings screen content. It writes to the "Preferences" file that Preferences_ reads, so the
 * demo-mode switch is what the other screens see.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("Preferences");
        addPreferencesFromResource(R.xml.preferences);
    }
}
