/*
 * Checks that the toolbar's layout-switch item swaps the list fragment for the grid fragment and
 * back. The item's title and icon name the layout it would switch to, and the rows read through
 * rows() must stay the same in both layouts. The test runs in a wide w1280dp-h800dp configuration
 * with the demo instruments.
 */
package com.garbelor.clarity2go.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

public class LayoutSwitchTest extends AppTestCase {

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void toolbarItemFlipsListAndGrid() throws Exception {
        InstrumentListActivity activity = launch();
        // The test waits until the first demo row shows Running, so the rows are captured after
        // the first update has arrived.
        assertTrue(await(() -> rows(activity).get(0).endsWith("Running"), 3000));
        List<String> listRows = rows(activity);
        MenuItem item = activity.main_toolbar.getMenu().findItem(R.id.menuitem_layout_switch);
        assertEquals(activity.getString(R.string.toolbar_grid_view), item.getTitle());

        // run(100) lets the fragment transaction finish before the fragment tags are checked.
        shadowOf(activity).clickMenuItem(R.id.menuitem_layout_switch);
        host.run(100);
        assertNotNull(activity.getFragmentManager().findFragmentByTag(InstrumentGridFragment.TAG));
        assertNull(activity.getFragmentManager().findFragmentByTag(InstrumentListFragment.TAG));
        assertEquals(listRows, rows(activity));
        item = activity.main_toolbar.getMenu().findItem(R.id.menuitem_layout_switch);
        assertEquals(activity.getString(R.string.toolbar_list_view), item.getTitle());
        // In grid mode the item offers the list view, with the list icon.
        assertEquals(R.drawable.ic_view_list_white_24dp, shadowOf(item.getIcon()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.menuitem_layout_switch);
        host.run(100);
        assertNotNull(activity.getFragmentManager().findFragmentByTag(InstrumentListFragment.TAG));
        assertEquals(listRows, rows(activity));
        assertEquals(activity.getString(R.string.toolbar_grid_view),
                activity.main_toolbar.getMenu().findItem(R.id.menuitem_layout_switch).getTitle());
    }
}
