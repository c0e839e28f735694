/*
 * Unit tests for two static NetworkUtil helpers: handleError, which rewrites an instrument's
 * state, name and icon from its error list, and sleep, which waits out the rest of a poll period.
 * Each handleError case builds a fresh instrument 3 "LC" in the Ready/READY state and reports the
 * three fields joined by bars.
 */
package com.garbelor.clarity2go.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.json.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void handleErrorReadsOnlyTheFirstKnownCode() {
        // Only the first code counts. 403 followed by 404 gives the password message and keeps the
        // name, while 404 alone gives the ID message and replaces the name.
        assertEquals("Wrong password for ID: 3|LC|ERROR", handled(403, 404));
        assertEquals("Wrong instrument ID: 3|Unknown instrument|ERROR", handled(404));
        // A leading code such as 500 ends the scan, so a later 403 is ignored and the instrument
        // is left unchanged. An empty error list also changes nothing.
        assertEquals("Ready|LC|READY", handled(500, 403));
        assertEquals("Ready|LC|READY", handled());
    }

    @Test
    public void sleepPadsEachPassOutToThePollPeriod() throws InterruptedException {
        // sleep(period, passed) waits roughly period minus passed: 300−0 waits at least 300 ms,
        // 300−200 about 100 ms, and 300−300 returns almost at once. The upper bounds leave slack
        // for scheduling.
        assertTrue(elapsed(300, 0) >= 300);
        long partly = elapsed(300, 200);
        assertTrue(partly >= 100 && partly < 250);
        assertTrue(elapsed(300, 300) < 50);
    }

    private static long elapsed(long period, long passed) throws InterruptedException {
        long start = System.currentTimeMillis();
        NetworkUtil.sleep(period, passed);
        return System.currentTimeMillis() - start;
    }

    private static String handled(int... codes) {
        Instrument instrument = new Instrument(3, "LC");
        instrument.setInstrumentState("Ready");
        instrument.setInstrumentStateIcon("READY");
        ErrorInfo[] errors = new ErrorInfo[codes.length];
        for (int i = 0; i < codes.length; i++) {
            errors[i] = new ErrorInfo();
            errors[i].setCode(codes[i]);
        }
        instrument.setErrors(Arrays.asList(errors));
        NetworkUtil.handleError(instrument);
        return instrument.getInstrumentState() + "|" + instrument.getInstrumentName() + "|" + instrument.getInstrumentStateIcon();
    }
}
