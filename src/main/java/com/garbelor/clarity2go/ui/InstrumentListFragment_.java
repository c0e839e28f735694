/*
 * Subclass of InstrumentListFragment that supplies its view and fields. onCreate creates
 * preferences and sets the activity's static listAdapter before the parent's onCreate runs.
 * onCreateView inflates the list layout unless the parent already returns a view, and
 * onViewCreated fires the notifier, so onViewChanged binds myList and calls init(). onDestroyView
 * drops the view references, and FragmentBuilder_ creates instances that carry the builder's
 * arguments.
 */
package com.garbelor.clarity2go.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.adapter.InstrumentListAdapter_;
import com.garbelor.clarity2go.ui.settings.Preferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentListFragment_ extends InstrumentListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same notifier swap as in the activity: registration in init_ lands on this
        // fragment's notifier, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view, that is before onCreateView or after onDestroyView, every lookup returns
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; the layout is inflated only when it returns
        // null, and attachToRoot is false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_instrument_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view, so a ListView from a destroyed view is not used later.
        myList = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reassigns the static adapter that the activity also sets in its init_, so every reader
        // sees the value assigned last.
        InstrumentListActivity.listAdapter = InstrumentListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists here, so firing the notifier lets onViewChanged find myList.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myList = (ListView) hasViews.internalFindViewById(R.id.myList);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InstrumentListFragment> {

        @Override
        public InstrumentListFragment build() {
            InstrumentListFragment_ fragment_ = new InstrumentListFragment_();
            // args holds whatever the builder's setters collected before build.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
