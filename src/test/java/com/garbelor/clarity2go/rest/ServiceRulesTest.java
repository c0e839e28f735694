/*
 * Tests rules of the instrument status service and its failure path: how the static serviceState
 * reacts to pause and stop, how often the list adapter persists a status update, and that a
 * failure in the polling loop reaches GlobalExceptionHandler. These tests write the static
 * serviceState and InstrumentListActivity.listAdapter fields directly instead of going through the
 * UI.
 */
package com.garbelor.clarity2go.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.GlobalExceptionHandler;
import com.garbelor.clarity2go.data.adapter.InstrumentListAdapter_;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import android.util.SparseArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.springframework.web.client.UnknownHttpStatusCodeException;

import java.util.ArrayList;
import java.util.List;

public class ServiceRulesTest extends AppTestCase {

    @Test
    public void pauseAndStopLeaveATerminatedServiceTerminated() {
        // Neither pause nor stop moves the state away from TERMINATED, while stop from WAITING
        // moves it to STOPPING.
        InstrumentStatusService.serviceState = InstrumentStatusService.ServiceState.TERMINATED;
        InstrumentStatusService.pause();
        InstrumentStatusService.stop();
        assertEquals(InstrumentStatusService.ServiceState.TERMINATED, InstrumentStatusService.serviceState);
        InstrumentStatusService.serviceState = InstrumentStatusService.ServiceState.WAITING;
        InstrumentStatusService.stop();
        assertEquals(InstrumentStatusService.ServiceState.STOPPING, InstrumentStatusService.serviceState);
    }

    @Test
    public void adapterWritesStatusAtMostOnceInFiveSeconds() throws Exception {
        preferences().edit().isDemoMode().put(false).apply();
        RuntimeExceptionDao<Instrument, Integer> instruments = database().getRuntimeExceptionDao(Instrument.class);
        instruments.create(new Instrument(1, "LC"));
        // The adapter is installed in the static field that the activity reads, without launching
        // the activity.
        InstrumentListActivity.listAdapter = InstrumentListAdapter_.getInstance_(RuntimeEnvironment.getApplication());

        // The first update is written through to the stored instrument. A second update right
        // after it changes only the adapter's in-memory item, so the stored state stays Running
        // within the five-second window the test name states.
        InstrumentListActivity.listAdapter.updateAdapter(update("Running"));
        assertEquals("Running", instruments.queryForId(1).getInstrumentState());
        InstrumentListActivity.listAdapter.updateAdapter(update("Stopping"));
        assertEquals("Stopping", InstrumentListActivity.listAdapter.getItem(0).getInstrumentState());
        assertEquals("Running", instruments.queryForId(1).getInstrumentState());
    }

    @Test
    public void throwableEscapingTheLoopReachesGlobalExceptionHandler() throws Exception {
        // GlobalExceptionHandler is already the default handler before anything in the test body
        // runs.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);
        // A 401 reply makes the poll fail, and within 3000 ms a throwable mentioning 401 must be
        // logged under the GlobalExceptionHandler tag.
        liveMode("{\"status\": 401}");
        addAnyInstrumentAndPoll();
        assertTrue(await(() -> ShadowLog.getLogsForTag("GlobalExceptionHandler").stream()
                .anyMatch(log -> String.valueOf(log.throwable).contains("401")), 3000));

        // A recording lambda is made the default handler before a second GlobalExceptionHandler is
        // created. The same throwable object must then reach that lambda, so the handler passes
        // failures on to the default handler that was set when it was created.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        RuntimeException failure = new RuntimeException("loop failed");
        new GlobalExceptionHandler(RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), failure);
        assertEquals(failure, handedOn.get(0));
    }

    @Test
    public void unexpectedFailureEndsTheLoopThroughGlobalExceptionHandler() throws Exception {
        // A status outside the known set, such as 520, surfaces as UnknownHttpStatusCodeException
        // and is logged under the same tag.
        liveMode("{\"status\": 520}");
        addAnyInstrumentAndPoll();
        assertTrue(await(() -> ShadowLog.getLogsForTag("GlobalExceptionHandler").stream()
                .anyMatch(log -> log.throwable instanceof UnknownHttpStatusCodeException), 3000));
    }

    private void addAnyInstrumentAndPoll() throws Exception {
        addInstrument(launch(), "1", "a");
    }

    /**
     * Builds an update event holding one live instrument under key 1, the ID of the instrument
     * stored by the test.
     */
    private static InstrumentStatusUpdateEvent update(String state) {
        Instrument live = new Instrument(1, "LC");
        live.setInstrumentState(state);
        SparseArray<Instrument> instruments = new SparseArray<>();
        instruments.put(1, live);
        return new InstrumentStatusUpdateEvent(instruments);
    }
}
