/*
 * Typed access to the private shared-preferences store named "Preferences", which holds two
 * boolean settings whose keys come from string resources. Reads go through the field methods on
 * the helper itself: demo mode defaults to true and grid layout to false. Writes go through the
 * editor returned by edit(), which builds its fields from the same resource keys, so a value
 * written there is the one read back here.
 */
package com.garbelor.clarity2go.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbelor.clarity2go.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class Preferences_
	extends SharedPreferencesHelper
{
	
	/**
	 * Kept so each field call can resolve its key from a string resource.
	 */
	private Context context;
	
	public Preferences_(Context context_) {
		super(context_.getSharedPreferences("Preferences", Context.MODE_PRIVATE));
		context = context_;
	}
	
	public Preferences_.PreferencesEditor_ edit() {
		return new Preferences_.PreferencesEditor_(getSharedPreferences(), context);
	}
	
	public BooleanPrefField isDemoMode() {
		// Defaults to true, so with nothing stored yet demo mode reads as on.
		return booleanField(context.getString(R.string.pref_isDemo), true);
	}
	
	public BooleanPrefField isGridLayout() {
		return booleanField(context.getString(R.string.pref_isGridLayout), false);
	}
	
	public static final class PreferencesEditor_
		extends EditorHelper<Preferences_.PreferencesEditor_>
	{
		
		private Context context;
		
		PreferencesEditor_(SharedPreferences sharedPreferences_, Context context_) {
			super(sharedPreferences_);
			context = context_;
		}
		
		public BooleanPrefEditorField<Preferences_.PreferencesEditor_> isDemoMode() {
			return booleanField(context.getString(R.string.pref_isDemo));
		}
		
		public BooleanPrefEditorField<Preferences_.PreferencesEditor_> isGridLayout() {
			return booleanField(context.getString(R.string.pref_isGridLayout));
		}
		
	}
	
}
