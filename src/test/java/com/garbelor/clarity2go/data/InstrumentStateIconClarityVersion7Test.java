/*
 * Checks how InstrumentStateIconClarityVersion7.getCode turns an instrument's state text into an
 * icon. The first test feeds phrases in several languages, each under its own instrument id. It
 * expects the matching icon, CLOSED for an empty text, and null for a phrase the mapping does not
 * know. The second test shows a cached language: once a text is recognised, later texts are
 * matched only in that language until clearLanguageCache runs. The exceptions are a
 * connection-error text and texts that cache nothing.
 */
package com.garbelor.clarity2go.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbelor.clarity2go.data.entity.Instrument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstrumentStateIconClarityVersion7Test {

    /**
     * The cache is static, so it is cleared to keep one test's languages from deciding another's
     * results.
     */
    @Before
    public void clearCache() {
        InstrumentStateIconClarityVersion7.clearLanguageCache();
    }

    @Test
    public void detectsTheLanguageOfEachPhrase() {
        assertEquals(InstrumentStateIcon.RUNNING, code(1, "Running sample 3"));
        assertEquals(InstrumentStateIcon.WAITING, code(2, "Not ready (detector)"));
        assertEquals(InstrumentStateIcon.READY, code(3, "waiting"));
        assertEquals(InstrumentStateIcon.READY, code(4, "Bereit"));
        assertEquals(InstrumentStateIcon.ERROR, code(5, "Die Verbindung zwischen A und B"));
        assertEquals(InstrumentStateIcon.WAITING, code(6, "En espera del inicio externo"));
        assertEquals(InstrumentStateIcon.DISABLED, code(7, "Désactivé"));
        // Built around the class's own connection-error constant, so this case follows that
        // constant.
        assertEquals(InstrumentStateIcon.ERROR, code(8, "服务器" + InstrumentStateIconClarityVersion7.CONNECTION_ERROR_CHS + "断开"));
        assertEquals(InstrumentStateIcon.READY, code(9, "Готов"));
        assertEquals(InstrumentStateIcon.CLOSED, code(10, ""));
        assertEquals(InstrumentStateIcon.ERROR, code(11, "Connection between PC and LC 51 failed"));
        assertEquals(InstrumentStateIcon.DISABLED, code(12, "Monitoring is disabled"));
        // A phrase the mapping does not know gives null, not a default icon.
        assertNull(code(13, "Calibrating"));
    }

    @Test
    public void cachedLanguageDecidesUntilTheCacheIsCleared() {
        // Per its message, an unknown text leaves nothing cached, so the next text for id 1 still
        // selects the language.
        assertNull("unknown text caches nothing", code(1, "Calibrating"));
        assertEquals(InstrumentStateIcon.RUNNING, code(1, "Messung"));
        // Id 1 is now cached as German, so the English word is not recognised.
        assertNull("cached as German", code(1, "Running"));
        // A connection-error text is still mapped to ERROR under the German cache.
        assertEquals(InstrumentStateIcon.ERROR, code(1, "Connection between A and B"));
        InstrumentStateIconClarityVersion7.clearLanguageCache();
        assertEquals(InstrumentStateIcon.RUNNING, code(1, "Running"));
        // The empty text gives CLOSED without caching anything, so the German text for id 2 is
        // still recognised.
        assertEquals("an empty state caches nothing", InstrumentStateIcon.CLOSED, code(2, ""));
        assertEquals(InstrumentStateIcon.RUNNING, code(2, "Messung"));
    }

    /**
     * Builds a bare instrument that holds only an id and a state text.
     */
    private static InstrumentStateIcon code(int id, String state) {
        Instrument instrument = new Instrument(id);
        instrument.setInstrumentState(state);
        return InstrumentStateIconClarityVersion7.getCode(instrument);
    }
}
