/*
 * Wires InstrumentDetailActivity to its views, intent extras and database. Before the parent
 * onCreate runs, it creates the preferences, reads the "item_id" extra into id and opens an
 * Instrument DAO through OpenHelperManager. Setting the content view fires a view-changed
 * notification, which binds the toolbar and calls init, so init sees a laid-out screen. It also
 * routes the home menu item and the settings result, releases the database helper in onDestroy,
 * and offers an intent builder that starts this screen from a context, a framework fragment or a
 * support fragment.
 */
package com.garbelor.clarity2go.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentDetailActivity_
    extends InstrumentDetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ID_EXTRA = "item_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is swapped for this instance's own so that the listener registered
        // in init_ attaches to it. The previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate. The overridden setContentView then fires
        // onViewChanged, which binds main_toolbar and runs init.
        setContentView(R.layout.activity_instrument_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails only where the caller assigns the
        // result.
        View view = findViewById(id);
        return ((T) view);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        try {
            // getHelper is paired with releaseHelper in onDestroy. On SQLException, instrumentDao
            // stays null and the error is only logged.
            databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            instrumentDao = new RuntimeExceptionDao<Instrument, Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            Log.e("InstrumentDetailActivit", "Could not create DAO instrumentDao", e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three setContentView overloads notifies, so views are bound whichever form
        // is used.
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

    public static InstrumentDetailActivity_.IntentBuilder_ intent(Context context) {
        return new InstrumentDetailActivity_.IntentBuilder_(context);
    }

    public static InstrumentDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InstrumentDetailActivity_.IntentBuilder_(fragment);
    }

    public static InstrumentDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InstrumentDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        main_toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.main_toolbar));
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            menuHomeSelected();
            return (true);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // The extra is read as a Serializable and cast to Integer; without it, id keeps
                // its default of 0.
                id = ((Integer) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reruns extra injection, so id follows the new intent's "item_id".
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handler runs first, then the request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code is routed to onResult; all others are ignored.
        switch (requestCode) {
            case InstrumentListActivity.SETTINGS__REQUEST_CODE:
                onResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the getHelper call made in init_.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InstrumentDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, InstrumentDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InstrumentDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InstrumentDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under "item_id", the same key injectExtras_ reads back.
         */
        public InstrumentDetailActivity_.IntentBuilder_ id(Integer id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
