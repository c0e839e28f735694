/*
 * Wires HelpActivity to its layout through the AndroidAnnotations notifier. onCreate registers
 * this object as a view listener and restores lastUrl. Setting the content view then fires
 * onViewChanged, which looks up the toolbar, progress bar and WebView and runs init. The order
 * matters: init reads lastUrl and the view fields, so restoring must happen before the layout is
 * set. The class also routes the toolbar home item to menuHomeSelected and saves lastUrl under the
 * key "lastUrl". Its intent builder starts the screen from a context, a framework fragment or a
 * support fragment.
 */
package com.garbelor.clarity2go.ui.help;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garbelor.clarity2go.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpActivity_ extends HelpActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is currently installed, so this
        // object's notifier is swapped in for the call and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires onViewChanged here, which binds the views and calls
        // init with the already restored lastUrl.
        setContentView(R.layout.activity_help);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener, so replacing the layout rebinds the
        // fields and runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HelpActivity_.IntentBuilder_ intent(Context context) {
        return new HelpActivity_.IntentBuilder_(context);
    }

    public static HelpActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HelpActivity_.IntentBuilder_(fragment);
    }

    public static HelpActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HelpActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        main_toolbar = hasViews.internalFindViewById(R.id.main_toolbar);
        progressbar = hasViews.internalFindViewById(R.id.progressbar);
        webViewHelp = hasViews.internalFindViewById(R.id.webViewHelp);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the up arrow is handled here; any other item goes to the superclass.
            case android.R.id.home:
                menuHomeSelected();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastUrl", lastUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start there is no bundle, so lastUrl stays null and init picks the default
        // page.
        if (savedInstanceState == null) {
            return ;
        }
        lastUrl = savedInstanceState.getString("lastUrl");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HelpActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HelpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HelpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HelpActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority over a framework fragment, which takes priority
            // over the context, so the result goes back to whichever caller built the builder. A
            // context that is not an Activity is started with startActivity, so requestCode is not
            // used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context 
                        instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
