/*
 * Settings screen that hosts a SettingsFragment and, on back or home, opens the instrument list
 * and closes itself. The toolbar field is filled and init() is called by the subclass
 * SettingsActivity_, so init() runs only after main_toolbar has been assigned.
 */
package com.garbelor.clarity2go.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.InstrumentStateIconClarityVersion7;
import com.garbelor.clarity2go.ui.InstrumentListActivity_;

public class SettingsActivity extends AppCompatActivity {

    public Toolbar main_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is cleared each time this screen is created, before the settings fragment is
        // attached.
        InstrumentStateIconClarityVersion7.clearLanguageCache();
        // Replace rather than add, so the container holds only the new fragment even if one was
        // already restored there.
        getFragmentManager().beginTransaction().replace(R.id.settingsContainer, new SettingsFragment()).commit();
    }

    void init() {
        setSupportActionBar(main_toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    void menuHomeSelected() {
        startActivity(new Intent(this, InstrumentListActivity_.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Starts the list explicitly and finishes, instead of returning through the back stack.
        startActivity(new Intent(this, InstrumentListActivity_.class));
        finish();
    }
}
