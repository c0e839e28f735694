/*
 * Checks the demo mode a launch starts in when nothing is configured: four animated demo
 * instruments, a snackbar leading to settings, a demo service tied to the main screen's lifetime,
 * and add or delete actions that only show a not-enabled toast. Each test launches the main screen
 * and waits for or drives UI events through the host looper.
 */
package com.garbelor.clarity2go.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.demo.DemoService_;
import com.garbelor.clarity2go.ui.list.InstrumentGridView;
import com.garbelor.clarity2go.ui.settings.SettingsActivity_;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class DemoModeTest extends AppTestCase {

    @Test
    public void freshInstallListsTheAnimatedDemoInstruments() throws Exception {
        InstrumentListActivity activity = launch();

        // Rows appear asynchronously. Their names and states are the fixed demo values.
        assertTrue(await(() -> rows(activity).equals(Arrays.asList("DEMO LC | Running", "DEMO GC+AS | Waiting",
                "DEMO GPC | Instrument is closed", "DEMO Agilent 1100 with DAD | Instrument is closed")), 3000));
        // The first row's sequence text is captured so the next wait can show that the demo keeps
        // changing it.
        String sequenceRow = InstrumentListActivity.listAdapter.getItem(0).getSequenceRow();
        assertTrue("instrument 1 advances", await(() -> !InstrumentListActivity.listAdapter.getItem(0).getSequenceRow().equals(sequenceRow), 3000));

        // The snackbar must show the demo dialog string, and its action must start
        // SettingsActivity_.
        TextView snackbarText = SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__text);
        assertEquals(activity.getString(R.string.dialog_demo), snackbarText.getText().toString());
        SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity_.class.getName(), next.getComponent().getClassName());

        // The demo service exists while the activity lives. Once the first controller's activity
        // is destroyed and one looper step runs, the service must be gone.
        assertNotNull(host.get(DemoService_.class));
        controllers.get(0).pause().stop().destroy();
        host.step();
        assertNull("the demo service stops with the main screen", host.get(DemoService_.class));
    }

    @Test
    public void addingAndCardMenusOnlyToastInDemoMode() throws Exception {
        InstrumentListActivity activity = launch();
        // The add button only toasts: no fragment tagged newInstrumentDialog is shown.
        activity.findViewById(R.id.buttonFloatingNewInstrument).performClick();
        assertEquals(activity.getString(R.string.err_not_enabled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getFragmentManager().getFragments().stream().filter(f -> f.getTag() != null && f.getTag().equals("newInstrumentDialog")).count());

        // changeLayout(null) switches to the grid, and run(100) lets the fragment change go
        // through before the first card is read.
        activity.changeLayout(null);
        host.run(100);
        InstrumentGridView card = (InstrumentGridView) ((android.widget.GridView) activity.findViewById(R.id.myGrid)).getChildAt(0);
        card.findViewById(R.id.detailButton).performClick();
        // Toasts are reset after the menu opens, so the next check sees only the toast raised by
        // the delete item. All four demo cards must still be there afterwards.
        ShadowToast.reset();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menuitem_delete_instrument));
        assertEquals(activity.getString(R.string.err_not_enabled), ShadowToast.getTextOfLatestToast());
        assertEquals(4, InstrumentGridFragment.adapter.getCount());
    }
}
