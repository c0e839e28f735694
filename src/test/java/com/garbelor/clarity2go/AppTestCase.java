/*
 * Base for Robolectric tests that run the whole app through its launcher activity.
 * resetProcessState runs before each test and clears static state that earlier tests may have
 * left: the default event bus, the ORMLite helper, caches, adapters and the service timing values.
 * A test may call liveMode to point the app at a local StatusServer reading a temporary JSON file,
 * launch the app, add instruments as a user would, and await conditions while stepping the Host.
 * stopApp destroys every activity still alive, marks both status services terminated before a
 * final host run, stops the server and dismisses any snackbar.
 */
package com.garbelor.clarity2go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupMenu;

import com.garbelor.clarity2go.data.InstrumentStateIconClarityVersion7;
import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.rest.InstrumentStatusService;
import com.garbelor.clarity2go.ui.InstrumentGridFragment;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.garbelor.clarity2go.ui.view.snackbar.BaseSnackbarManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import statusserver.StatusServer;

/**
 * Runs the app from its start as the host does, and puts back the process-wide state (event bus,
 * database helper, service states) that would otherwise carry over from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNavigateUp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected final Host host = new Host();
    /**
     * Every activity started through start is recorded here, so stopApp can tear each one down.
     */
    protected final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    protected StatusServer server;
    /**
     * The temporary file the server reads; writeStatus rewrites it during a test to change the
     * server's replies.
     */
    protected File statusData;

    @Before
    public void resetProcessState() throws Exception {
        // With the default instance cleared, the next getDefault builds a new bus, so no
        // subscriber from an earlier test receives events.
        setStatic(EventBus.class, "defaultInstance", null);
        Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // A helper left by an earlier test is closed before the manager is reset, so its database
        // is not held open into this test.
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
        }
        OpenHelperManager.setHelper(null);
        InstrumentStateIconClarityVersion7.clearLanguageCache();
        InstrumentListActivity.listAdapter = null;
        InstrumentGridFragment.adapter = null;
        BaseSnackbarManager.currentBaseSnackbar = null;
        // Both values are static, so they are set on every run; otherwise a value changed in one
        // test would carry into the next.
        InstrumentStatusService.POLL_TIMEOUT_IN_MILLIS = 50;
        InstrumentStatusService.STOPPING_DURATION_LIMIT_IN_MILLIS = 20000;
    }

    @After
    public void stopApp() throws Exception {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Activities that a test has already destroyed are skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Both states are set before host.run, so that run happens with the two services already
        // marked terminated.
        InstrumentStatusService.serviceState = InstrumentStatusService.ServiceState.TERMINATED;
        // DemoService is reached by class name and reflection.
        setStatic(Class.forName("com.garbelor.clarity2go.demo.DemoService"), "serviceState",
                InstrumentStatusService.ServiceState.TERMINATED);
        host.run(200);
        if (server != null) {
            server.stop();
        }
        Snackbar current = SnackbarManager.getCurrentSnackbar();
        if (current != null) {
            // With animation off, dismiss does not wait for an animation to finish.
            current.animation(false);
            SnackbarManager.dismiss();
        }
        // GlobalExceptionHandler keeps the previous default and chains to it. Resetting the
        // default here stops handlers installed in one test from piling up behind those of the
        // next.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * The status-server stand-in on a data file of this test, the app pointed at it and demo mode
     * off.
     */
    protected void liveMode(String statusJson) throws IOException {
        // deleteOnExit removes the file when the JVM ends.
        statusData = File.createTempFile("status", ".json");
        statusData.deleteOnExit();
        writeStatus(statusJson);
        server = new StatusServer(statusData);
        // The service URL is static, so every later poll in this process goes to this server.
        InstrumentStatusService.URL = server.url();
        // Demo mode is stored as off in the same preferences that the app reads.
        preferences().edit().isDemoMode().put(false).apply();
    }

    protected void writeStatus(String statusJson) throws IOException {
        // Replaces the whole file in UTF-8, so the server's next read sees only the new body.
        Files.write(statusData.toPath(), statusJson.getBytes(StandardCharsets.UTF_8));
    }

    protected Preferences_ preferences() {
        return new Preferences_(RuntimeEnvironment.getApplication());
    }

    protected DatabaseHelper database() {
        // Each call counts another use of the shared helper; the next resetProcessState closes it
        // and clears it.
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
    }

    /**
     * The manifest's launcher activity, created, started and resumed.
     */
    protected InstrumentListActivity launch() throws ClassNotFoundException {
        // Uses the manifest's launcher intent, so the test starts the class the manifest names and
        // not a hard-coded one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (InstrumentListActivity) start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /**
     * Adds an instrument through the floating button and the dialog, as a user does.
     */
    protected void addInstrument(Activity activity, String id, String password) {
        AppStart.addInstrument(activity, host, id, password);
    }

    /**
     * Clicks an item of the popup menu that is open.
     */
    protected static void clickPopupItem(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        host.step();
        return controller.get();
    }

    /**
     * Steps the host until the condition holds, for at most the given real time.
     */
    protected boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Wall-clock deadline. It is checked only after the condition fails, so a condition that
        // already holds returns true without stepping.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Lets the host run for 20 between checks; the method returns true as soon as the
            // condition holds.
            host.run(20);
        }
        return true;
    }

    protected static List<String> rows(Activity activity) {
        return AppStart.rows(activity.getWindow().getDecorView());
    }

    protected static CharSequence subtitle(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getSubtitle();
    }

    /**
     * Reads private static fields too, using a null receiver. A missing name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
