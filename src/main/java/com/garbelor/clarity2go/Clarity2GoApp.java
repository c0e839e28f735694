package com.garbelor.clarity2go;

import android.app.Application;

/**
 * Main class of the aplication
 */
public class Clarity2GoApp extends Application {

    /**
     * The handler is created after super.onCreate() so it receives a fully started Application; no
     * reference to it is kept here.
     */
    public void onCreate() {
        super.onCreate();
        new GlobalExceptionHandler(this);
    }
}
