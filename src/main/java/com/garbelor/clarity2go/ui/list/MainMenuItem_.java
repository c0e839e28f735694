/*
 * Builds MainMenuItem entries from the drawer menu item layout. The constructor registers the view
 * with its own notifier, and build calls onFinishInflate. That call inflates the layout once and
 * fires onViewChanged to find the icon and text views. bind depends on those two fields, so
 * entries must be created through build or XML inflation.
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

public final class MainMenuItem_ extends MainMenuItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a repeated onFinishInflate call neither inflates the layout again
     * nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MainMenuItem_(Context context) {
        super(context);
        init_();
    }

    public static MainMenuItem build(Context context) {
        MainMenuItem_ instance = new MainMenuItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.drawer_main_menu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener attaches to the installed notifier, so this view's notifier is swapped in
        // for the call and the earlier one restored.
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
        mainMenuIcon = hasViews.internalFindViewById(R.id.mainMenuIcon);
        mainMenuText = hasViews.internalFindViewById(R.id.mainMenuText);
    }

}
