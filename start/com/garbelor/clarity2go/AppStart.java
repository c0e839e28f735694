/*
 * Runs one launch: optional live setup, then the manifest's launcher activity is built and
 * resumed, then a Host steps service intents and the main looper for the set seconds before the
 * screen is printed and drawn. In live mode each instrument of the data file is added through the
 * add dialog, and a step follows each UI action so its effects are processed. Teardown destroys
 * the activity, steps once more and only then stops the server.
 */
package com.garbelor.clarity2go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garbelor.clarity2go.rest.InstrumentStatusService;
import com.garbelor.clarity2go.ui.list.InstrumentGridView;
import com.garbelor.clarity2go.ui.list.InstrumentItemView;
import com.garbelor.clarity2go.ui.settings.Preferences_;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import statusserver.StatusServer;

/**
 * The app's start, run as its host runs it, under Robolectric:
 * mvn -q test -Dtest=AppStart -Dstart.seconds=10 [-Dstart.live=status.json]
 * It launches the manifest's launcher activity, lets the services feed the screen for the given
 * seconds, prints the toolbar and the visible instrument rows and writes target/start.png. With
 * start.live it first starts the status-server stand-in on that data file, points the app at it
 * and turns demo mode off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String live = System.getProperty("start.live");
        StatusServer server = null;
        // An empty start.live counts as absent, so the run stays in demo mode.
        if (live != null && !live.isEmpty()) {
            server = new StatusServer(new File(live));
            // Set before the activity is built, so services started by the launch already use the
            // server.
            InstrumentStatusService.URL = server.url();
            new Preferences_(RuntimeEnvironment.getApplication()).edit().isDemoMode().put(false).apply();
        }
        // The launch intent comes from the manifest; with no launcher activity it is null and the
        // next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // Services started during setup are only recorded; this Host runs them on its first step.
        Host host = new Host();
        if (server != null) {
            addInstruments(controller.get(), new File(live), host);
        }
        // The default of 5 gives 5000 ms; a non-numeric value throws NumberFormatException.
        host.run(1000L * Integer.parseInt(System.getProperty("start.seconds", "5")));

        AppCompatActivity activity = (AppCompatActivity) controller.get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Subtitle: " + activity.getSupportActionBar().getSubtitle());
        for (String row : rows(activity.getWindow().getDecorView())) {
            System.out.println(row);
        }

        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; the configured 411x731 dp at xhdpi (2 px per dp) is
        // 822x1462 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the native graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());

        controller.pause().stop().destroy();
        // Handles any stop intents or self-stops left by the teardown before the server goes away.
        host.step();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Adds each instrument of the data file as a user would.
     */
    private static void addInstruments(Activity activity, File dataFile, Host host) throws Exception {
        // A file without an instruments array yields a missing node, so nothing is added; a
        // numeric id such as 1 becomes the text "1".
        for (JsonNode record : new ObjectMapper().readTree(dataFile).path("instruments")) {
            addInstrument(activity, host, record.path("id").asText(), record.path("password").asText());
        }
    }

    /**
     * The floating button, then id and password in the dialog, then OK.
     */
    public static void addInstrument(Activity activity, Host host, String id, String password) {
        activity.findViewById(R.id.buttonFloatingNewInstrument).performClick();
        // Runs the looper so the dialog opened by the click exists before it is fetched.
        host.step();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogInstrumentId)).setText(id);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // OK is followed by a step, so whatever the dialog's handler queued runs before the next
        // instrument is added.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }

    /**
     * The visible instrument rows or cards under the view, each as "name | state".
     */
    public static List<String> rows(View view) {
        List<String> rows = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so hidden item views are skipped; a
        // matched item is not searched further.
        if ((view instanceof InstrumentItemView || view instanceof InstrumentGridView) && view.isShown()) {
            rows.add(text(view, R.id.instrumentName) + " | " + text(view, R.id.instrumentState));
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so rows come out in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        // Both ids must name TextViews inside the item, or this throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
