/*
 * Carries the instruments map, keyed by instrument id, to EventBus subscribers.
 */
package com.garbelor.clarity2go.data.event;

import android.util.SparseArray;

import com.garbelor.clarity2go.data.entity.Instrument;

/**
 * An event carrying the current status of all instruments
 */
public class InstrumentStatusUpdateEvent {
    /**
     * Holds the caller's array by reference, so later changes by the poster show through to
     * subscribers.
     */
    SparseArray<Instrument> instruments;

    public InstrumentStatusUpdateEvent(SparseArray<Instrument> instrumentList) {
        this.instruments = instrumentList;
    }

    public SparseArray<Instrument> getInstruments() {
        return instruments;
    }

    public void setInstruments(SparseArray<Instrument> instruments) {
        this.instruments = instruments;
    }
}
