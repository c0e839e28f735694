/*
 * Subclass of SettingsActivity that wires up the toolbar and the home button and builds launch
 * intents. onCreate registers this activity as a listener on its own notifier. Each setContentView
 * override then fires that notifier, which calls onViewChanged to look up main_toolbar and run
 * init(). Registration must come before setContentView, and setContentView runs only after
 * super.onCreate has finished. IntentBuilder_ chooses how to start the activity depending on
 * whether it was given a support fragment, a platform fragment or a plain context.
 */
package com.garbelor.clarity2go.ui.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garbelor.clarity2go.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
	extends SettingsActivity
	implements HasViews, OnViewChangedListener
{
	
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this activity's notifier so that the registration in init_ lands on it, then
		// restores the previous notifier once super.onCreate returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Dispatches to the override below, which fires onViewChanged and, through it, init().
		setContentView(R.layout.activity_settings);
	}
	
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast; T is inferred from the caller, so a wrong view type fails only where the
		// result is used.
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
	
	public static SettingsActivity_.IntentBuilder_ intent(Context context) {
		return new SettingsActivity_.IntentBuilder_(context);
	}
	
	public static SettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new SettingsActivity_.IntentBuilder_(fragment);
	}
	
	public static SettingsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new SettingsActivity_.IntentBuilder_(supportFragment);
	}
	
	@Override
	public void onViewChanged(HasViews hasViews) {
		// The toolbar must be assigned before init(), which passes it to setSupportActionBar.
		main_toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.main_toolbar));
		init();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id_ = item.getItemId();
		switch (id_) {
			// The home id is the up arrow enabled in init(); returning true marks the event as
			// handled.
			case android.R.id.home:
				menuHomeSelected();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public static class IntentBuilder_
		extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
	{
		
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;
		
		public IntentBuilder_(Context context) {
			super(context, SettingsActivity_.class);
		}
		
		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity serves as the context, so the fragment must already be
			// attached.
			super(fragment.getActivity(), SettingsActivity_.class);
			fragment_ = fragment;
		}
		
		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), SettingsActivity_.class);
			fragmentSupport_ = fragment;
		}
		
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A support fragment is preferred, then a platform fragment, so the result is
			// delivered to that fragment. With only a context, an Activity starts for a result and
			// any other context starts plainly with no result.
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
		
	}
	
}
