/*
 * Builds InstrumentGridView cards and connects them to their layout. The constructor creates the
 * Preferences_ and registers this view as a listener while its own notifier is installed. build
 * then calls onFinishInflate, which inflates the grid detail layout once and fires onViewChanged.
 * That callback looks up each child view by ID and attaches click listeners that forward to the
 * base class handlers, skipping any view it did not find. Cards must come from build or XML
 * inflation, because bind reads fields that stay null until inflation.
 */
package com.garbelor.clarity2go.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.ui.settings.Preferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstrumentGridView_ extends InstrumentGridView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called by build and again by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public InstrumentGridView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing with new alone leaves every view null; build forces the inflation step.
     */
    public static InstrumentGridView build(Context context) {
        InstrumentGridView_ instance = new InstrumentGridView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.fragment_instrument_grid_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets whichever notifier is installed, so this view's own notifier is
        // swapped in and the earlier one restored afterwards, keeping each view's listener with
        // its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Preferences are created before inflation so the popup menu handlers can read demo mode.
        preferences = new Preferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        instrumentName = hasViews.internalFindViewById(R.id.instrumentName);
        instrumentCircleState = hasViews.internalFindViewById(R.id.instrumentCircleState);
        listContainer = hasViews.internalFindViewById(R.id.listContainer);
        instrumentState = hasViews.internalFindViewById(R.id.instrumentState);
        sample = hasViews.internalFindViewById(R.id.sample);
        runningTime = hasViews.internalFindViewById(R.id.runningTime);
        fileName = hasViews.internalFindViewById(R.id.fileName);
        sequenceName = hasViews.internalFindViewById(R.id.sequenceName);
        sequenceRow = hasViews.internalFindViewById(R.id.sequenceRow);
        vialInj = hasViews.internalFindViewById(R.id.vialInj);
        grid_content = hasViews.internalFindViewById(R.id.grid_content);
        detailButton = hasViews.internalFindViewById(R.id.detailButton);
        // A lookup returns null when the layout lacks that ID, so a listener is attached only
        // where the view exists.
        if (instrumentName!= null) {
            instrumentName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.instrumentNameClick();
                }

            });
        }
        if (instrumentState!= null) {
            instrumentState.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.instrumentStateClick();
                }

            });
        }
        if (sample!= null) {
            sample.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.instrumentDetailContainerClick();
                }

            });
        }
        if (runningTime!= null) {
            runningTime.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.runningTimeClick();
                }

            });
        }
        if (sequenceName!= null) {
            sequenceName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.sequenceNameClick();
                }

            });
        }
        if (sequenceRow!= null) {
            sequenceRow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.sequenceRowClick();
                }

            });
        }
        if (fileName!= null) {
            fileName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.fileNameClick();
                }

            });
        }
        if (vialInj!= null) {
            vialInj.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.vialInjClick();
                }

            });
        }
        if (detailButton!= null) {
            // The tapped view is passed on, but imageButtonClick anchors the popup on
            // detailButton.
            detailButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InstrumentGridView_.this.imageButtonClick(view);
                }

            });
        }
    }

}
