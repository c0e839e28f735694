/*
 * Runs DemoService's work on other threads: the status loop becomes a background executor task,
 * and each status post is moved to the main thread. Subscribers therefore get updates there, and
 * onStartCommand returns at once. The intent builder targets this class, so service starts reach
 * these overrides.
 */
package com.garbelor.clarity2go.demo;

import android.content.Context;
import android.util.SparseArray;

import com.garbelor.clarity2go.data.entity.Instrument;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Demo service running the demo task in the background and posting updates on the UI thread
 *
 */
@SuppressWarnings({"deprecation", "unchecked"})
public final class DemoService_ extends DemoService {

    @Override
    public void updateUi(final SparseArray<Instrument> instruments) {
        // Queues the post on the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DemoService_.super.updateUi(instruments);
            }
        }, 0L);
    }

    @Override
    public void runBackgroundDemoServiceTask() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("demo_task", 0L, "") {
            @Override
            public void execute() {
                try {
                    DemoService_.super.runBackgroundDemoServiceTask();
                } catch (Throwable e) {
                    // Throwables escaping the loop go to the default uncaught exception handler
                    // instead of vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, DemoService_.class);
        }
    }
}
