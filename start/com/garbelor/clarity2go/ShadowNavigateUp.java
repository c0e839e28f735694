package com.garbelor.clarity2go;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part of Up, which Robolectric leaves out: navigateUpTo finishes the activity, so the
 * one below it in the task shows again. (The system also finishes any activities between it and a
 * parent of the intent's class; the app starts none in between.)
 */
@Implements(Activity.class)
public class ShadowNavigateUp extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.finish();
        return false;
    }
}
