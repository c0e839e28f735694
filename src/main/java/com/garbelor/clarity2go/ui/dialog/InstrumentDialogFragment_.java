/*
 * Subclass of InstrumentDialogFragment that supplies its ORMLite DAOs and view lookup, and offers
 * a builder for new instances. In onCreate it borrows a DatabaseHelper from OpenHelperManager and
 * wraps its DAOs before super.onCreate runs, so they are ready by the time onCreateDialog queries
 * them. onDestroy releases the helper again. View lookups go through the view kept from
 * onCreateView, which is dropped in onDestroyView.
 */
package com.garbelor.clarity2go.ui.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentDialogFragment_
    extends InstrumentDialogFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and super.onCreate run; then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Each getHelper must be matched by a releaseHelper, done in onDestroy.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            credentialsDao = new RuntimeExceptionDao<Credentials, Integer>(databaseHelper_.getDao(Credentials.class));
        } catch (SQLException e) {
            // On SQLException the failure is logged and the field stays null.
            Log.e("InstrumentDialogFragmen", "Could not create DAO credentialsDao", e);
        }
        try {
            instrumentDao = new RuntimeExceptionDao<Instrument, Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            Log.e("InstrumentDialogFragmen", "Could not create DAO instrumentDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InstrumentDialogFragment_.FragmentBuilder_ builder() {
        return new InstrumentDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the field is cleared so this instance
        // no longer holds it.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InstrumentDialogFragment_.FragmentBuilder_, InstrumentDialogFragment>
    {


        @Override
        public InstrumentDialogFragment build() {
            // Builds the subclass rather than the base class, so the DAO setup above runs; the
            // arguments collected by the builder become the fragment's arguments.
            InstrumentDialogFragment_ fragment_ = new InstrumentDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
