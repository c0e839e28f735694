/*
 * Subclass of InstrumentGridFragment that wires in its dependencies and view. In onCreate it
 * creates the preferences, fetches the adapter and registers for view notifications. onCreateView
 * inflates the grid layout. onViewCreated triggers onViewChanged, which binds myGrid and calls the
 * parent's init before onResume uses them. A nested builder produces this subclass with arguments.
 */
package com.garbelor.clarity2go.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.adapter.InstrumentGridAdapter_;
import com.garbelor.clarity2go.ui.settings.Preferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentGridFragment_ extends InstrumentGridFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in for the duration of init_, so the static
        // registerOnViewChangedListener call lands on this fragment's own notifier. The previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no view is held.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the grid layout when the parent class supplies no view. It is inflated
        // without attaching it to the container, because the fragment framework adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_instrument_grid, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and grid references lets the destroyed hierarchy go. Both are bound
        // again on the next onViewCreated.
        contentView_ = null;
        myGrid = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Overwrites the static adapter shared by all grid fragments with the instance returned
        // for this activity.
        adapter = InstrumentGridAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the registered listener, which is this fragment, so myGrid and
        // the card width are ready before onResume.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myGrid = (GridView) hasViews.internalFindViewById(R.id.myGrid);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InstrumentGridFragment> {

        @Override
        public InstrumentGridFragment build() {
            // Builds this subclass rather than the parent so the wiring above applies; args holds
            // whatever was set on the builder.
            InstrumentGridFragment_ fragment_ = new InstrumentGridFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
