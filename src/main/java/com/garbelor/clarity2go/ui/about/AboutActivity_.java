/*
 * Subclass of AboutActivity that binds its views, runs init and routes menu clicks, and offers a
 * builder for intents that start it. During onCreate it makes its own OnViewChangedNotifier
 * current, so init_ registers this activity as a listener on it, then restores the previous one.
 * Every setContentView overload notifies that notifier, which calls onViewChanged: the TextView
 * and Toolbar fields are looked up by id and init is called. As a result, init sees the views only
 * after a layout has been set.
 */
package com.garbelor.clarity2go.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbelor.clarity2go.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes the listener registration in init_ to this instance's notifier; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so field binding and init run after
        // super.onCreate has finished.
        setContentView(R.layout.activity_about);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type T must match the view with that id.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    public static AboutActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AboutActivity_.IntentBuilder_(fragment);
    }

    public static AboutActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AboutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any later setContentView call binds these fields again from the new content and reruns
        // init.
        aboutText = hasViews.internalFindViewById(R.id.aboutText);
        main_toolbar = hasViews.internalFindViewById(R.id.main_toolbar);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is consumed here; other ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                menuHomeSelected();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment if one was given, else the framework fragment, else
         * the Activity context. A plain Context cannot deliver a result, so it uses startActivity
         * and requestCode is dropped. The support fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                 fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
