/*
 * Checks end to end, in live mode, that instrument states from a canned JSON reply reach the list
 * rows, their state icons, the toolbar subtitle and the stored Instrument records. The test primes
 * a reply with five instruments, launches the main screen and adds six ID/password pairs through
 * the add flow. It then waits until the rows match, so the expected lists below follow the order
 * in which the pairs were added.
 */
package com.garbelor.clarity2go.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class LiveMonitoringTest extends AppTestCase {

    @Test
    public void serverStatesReachRowsIconsSubtitleAndDatabase() throws Exception {
        // Only instrument 4 carries an explicit icon, and it is ERROR although its state is Ready,
        // so the expected icon for that row comes from the given icon and not from the state text.
        liveMode("{\"instruments\": ["
                + "{\"id\": 1, \"password\": \"a\", \"instrumentName\": \"LC\", \"instrumentState\": \"Messung\"},"
                + "{\"id\": 2, \"password\": \"b\", \"instrumentName\": \"GC\", \"instrumentState\": \"Ready\"},"
                + "{\"id\": 3, \"password\": \"c\", \"instrumentName\": \"GPC\", \"instrumentState\": \"Calibrating\"},"
                + "{\"id\": 4, \"password\": \"d\", \"instrumentName\": \"IC\", \"instrumentState\": \"Ready\", \"instrumentStateIcon\": \"ERROR\"},"
                + "{\"id\": 5, \"password\": \"e\", \"instrumentName\": \"MS\", \"instrumentState\": \"Idle\"}]}");
        InstrumentListActivity activity = launch();
        // Pair 5 uses a password that differs from the served one, and ID 6 is not in the reply,
        // which covers the two error paths beside the four matching instruments.
        String[][] added = {{"1", "a"}, {"2", "b"}, {"3", "c"}, {"4", "d"}, {"5", "wrong"}, {"6", "f"}};
        for (String[] instrument : added) {
            addInstrument(activity, instrument[0], instrument[1]);
        }

        // Rows read "name | state". For the error rows the name falls back to the ID (5) or to
        // "Unknown instrument" (6), and the state carries the error text.
        List<String> expected = Arrays.asList("LC | Messung", "GC | Ready", "GPC | Calibrating", "IC | Ready",
                "5 | Wrong password for ID: 5", "Unknown instrument | Wrong instrument ID: 6");
        // Updates arrive from the service asynchronously, so this polls for up to 3000 ms instead
        // of asserting at once after the adds.
        assertTrue(await(() -> rows(activity).equals(expected), 3000));
        // Icons line up one to one with the expected rows: both error rows get ic_error, and so
        // does the Ready row whose served icon is ERROR.
        int[] icons = {R.drawable.ic_running, R.drawable.ic_ready, R.drawable.ic_waiting, R.drawable.ic_error,
                R.drawable.ic_error, R.drawable.ic_error};
        ListView list = activity.findViewById(R.id.myList);
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.instrumentCircleState);
            // The row text is the assertion message, so a failure names the row whose icon
            // differs.
            assertEquals(expected.get(i), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Only the leading last_update label of the subtitle is checked, not the rest of it.
        assertTrue(subtitle(activity).toString().startsWith(activity.getString(R.string.last_update)));

        RuntimeExceptionDao<Instrument, Integer> instruments = database().getRuntimeExceptionDao(Instrument.class);
        List<String> states = Arrays.asList("Messung", "Ready", "Calibrating", "Ready", "Wrong password for ID: 5", "Wrong instrument ID: 6");
        // Stored states are compared in query order, which here is the add order 1 to 6. A further
        // wait of up to 1000 ms covers writes that land after the rows appear.
        assertTrue("each instrument's state is stored", await(() -> instruments.queryForAll().stream()
                .map(Instrument::getInstrumentState).collect(Collectors.toList()).equals(states), 1000));
        // Instrument 1 had no icon in the reply, yet RUNNING is stored, so the icon is derived
        // from its state before saving. Its update time must also have been set.
        assertEquals("RUNNING", instruments.queryForId(1).getInstrumentStateIcon());
        assertTrue(instruments.queryForId(1).getLastUpdateTime() > 0);
    }
}
