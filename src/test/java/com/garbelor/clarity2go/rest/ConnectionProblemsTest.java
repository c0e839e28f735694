/*
 * Runs the live app against the local status server and checks the snackbars that report
 * connection problems. Faults are produced by clearing the active network in the connectivity
 * shadow, writing an error status into the data file, or stopping the server. Each step waits,
 * stepping the host, until the current snackbar shows the expected text. The tests cover the order
 * of snackbars across faults, the retry action starting the status service, dismissal after good
 * data, an error snackbar replacing the demo one, an error waiting for the undo snackbar, and two
 * events in one main-looper turn.
 */
package com.garbelor.clarity2go.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.event.ConnectionEvent;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

import de.greenrobot.event.EventBus;

public class ConnectionProblemsTest extends AppTestCase {
    /**
     * One instrument, id 1 with password "a", matching what addInstrument enters. Its list row
     * reads "LC | Ready".
     */
    private static final String GOOD = "{\"instruments\": [{\"id\": 1, \"password\": \"a\", \"instrumentName\": \"LC\", \"instrumentState\": \"Ready\"}]}";

    @Test
    public void connectionSnackbarsFollowTheFaultAndAGoodUpdateDismissesThem() throws Exception {
        liveMode(GOOD);
        InstrumentListActivity activity = launch();
        addInstrument(activity, "1", "a");
        // Good data shows first, so every later snackbar comes from the faults.
        assertTrue(await(() -> rows(activity).equals(Collections.singletonList("LC | Ready")), 3000));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the no-connection text is expected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(await(() -> showing(activity.getString(R.string.err_no_connection)), 3000));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back but the server replies 503, so the server-error text is expected.
        writeStatus("{\"status\": 503}");
        assertTrue(await(() -> showing(activity.getString(R.string.err_server)), 3000));
        // Cleared so that the next peek shows only the service started by the action tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Tapping the snackbar's action must start InstrumentStatusService_.
        SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        assertEquals(InstrumentStatusService_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());

        // A 404 is written while offline: the no-connection text shows first, and the server-error
        // text only once the network returns.
        writeStatus("{\"status\": 404}");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(await(() -> showing(activity.getString(R.string.err_no_connection)), 3000));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(await(() -> showing(activity.getString(R.string.err_server)), 3000));

        writeStatus(GOOD);
        // Good data must dismiss whatever snackbar is current.
        assertTrue(await(() -> SnackbarManager.getCurrentSnackbar().isDismissed(), 3000));

        // An unreachable server must also produce the server-error text.
        server.stop();
        assertTrue("an unreachable server", await(() -> showing(activity.getString(R.string.err_server)), 3000));
    }

    @Test
    public void aConnectionErrorReplacesTheDemoSnackbar() throws Exception {
        liveMode("{\"status\": 503}");
        InstrumentListActivity activity = launch();
        addInstrument(activity, "1", "a");
        assertTrue(await(() -> showing(activity.getString(R.string.err_server)), 3000));
        // Demo mode is switched on, then pause and resume run the activity's resume path with it
        // on.
        preferences().edit().isDemoMode().put(true).apply();
        controllers.get(0).pause().resume();
        host.step();
        assertTrue(await(() -> showing(activity.getString(R.string.err_server)), 3000));
    }

    @Test
    public void aConnectionErrorShowsOnceTheUndoSnackbarIsGone() throws Exception {
        liveMode(GOOD);
        InstrumentListActivity activity = launch();
        addInstrument(activity, "1", "a");
        addInstrument(activity, "2", "b");
        ListView list = activity.findViewById(R.id.myList);
        // A long press on the second row opens its popup menu, and delete removes it and shows the
        // undo snackbar.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        clickPopupItem(R.id.menuitem_delete_instrument);
        host.step();
        // Moves the main looper's clock forward 5 seconds, so the undo snackbar's delayed work can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        writeStatus("{\"status\": 503}");
        assertTrue(await(() -> showing(activity.getString(R.string.err_server)), 3000));
    }

    @Test
    public void twoConnectionErrorsInOneTurnLeaveTheScreenIdle() throws Exception {
        liveMode(GOOD);
        InstrumentListActivity activity = launch();
        // Both events are posted back to back, before the main looper runs any of their UI work.
        EventBus.getDefault().post(new ConnectionEvent(ConnectionType.NO_INTERNET_CONNECTION));
        EventBus.getDefault().post(new ConnectionEvent(ConnectionType.SERVER_ERROR));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 200 tasks. A looper that keeps scheduling new work stays busy, and the
        // assertion below then fails.
        for (int task = 0; task < 200 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue("the replaced snackbar lays the screen out again on every frame", looper.isIdle());
        // The later event's text must be the one showing.
        assertTrue(showing(activity.getString(R.string.err_server)));
    }

    /**
     * True only when a snackbar exists, is not dismissed, and shows exactly this text.
     */
    private static boolean showing(String text) {
        Snackbar snackbar = SnackbarManager.getCurrentSnackbar();
        return snackbar != null && !snackbar.isDismissed()
                && text.contentEquals(((TextView) snackbar.findViewById(com.nispok.snackbar.R.id.sb__text)).getText());
    }
}
