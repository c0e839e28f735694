/*
 * Tests the instrument detail screen reached from the demo list. In single pane, a row click
 * starts InstrumentDetailActivity_, whose fields follow live updates, and the up button closes it.
 * The file-name field toasts its full text only when the text does not fit. In two-pane mode, a
 * row click fills a fragment instead of starting an activity.
 */
package com.garbelor.clarity2go.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

    @Test
    public void rowOpensDetailThatFollowsUpdatesAndUpReturns() throws Exception {
        InstrumentListActivity list = launch();
        // Clicking row 0 in the default single-pane configuration must start the detail activity.
        shadowOf((ListView) list.findViewById(R.id.myList)).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(InstrumentDetailActivity_.class.getName(), intent.getComponent().getClassName());

        InstrumentDetailActivity detail = start(InstrumentDetailActivity_.class, intent);
        TextView sequenceRow = detail.findViewById(R.id.sequenceRow);
        // The test first waits for any sequence text and then for that text to change, which shows
        // that the detail view keeps following service updates.
        assertTrue(await(() -> sequenceRow.getText().length() > 0, 3000));
        String shown = sequenceRow.getText().toString();
        assertTrue(await(() -> !sequenceRow.getText().toString().equals(shown), 3000));
        assertEquals("Running", ((TextView) detail.findViewById(R.id.instrumentState)).getText().toString());

        TextView fileName = detail.findViewById(R.id.fileName);
        ShadowToast.reset();
        fileName.performClick();
        // The demo file name fits, so clicking shows no toast, while a long name set by hand must
        // be toasted in full.
        assertNull("a field that fits shows no toast", ShadowToast.getLatestToast());
        String longText = "Wine_Sample_1_with_a_very_long_file_name_that_cannot_fit_into_the_field.dat";
        fileName.setText(longText);
        fileName.performClick();
        assertEquals(longText, ShadowToast.getTextOfLatestToast());

        // Selecting home finishes only the detail activity, and the list under it stays open.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void fieldCutOffByLessThanItsPaddingShowsItsFullText() throws Exception {
        InstrumentListActivity list = launch();
        shadowOf((ListView) list.findViewById(R.id.myList)).performItemClick(0);
        InstrumentDetailActivity detail = start(InstrumentDetailActivity_.class, shadowOf(list).getNextStartedActivity());
        TextView fileName = detail.findViewById(R.id.fileName);
        // Inner width is the measured width minus the total left and right padding.
        int textWidth = fileName.getMeasuredWidth() - fileName.getTotalPaddingLeft() - fileName.getTotalPaddingRight();
        String text = "i";
        while (fileName.getPaint().measureText(text) <= textWidth) {
            text += "i";
        }
        fileName.setText(text);
        ShadowToast.reset();
        fileName.performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w900dp-h1200dp")
    public void rowFillsTheDetailPaneInTwoPaneMode() throws Exception {
        InstrumentListActivity list = launch();
        assertTrue(list.isTwoPane());
        shadowOf((ListView) list.findViewById(R.id.myList)).performItemClick(1);
        host.run(100);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(Integer.valueOf(2), list.instrumentDetailFragment.id);
        TextView state = list.findViewById(R.id.instrumentDetailContainer).findViewById(R.id.instrumentState);
        assertTrue(await(() -> "Waiting".contentEquals(state.getText()), 3000));
    }
}
