/*
 * Shows the about screen: HTML text with clickable links and a toolbar whose up arrow returns to
 * the instrument list. The text comes from a string resource whose format arguments are
 * URL-encoded e-mail subjects and a feedback body prefilled with device details. The views are
 * bound and init runs once a layout is set, and menuHomeSelected handles the up button.
 */
package com.garbelor.clarity2go.ui.about;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.ui.InstrumentListActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@EActivity(R.layout.activity_about)
public class AboutActivity extends AppCompatActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    @ViewById
    TextView aboutText;
    @ViewById
    public Toolbar main_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // All three stay null if encoding fails, and String.format then writes them as the text
        // null.
        String subjectSupport = null,subjectFeedback = null, messageFeedback = null;
        try {
            subjectSupport = URLEncoder.encode(getString(R.string.email_subject_support), "utf-8");
            subjectFeedback = URLEncoder.encode(getString(R.string.email_subject_feedback), "utf-8");
            String manufacturer = "Manufacturer:  " + Build.MANUFACTURER + "\n";
            String model = "Model: " + Build.MODEL + "\n";
            String androidVersion = "Android version: " + Build.VERSION.SDK_INT + "\n";
            String messageText = "Message: " + "\n";
            // URLEncoder turns spaces into + and newlines into %0A, so on API level 23 that part
            // reads Android+version%3A+23%0A.
            messageFeedback = URLEncoder.encode(manufacturer + model + androidVersion + messageText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, e.getMessage());
        }
        // Arguments fill the resource's placeholders in order: support subject, feedback body,
        // feedback subject, then the same feedback body again.
        String aboutHtml =
                String.format(
                        getString(R.string.about_text), subjectSupport, messageFeedback, subjectFeedback, messageFeedback);

        aboutText.setText(Html.fromHtml(aboutHtml));

        // Without LinkMovementMethod the links from Html.fromHtml are drawn but do not respond to
        // taps.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());

        setSupportActionBar(main_toolbar);

        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    void menuHomeSelected() {
        // navigateUpTo returns to InstrumentListActivity, clearing activities above it if it is
        // already in the task.
        NavUtils.navigateUpTo(this, new Intent(this, InstrumentListActivity.class));
    }
}
