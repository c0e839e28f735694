/*
 * Simulates a live instrument feed: four fixed demo instruments sit in a static SparseArray, and a
 * loop steps instrument 1 through a repeating cycle of states, posting the whole array on EventBus
 * once per second. The static serviceState is the control channel. Starts and resume events set
 * RUNNING, stop() and NoSubscriberEvent set STOPPING, and the loop counts down in STOPPING before
 * setting TERMINATED and stopping the service. Instruments and sample counters are static, so a
 * new start continues the same sequence.
 */
package com.garbelor.clarity2go.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.garbelor.clarity2go.data.InstrumentStateIcon;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentStatusDemoServiceResumeEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.rest.InstrumentStatusService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

/**
 * Simulates instrument status updates for the demo mode
 */
public class DemoService extends Service {
    private static final String TAG = DemoService.class.getSimpleName();

    /**
     * Guards serviceState transitions and the one-time fill of instruments.
     */
    private static final Object LOCK_SERVICE = new Object();
    /**
     * Static so stop() and every instance share it; TERMINATED makes the loop exit and the next
     * onStartCommand start a new one.
     */
    private static InstrumentStatusService.ServiceState serviceState = InstrumentStatusService.ServiceState.TERMINATED;

    /**
     * Milliseconds, ticked in 1000 ms steps, so 2000 gives two ticks; a full cycle is 2+4+4+8+30+1
     * = 49 ticks.
     */
    private int waitingDuration = 2000;
    private int sendingMethodDuration = 4000;
    private int waitingForReadyDuration = 4000;
    private int injectingDuration = 8000;
    private int runningDuration = 30000;
    private int stoppingDuration = 1000;
    /**
     * terminateService gets 0 through 10 and sets TERMINATED at 10, so a stop ends the loop after
     * about 11 one-second ticks.
     */
    private static final int STOPPING_DURATION_LIMIT = 10;

    /**
     * Static, keyed by instrument id, so instruments and their progress outlive a service
     * instance.
     */
    private static SparseArray<Instrument> instruments = new SparseArray<Instrument>();
    /**
     * Index into sampleName, advanced once per cycle and wrapped to 0 after the last.
     */
    private static int sample = 0;
    /**
     * Cumulative seconds over all phases and samples, reset only when sample wraps.
     */
    private static int sequenceTimeSec = 0;

