/*
 * Exercises adding, editing and deleting instruments against a canned live server that knows
 * instruments 7 and 8. It checks the Credentials and Instrument tables, the list and grid
 * adapters, the two-pane detail, the undo snackbar, and the status service's pause and shutdown.
 * Each test launches the main screen, adds instruments through the add dialog, then drives menus
 * and dialogs. It advances the host looper with step or run so that posted work completes before
 * assertions read the views or the DAOs.
 */
package com.garbelor.clarity2go.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.rest.InstrumentStatusService;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class InstrumentManagementTest extends AppTestCase {
    /**
     * Both DAOs are keyed by instrument ID and fetched before each test, so assertions read what
     * the app stored.
     */
    private RuntimeExceptionDao<Credentials, Integer> credentials;
    private RuntimeExceptionDao<Instrument, Integer> instruments;

    /**
     * The reply names 7 as "LC 7" in Ready and 8 as "GC 8" in Running. The tests see those rows
     * only when the stored ID and password match.
     */
    @Before
    public void liveServer() throws Exception {
        liveMode("{\"instruments\": [{\"id\": 7, \"password\": \"pw7\", \"instrumentName\": \"LC 7\", \"instrumentState\": \"Ready\"},"
                + " {\"id\": 8, \"password\": \"pw8\", \"instrumentName\": \"GC 8\", \"instrumentState\": \"Running\"}]}");
        credentials = database().getRuntimeExceptionDao(Credentials.class);
        instruments = database().getRuntimeExceptionDao(Instrument.class);
    }

    @Test
    public void addStoresCredentialsAndInstrumentAndTheServiceReportsIt() throws Exception {
        InstrumentListActivity activity = launch();
        // With nothing stored, the empty-list placeholder is visible.
        assertEquals(View.VISIBLE, activity.emptyListContainer.getVisibility());

        addInstrument(activity, "7", "pw7");
        // The plain password is stored along with a 32-digit lowercase hex hash, the length of an
        // MD5 digest.
        Credentials stored = credentials.queryForId(7);
        assertEquals("pw7", stored.getPassword());
        assertTrue(stored.getPasswordMd5().matches("[0-9a-f]{32}"));
        // orderId counts up from 1 in the order instruments are added, so instrument 8 gets 2.
        assertEquals(1, instruments.queryForId(7).getOrderId());
        assertEquals(View.GONE, activity.emptyListContainer.getVisibility());
        // The name and state shown come from the server, which shows that the request built from
        // the stored hash was accepted.
        assertTrue("the server accepts the stored hash", await(() -> rows(activity).equals(Collections.singletonList("LC 7 | Ready")), 3000));

        addInstrument(activity, "8", "pw8");
        assertEquals(2, instruments.queryForId(8).getOrderId());
        assertTrue(await(() -> rows(activity).equals(Arrays.asList("LC 7 | Ready", "GC 8 | Running")), 3000));

        // Re-adding an existing ID is refused with err_instr_exists and keeps the stored password.
        // An empty ID adds nothing, so both tables keep two entries.
        addInstrument(activity, "7", "other");
        assertEquals(activity.getString(R.string.err_instr_exists), ShadowToast.getTextOfLatestToast());
        assertEquals("pw7", credentials.queryForId(7).getPassword());
        addInstrument(activity, "", "pw");
        assertEquals(2, credentials.countOf());
        assertEquals(2, instruments.countOf());
    }

    @Test
    public void showPasswordSwitchesTheInputType() throws Exception {
        InstrumentListActivity activity = launch();
        activity.findViewById(R.id.buttonFloatingNewInstrument).performClick();
        host.step();
        // step lets the dialog opened by the button click be shown before it is read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password);
        dialog.findViewById(R.id.checkBoxShowPassword).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        dialog.findViewById(R.id.checkBoxShowPassword).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    @Config(qualifiers = "w900dp-h1200dp")
    public void addedInstrumentIsSelectedWithItsDetailInTwoPaneMode() throws Exception {
        InstrumentListActivity activity = launch();
        addInstrument(activity, "7", "pw7");
        addInstrument(activity, "8", "pw8");
        host.run(100);
        assertEquals(Integer.valueOf(8), activity.instrumentDetailFragment.id);
        TextView state = activity.findViewById(R.id.instrumentDetailContainer).findViewById(R.id.instrumentState);
        assertTrue(await(() -> "Running".contentEquals(state.getText()), 3000));
    }

    @Test
    public void editFromListRowChangesPasswordAndFromGridCardChangesId() throws Exception {
        InstrumentListActivity activity = launch();
        // With a wrong password the row is an error row whose name falls back to the ID.
        addInstrument(activity, "7", "wrong");
        assertTrue(await(() -> rows(activity).equals(Collections.singletonList("7 | Wrong password for ID: 7")), 3000));
        String oldHash = credentials.queryForId(7).getPasswordMd5();

        ListView list = activity.findViewById(R.id.myList);
        // A long press on the row opens the popup menu. The edit dialog must be prefilled with the
        // current ID and password.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickPopupItem(R.id.menuitem_edit_instrument);
        host.step();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("7", ((EditText) dialog.findViewById(R.id.dialogInstrumentId)).getText().toString());
        assertEquals("wrong", ((EditText) dialog.findViewById(R.id.password)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password)).setText("pw7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        // Saving the right password replaces the hash and drops the stored error state, so the
        // next poll shows the served row.
        assertNotEquals(oldHash, credentials.queryForId(7).getPasswordMd5());
        assertNotEquals("the stale state is not kept", "Wrong password for ID: 7", instruments.queryForId(7).getInstrumentState());
        assertTrue(await(() -> rows(activity).equals(Collections.singletonList("LC 7 | Ready")), 3000));

        // The second edit goes through the grid card's menu and changes the ID. The records for 7
        // are removed, records for 8 are stored with pw8, and the only row shows GC 8.
        activity.changeLayout(null);
        host.run(100);
        ((GridView) activity.findViewById(R.id.myGrid)).getChildAt(0).findViewById(R.id.detailButton).performClick();
        clickPopupItem(R.id.menuitem_edit_instrument);
        host.step();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogInstrumentId)).setText("8");
        ((EditText) dialog.findViewById(R.id.password)).setText("pw8");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertNull(credentials.queryForId(7));
        assertNull(instruments.queryForId(7));
        assertEquals("pw8", credentials.queryForId(8).getPassword());
        assertNotNull(instruments.queryForId(8));
        assertTrue(await(() -> rows(activity).equals(Collections.singletonList("GC 8 | Running")), 3000));
    }

    @Test
    public void deleteFromListRowAndGridCardCanBeUndone() throws Exception {
        InstrumentListActivity activity = launch();
        addInstrument(activity, "7", "pw7");
        ListView list = activity.findViewById(R.id.myList);
        // Deleting from the list row removes both records and the row. With no instruments left,
        // the toolbar offers no layout-switch item.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickPopupItem(R.id.menuitem_delete_instrument);
        host.run(100);
        assertNull(credentials.queryForId(7));
        assertNull(instruments.queryForId(7));
        assertEquals(Collections.emptyList(), rows(activity));
        assertNull("no instruments, no layout switch", activity.main_toolbar.getMenu().findItem(R.id.menuitem_layout_switch));

        // The snackbar action restores both records, the adapter entry and the layout-switch item.
        undo();
        assertEquals("pw7", credentials.queryForId(7).getPassword());
        assertNotNull(instruments.queryForId(7));
        assertEquals(1, InstrumentListActivity.listAdapter.getCount());
        assertNotNull(activity.main_toolbar.getMenu().findItem(R.id.menuitem_layout_switch));

        // The same delete and undo path works from a grid card and updates the grid fragment's
        // adapter.
        activity.changeLayout(null);
        host.run(100);
        ((GridView) activity.findViewById(R.id.myGrid)).getChildAt(0).findViewById(R.id.detailButton).performClick();
        clickPopupItem(R.id.menuitem_delete_instrument);
        host.run(100);
        assertNull(instruments.queryForId(7));
        assertEquals(0, InstrumentGridFragment.adapter.getCount());
        undo();
        assertNotNull(credentials.queryForId(7));
        assertNotNull(instruments.queryForId(7));
        assertEquals(1, InstrumentGridFragment.adapter.getCount());
    }

    @Test
    public void listLeavesOutWhatTheGridDeleted() throws Exception {
        InstrumentListActivity activity = launch();
        addInstrument(activity, "7", "pw7");
        addInstrument(activity, "8", "pw8");
        activity.changeLayout(null);
        host.run(100);
        ((GridView) activity.findViewById(R.id.myGrid)).getChildAt(1).findViewById(R.id.detailButton).performClick();
        clickPopupItem(R.id.menuitem_delete_instrument);
        host.run(100);
        activity.changeLayout(null);
        host.run(100);
        assertEquals(1, InstrumentListActivity.listAdapter.getCount());
        assertTrue(await(() -> rows(activity).equals(Collections.singletonList("LC 7 | Ready")), 3000));
    }

    @Test
    public void dialogAndCardMenuPauseTheServiceUntilTheyClose() throws Exception {
        InstrumentListActivity activity = launch();
        addInstrument(activity, "7", "pw7");
        // The service must reach RUNNING after the first add before the pause checks begin.
        assertTrue(await(() -> InstrumentStatusService.serviceState == InstrumentStatusService.ServiceState.RUNNING, 1000));

        // Opening the add dialog moves the service to WAITING, and cancelling with the negative
        // button returns it to RUNNING.
        activity.findViewById(R.id.buttonFloatingNewInstrument).performClick();
        host.step();
        assertEquals(InstrumentStatusService.ServiceState.WAITING, InstrumentStatusService.serviceState);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        assertEquals(InstrumentStatusService.ServiceState.RUNNING, InstrumentStatusService.serviceState);

        activity.changeLayout(null);
        host.run(100);
        ((GridView) activity.findViewById(R.id.myGrid)).getChildAt(0).findViewById(R.id.detailButton).performClick();
        assertEquals(InstrumentStatusService.ServiceState.WAITING, InstrumentStatusService.serviceState);
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().dismiss();
        host.step();
        assertEquals(InstrumentStatusService.ServiceState.RUNNING, InstrumentStatusService.serviceState);
    }

    @Test
    public void serviceStopsAndTerminatesWhenNobodyListens() throws Exception {
        // A 3000 ms stopping limit lets TERMINATED be reached within the wait below. The field is
        // static, and this test does not restore it.
        InstrumentStatusService.STOPPING_DURATION_LIMIT_IN_MILLIS = 3000;
        InstrumentListActivity activity = launch();
        addInstrument(activity, "7", "pw7");
        assertTrue(await(() -> rows(activity).equals(Collections.singletonList("LC 7 | Ready")), 3000));
        // Destroying the only activity leaves the service with nobody listening. It must then
        // reach TERMINATED and be removed from the host.
        controllers.get(0).pause().stop().destroy();
        assertTrue(await(() -> InstrumentStatusService.serviceState == InstrumentStatusService.ServiceState.TERMINATED, 3000));
        assertTrue(await(() -> host.get(com.garbelor.clarity2go.rest.InstrumentStatusService_.class) == null, 1000));
    }

    /**
     * Clicks the snackbar action, here the undo for the last delete, and steps the looper so the
     * restore is applied before the assertions.
     */
    private void undo() {
        SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        host.step();
    }
}
