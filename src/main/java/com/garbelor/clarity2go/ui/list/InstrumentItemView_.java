/*
 * Builds InstrumentItemView rows. The constructor registers the view with its own notifier, and
 * build calls onFinishInflate. That call inflates the instrument item layout once and fires
 * onViewChanged, which looks up the four child views by ID.
 */
package com.garbelor.clarity2go.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelor.clarity2go.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentItemView_ extends InstrumentItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation if onFinishInflate runs again after build or XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public InstrumentItemView_(Context context) {
        super(context);
        init_();
    }

    public static InstrumentItemView build(Context context) {
        InstrumentItemView_ instance = new InstrumentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.instrument_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the installed notifier, so this view's notifier is put in place for
        // the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        instrumentId = hasViews.internalFindViewById(R.id.instrumentId);
        instrumentState = hasViews.internalFindViewById(R.id.instrumentState);
        instrumentCircleState = hasViews.internalFindViewById(R.id.instrumentCircleState);
        instrumentName = hasViews.internalFindViewById(R.id.instrumentName);
    }

}
