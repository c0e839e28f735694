package com.garbelor.clarity2go.data.event;

/**
 * An event signalling that instrument status update must be resumed
 */
public class InstrumentStatusServiceResumeEvent {
    /**
     * Carries no fields; the event type alone is the signal.
     */
    public InstrumentStatusServiceResumeEvent() {

    }
}
