/*
 * Extends InstrumentDetailFragment with layout inflation, view binding, argument injection and DAO
 * setup. onCreate swaps in its own view notifier, runs init_ to create the preferences, read the
 * "item_id" argument and open the Instrument DAO, then restores the previous notifier.
 * onCreateView inflates the layout and onViewCreated fires the notification. onViewChanged then
 * finds each view, attaches click listeners to the seven text fields and finally calls init.
 * onDestroyView drops the view references, onDestroy releases the database helper, and
 * FragmentBuilder_ creates instances that carry the id argument.
 */
package com.garbelor.clarity2go.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentDetailFragment_
    extends InstrumentDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String ID_ARG = "item_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's own notifier makes the registration in init_ attach to it.
        // The previous notifier is restored once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null.
        // The null checks in onViewChanged then skip setting up listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so the layout is inflated below. A parent that supplied a view
        // would be used instead.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_instrument_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // instance lives on. The next onCreateView and onViewCreated bind them again.
        contentView_ = null;
        progressContainer = null;
        listContainer = null;
        instrumentState = null;
        sample = null;
        runningTime = null;
        fileName = null;
        sequenceName = null;
        sequenceRow = null;
        vialInj = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity, which needs the fragment to be attached; that holds by the time
        // onCreate runs.
        preferences = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        try {
            // getHelper is paired with releaseHelper in onDestroy.
            databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            // On SQLException, instrumentDao stays null and the error is only logged.
            instrumentDao = new RuntimeExceptionDao<Instrument, Integer>(databaseHelper_.getDao(Instrument.class));
        } catch (SQLException e) {
            Log.e("InstrumentDetailFragmen", "Could not create DAO instrumentDao", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after onCreateView has stored contentView_, so internalFindViewById can find the
        // views being bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InstrumentDetailFragment_.FragmentBuilder_ builder() {
        return new InstrumentDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every id is looked up inside this fragment's own inflated layout, not the activity's.
        progressContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.progressContainer));
        listContainer = ((ScrollView) hasViews.internalFindViewById(R.id.listContainer));
        instrumentState = ((TextView) hasViews.internalFindViewById(R.id.instrumentState));
        sample = ((TextView) hasViews.internalFindViewById(R.id.sample));
        runningTime = ((TextView) hasViews.internalFindViewById(R.id.runningTime));
        fileName = ((TextView) hasViews.internalFindViewById(R.id.fileName));
        sequenceName = ((TextView) hasViews.internalFindViewById(R.id.sequenceName));
        sequenceRow = ((TextView) hasViews.internalFindViewById(R.id.sequenceRow));
        vialInj = ((TextView) hasViews.internalFindViewById(R.id.vialInj));
        {
            View view = hasViews.internalFindViewById(R.id.instrumentState);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InstrumentDetailFragment_.this.instrumentStateClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.sample);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Tapping the sample field calls the handler named for the detail
                        // container, which shows the toast for the sample view.
                        InstrumentDetailFragment_.this.instrumentDetailContainerClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.runningTime);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InstrumentDetailFragment_.this.runningTimeClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.sequenceName);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InstrumentDetailFragment_.this.sequenceNameClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.sequenceRow);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InstrumentDetailFragment_.this.sequenceRowClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.fileName);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InstrumentDetailFragment_.this.fileNameClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.vialInj);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InstrumentDetailFragment_.this.vialInjClick();
                    }

                }
                );
            }
        }
        // init runs last so that progressContainer is bound before it is made visible.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ID_ARG)) {
                // The argument is read as a Serializable and cast to Integer; without it, id stays
                // 0.
                id = ((Integer) args_.getSerializable(ID_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // The helper is released before the parent onDestroy, balancing getHelper in init_.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InstrumentDetailFragment_.FragmentBuilder_, InstrumentDetailFragment>
    {

        @Override
        public InstrumentDetailFragment build() {
            InstrumentDetailFragment_ fragment_ = new InstrumentDetailFragment_();
            // args already holds whatever id() put in. The subclass instance is returned typed as
            // the parent so callers work with InstrumentDetailFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public InstrumentDetailFragment_.FragmentBuilder_ id(Integer id) {
            // Stores the boxed Integer under "item_id", matching the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable(ID_ARG, id);
            return this;
        }

    }

}
