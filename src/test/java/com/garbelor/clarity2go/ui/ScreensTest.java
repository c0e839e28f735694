/*
 * Drives the drawer, settings, help and about screens under Robolectric, acting through shadows
 * with item clicks, back presses, WebView client callbacks and recreation. Each test then checks
 * what the action left behind: the next started intent, the stored demo flag, the services the
 * host holds, the WebView's last URL or the text's link spans.
 */
package com.garbelor.clarity2go.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.demo.DemoService_;
import com.garbelor.clarity2go.rest.InstrumentStatusService_;
import com.garbelor.clarity2go.ui.about.AboutActivity_;
import com.garbelor.clarity2go.ui.help.HelpActivity_;
import com.garbelor.clarity2go.ui.settings.SettingsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

public class ScreensTest extends AppTestCase {

    @Test
    public void drawerRowsShowTheirIconAndOpenTheirScreens() throws Exception {
        InstrumentListActivity activity = launch();
        ListView drawer = activity.findViewById(R.id.leftDrawer);
        // The order must match the drawer's rows: row 0 opens settings, row 1 help and row 2
        // about.
        Class<?>[] screens = {SettingsActivity_.class, HelpActivity_.class, AboutActivity_.class};
        for (int i = 0; i < screens.length; i++) {
            assertNotNull(((ImageView) drawer.getChildAt(i).findViewById(R.id.mainMenuIcon)).getDrawable());
            shadowOf(drawer).performItemClick(i);
            // getNextStartedActivity consumes the intent, so each pass sees only the one its own
            // click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsSwitchTurnsDemoModeOffAndBackReturnsToALiveList() throws Exception {
        SettingsActivity_ settings = start(SettingsActivity_.class, new Intent());
        ListView preferences = settings.findViewById(android.R.id.list);
        shadowOf(preferences).performItemClick(0);
        // Asserting false after one click means demo mode is expected to be on when the screen
        // opens.
        assertFalse(preferences().isDemoMode().get());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back finishes settings and starts a new list screen, whose intent is started here so the
        // list opens with demo mode off.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(InstrumentListActivity_.class.getName(), back.getComponent().getClassName());
        start(InstrumentListActivity_.class, back);
        // With demo mode off, the list must run the live status service and not the demo one.
        assertNotNull(host.get(InstrumentStatusService_.class));
        assertNull(host.get(DemoService_.class));

        shadowOf(preferences).performItemClick(0);
        assertTrue(preferences().isDemoMode().get());
    }

    @Test
    public void helpShowsItsPagesInsideTheWebViewAcrossRecreation() throws Exception {
        ActivityController<HelpActivity_> controller = Robolectric.buildActivity(HelpActivity_.class).setup();
        // Built by hand because recreate needs the controller; it is then added to the shared
        // controllers list.
        controllers.add(controller);
        WebView webView = controller.get().findViewById(R.id.webViewHelp);
        assertEquals("file:///android_asset/help/Default.htm", shadowOf(webView).getLastLoadedUrl());
        assertTrue(controller.get().getAssets().open("help/Default.htm").available() > 0);

        String link = "file:///android_asset/help/Default.htm#top";
        // True means the client handled the link by loading it into the same WebView, as the next
        // assertion shows.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // Reports the page as started, as a real WebView would; after recreate the new WebView
        // must reload that URL.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, link, null);

        controller.recreate();
        WebView recreated = controller.get().findViewById(R.id.webViewHelp);
        assertEquals(link, shadowOf(recreated).getLastLoadedUrl());
    }

    @Test
    public void aboutTextHoldsEncodedMailLinksThatAreClickable() throws Exception {
        AboutActivity_ about = start(AboutActivity_.class, new Intent());
        TextView text = about.findViewById(R.id.aboutText);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // URLEncoder form encoding turns spaces into '+', so the link must carry the subject
        // encoded the same way.
        assertTrue(links[0].getURL().contains("subject=" + URLEncoder.encode(about.getString(R.string.email_subject_support), "utf-8")));
        assertTrue(links[1].getURL().contains("subject=" + URLEncoder.encode(about.getString(R.string.email_subject_feedback), "utf-8")));
        assertTrue(links[1].getURL().contains(URLEncoder.encode("Model: " + Build.MODEL, "utf-8")));
        // Without LinkMovementMethod the spans would show but not react to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }
}
