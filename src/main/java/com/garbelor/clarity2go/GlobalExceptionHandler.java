package com.garbelor.clarity2go;

import android.app.Application;
import android.util.Log;

/**
 * Default handler for uncaught exceptions, also of the background loops: logs the throwable, then
 * hands it on to the handler that was installed before, if any.
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = GlobalExceptionHandler.class.getSimpleName();

    private final Application application;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public GlobalExceptionHandler(Application application) {
        this.application = application;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + thread.getName() + " of " + application.getPackageName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