    private static String fileName = "Wine_Sample_1";
    private static String[] sampleName = new String[]{"Wine 01", "Wine 02", "Wine 03", "Wine 04", "Wine 05", "Wine 06"};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (LOCK_SERVICE) {
            // From STOPPING the old loop is still counting down, so setting RUNNING resumes it;
            // only TERMINATED needs a new loop.
            switch (serviceState) {
                case TERMINATED:
                    registerEventBus();
                    initDemoInstruments();
                    serviceState = InstrumentStatusService.ServiceState.RUNNING;
                    // Runs with LOCK_SERVICE held; DemoService_ overrides it to queue the loop on
                    // a background thread and return.
                    runBackgroundDemoServiceTask();
                    break;
                case STOPPING:
                    registerEventBus();
                    serviceState = InstrumentStatusService.ServiceState.RUNNING;
                    break;
                case RUNNING:
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Fills the shared array only when empty, so later calls keep the existing objects and
     * progress; returns the shared array.
     */
    public static SparseArray<Instrument> initDemoInstruments() {
        synchronized (LOCK_SERVICE) {
            if (instruments.size() == 0) {
                Instrument dev1 = new Instrument(1, "DEMO LC");
                dev1.setSequenceName("Wine sequence");
                dev1.setFileName(DemoService.fileName);
                dev1.setSampleName(sampleName[sample]);
                // Integer addition runs before concatenation, so sample 0 gives "1 / 1".
                dev1.setVialInjection(sample + 1 + " / 1");
                dev1.setInstrumentStateIcon(InstrumentStateIcon.RUNNING.name());
                instruments.put(dev1.getId(), dev1);
                Instrument dev2 = new Instrument(2, "DEMO GC+AS");
                dev2.setInstrumentState("Waiting");
                dev2.setFileName("DEMO GC+AS - 12.3.2015 18_15_21");
                dev2.setInstrumentStateIcon(InstrumentStateIcon.WAITING.name());
                instruments.put(dev2.getId(), dev2);
                Instrument dev3 = new Instrument(3, "DEMO GPC");
                dev3.setInstrumentState("Instrument is closed");
                dev3.setFileName("");
                dev3.setInstrumentStateIcon(InstrumentStateIcon.CLOSED.name());
                instruments.put(dev3.getId(), dev3);
                Instrument dev4 = new Instrument(4, "DEMO Agilent 1100 with DAD");
                dev4.setInstrumentState("Instrument is closed");
                dev4.setFileName("");
                dev4.setInstrumentStateIcon(InstrumentStateIcon.CLOSED.name());
                instruments.put(dev4.getId(), dev4);
            }
        }
        return instruments;
    }

    /**
     * Animates only instrument 1 until TERMINATED; i counts STOPPING ticks for terminateService.
     */
    public void runBackgroundDemoServiceTask() {
        Log.i(TAG, "________________CREATING BACKGROUND DEMO TASK " + this);
        boolean firstRun = true;
        updateUi(instruments);
        Instrument instrument = instruments.get(1);
        mLoop:
        for (int i = 0; serviceState != InstrumentStatusService.ServiceState.TERMINATED; ) {
            switch (serviceState) {
                case RUNNING:
                    try {
                        // Instrument 1 starts out running, so the first pass ends that run before
                        // the normal cycle.
                        if (firstRun) {
                            running(instrument);
                            stopping(instrument);
                            firstRun = false;
                        }
                        // Each phase rechecks serviceState per tick, so after a stop the remaining
                        // phases end within a second.
                        waiting(instrument);
                        sendingMethod(instrument);
                        waitingForReady(instrument);
                        waitingForInjection(instrument);
                        running(instrument);
                        stopping(instrument);
                        // a completed cycle restarts the termination countdown
                        i = 0;
                        // Without this jump the RUNNING case would fall through into STOPPING.
                        continue mLoop;
                    } catch (InterruptedException e) {
                        // Sets TERMINATED and returns, so stopSelf below is not reached on this
                        // path.
                        interruptThread();
                        return;
                    }
                case STOPPING:
                    // A resume event during this countdown sends the loop back to the RUNNING
                    // case.
                    terminateService(i);
                    i++;
                    break;
                default:
                    throw new IllegalStateException("Value not supported");
            }
        }
        Log.i(TAG, "________________TERMINATING BACKGROUND DEMO TASK " + this);
        stopSelf();
    }

    /**
     * Each tick shows the upcoming sample's name and vial and clears the running time.
     */
    private void waiting(Instrument instrument) throws InterruptedException {
        for (int i = 0; i < waitingDuration && serviceState == InstrumentStatusService.ServiceState.RUNNING; i += 1000) {
            instrument.setInstrumentState("Waiting");
            instrument.setSampleName(sampleName[sample]);
            instrument.setRunningTime("00.00 min");
            instrument.setVialInjection(sample + 1 + " / 1");
            instrument.setInstrumentStateIcon(InstrumentStateIcon.WAITING.name());
            sequenceTime(instrument);
            updateUi(instruments);
            Thread.sleep(1000L);
        }
    }

    /**
     * Sample 2 with sequenceTimeSec 75 gives "3 of 6 (01:15 mm:ss)"; the leading 0 is literal
     * text.
     */
    private void sequenceTime(Instrument instrument) throws InterruptedException {
        Log.i(TAG, "Sequence time: " + sequenceTimeSec + ", ServiceState:" + serviceState);
        if (sample == 0) {
            instrument.setSequenceRow(sample + 1 + " of " + sampleName.length + " (0.00 min)");
        }
        instrument.setSequenceRow(sample + 1 + " of " + sampleName.length + String.format(" (0%d:%02d mm:ss)", sequenceTimeSec / 60, sequenceTimeSec % 60));
        sequenceTimeSec++;
    }

    private void sendingMethod(Instrument instrument) throws InterruptedException {
        for (int i = 0; i < sendingMethodDuration && serviceState == InstrumentStatusService.ServiceState.RUNNING; i += 1000) {
            instrument.setInstrumentState("Sending Method");
            instrument.setInstrumentStateIcon(InstrumentStateIcon.RUNNING.name());
            sequenceTime(instrument);
            updateUi(instruments);
            Thread.sleep(1000L);
        }
    }

    private void waitingForReady(Instrument instrument) throws InterruptedException {
        for (int i = 0; i < waitingForReadyDuration && serviceState == InstrumentStatusService.ServiceState.RUNNING; i += 1000) {
            instrument.setInstrumentState("Waiting for Ready");
            instrument.setInstrumentStateIcon(InstrumentStateIcon.WAITING.name());
            sequenceTime(instrument);
            updateUi(instruments);
            Thread.sleep(1000L);
        }
    }

    private void waitingForInjection(Instrument instrument) throws InterruptedException {
        for (int i = 0; i < injectingDuration && serviceState == InstrumentStatusService.ServiceState.RUNNING; i += 1000) {
            instrument.setInstrumentState("Waiting for Injection");
            instrument.setInstrumentStateIcon(InstrumentStateIcon.WAITING.name());
            sequenceTime(instrument);
            updateUi(instruments);
            Thread.sleep(1000L);
        }
    }

    /**
     * i / 1000 is the whole seconds into this phase, so the 30 ticks show 00:00 to 00:29 min.
     */
    private void running(Instrument instrument) throws InterruptedException {
        for (int i = 0; i < runningDuration && serviceState == InstrumentStatusService.ServiceState.RUNNING; i += 1000) {
            instrument.setInstrumentState("Running");
            instrument.setInstrumentStateIcon(InstrumentStateIcon.RUNNING.name());
            runningTime(i / 1000, instrument);
            sequenceTime(instrument);
            updateUi(instruments);
            Thread.sleep(1000L);
        }
    }

    private void runningTime(int runningTime, Instrument instrument) throws InterruptedException {
        instrument.setRunningTime(String.format("0%d:%02d min", runningTime / 60, runningTime % 60));
    }

    private void stopping(Instrument instrument) throws InterruptedException {
        for (int i = 0; i < stoppingDuration && serviceState == InstrumentStatusService.ServiceState.RUNNING; i += 1000) {
            instrument.setInstrumentState("Stopping");
            instrument.setInstrumentStateIcon(InstrumentStateIcon.RUNNING.name());
            sequenceTime(instrument);
            updateUi(instruments);
            Thread.sleep(1000L);
        }
        // Runs whatever the state, so a cycle cut short by a stop still moves on a sample; after
        // the sixth, both counters restart.
        if (++sample >= DemoService.sampleName.length) {
           sample = 0;
           sequenceTimeSec = 0;
        }
    }

    /**
     * Posts the shared array, not a copy; DemoService_ overrides this to post on the main thread.
     */
    public void updateUi(SparseArray<Instrument> instruments) {
        EventBus.getDefault().post(new InstrumentStatusUpdateEvent(instruments));
    }

    /**
     * EventBus posts NoSubscriberEvent for an event nobody receives, so once status updates go
     * unheard the demo starts its stop countdown.
     */
    public void onEvent(NoSubscriberEvent event) {
        Log.i(TAG, "________________NO DEMO SUBSCRIBER " + this + ", state:" + serviceState);
        stop();
    }

    /**
     * Only a loop still alive is resumed; after TERMINATED a new onStartCommand is needed.
     */
    public void onEvent(InstrumentStatusDemoServiceResumeEvent event) {
        Log.i(TAG, "________________RESUME DEMO SERVICE " + this + ", state:" + serviceState);
        synchronized (LOCK_SERVICE) {
            if (serviceState != InstrumentStatusService.ServiceState.TERMINATED) {
                serviceState = InstrumentStatusService.ServiceState.RUNNING;
            }
        }
    }

    //CMD stop service
    public static void stop() {
        // Only requests STOPPING; the loop does the countdown.
        synchronized (LOCK_SERVICE) {
            Log.i(TAG, "________________STOP DEMO SERVICE, state: " + serviceState);
            if (serviceState != InstrumentStatusService.ServiceState.TERMINATED) {
                serviceState = InstrumentStatusService.ServiceState.STOPPING;
            }
        }
    }

    /**
     * Sleeps outside the lock so stop and resume calls are not blocked during the tick.
     */
    private void terminateService(int terminateAttempts) {
        synchronized (LOCK_SERVICE) {
            Log.i(TAG, "_______________TERMINATE DEMO SERVICE: " + terminateAttempts + " / " + STOPPING_DURATION_LIMIT + ", " + this);
            if (terminateAttempts == STOPPING_DURATION_LIMIT) {
                serviceState = InstrumentStatusService.ServiceState.TERMINATED;
            }
        }
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            interruptThread();
        }
    }

    /**
     * Restores the interrupt flag the catch cleared and sets TERMINATED so the loop exits.
     */
    private void interruptThread() {
        synchronized (LOCK_SERVICE) {
            Log.i(TAG, "BACKGROUND DEMO TASK INTERRUPT");
            Thread.currentThread().interrupt();
            serviceState = InstrumentStatusService.ServiceState.TERMINATED;
        }
    }

    /**
     * EventBus rejects registering a subscriber twice, and a restart from STOPPING reuses the
     * still-registered instance.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so a destroyed instance no longer receives events.
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "________________DEMO SERVICE onDestroy()" + this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
