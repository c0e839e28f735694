/*
 * Turns an Instrument into display values: a name that falls back to the numeric id when the
 * stored name is empty, and a drawable resource id chosen by matching the state-icon text against
 * InstrumentStateIcon names.
 */
package com.garbelor.clarity2go.services;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.InstrumentStateIcon;
import com.garbelor.clarity2go.data.entity.Instrument;

public class InstrumentService {

    /**
     * An empty stored name yields the id as text, so an instrument with id 7 and name "" is shown
     * as "7".
     */
    public String getInstrumentName(Instrument instrument) {
        if (instrument.getInstrumentName().isEmpty()) {
            return Integer.toString(instrument.getId());
        }
        return instrument.getInstrumentName();
    }

    /**
     * Matching ignores case, so "running" and "RUNNING" both give ic_running. A null value,
     * DISABLED, CLOSED and any text that matches none of the names all end at ic_disabled.
     */
    public int getInstrumentStateIconImageResource(Instrument instrument) {

        String instrumentStateIcon = instrument.getInstrumentStateIcon();

        if (instrumentStateIcon == null) {
            return R.drawable.ic_disabled;
        }

        if (instrumentStateIcon.equalsIgnoreCase(InstrumentStateIcon.RUNNING.name())) {
            return R.drawable.ic_running;
        }
        if (instrumentStateIcon.equalsIgnoreCase(InstrumentStateIcon.READY.name())) {
            return R.drawable.ic_ready;
        }
        if (instrumentStateIcon.equalsIgnoreCase(InstrumentStateIcon.WAITING.name())) {
            return R.drawable.ic_waiting;
        }
        if (instrumentStateIcon.equalsIgnoreCase(InstrumentStateIcon.ERROR.name())) {
            return R.drawable.ic_error;
        }
        if (instrumentStateIcon.equalsIgnoreCase(InstrumentStateIcon.DISABLED.name())) {
            return R.drawable.ic_disabled;
        }
        if (instrumentStateIcon.equalsIgnoreCase(InstrumentStateIcon.CLOSED.name())) {
            return R.drawable.ic_disabled;
        }

        return R.drawable.ic_disabled;
    }
}
