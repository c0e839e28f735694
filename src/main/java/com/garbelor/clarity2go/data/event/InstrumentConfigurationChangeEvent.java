package com.garbelor.clarity2go.data.event;

/**
 * An event signalling instrument configuration has changed
 */
public class InstrumentConfigurationChangeEvent {
    /**
     * Carries no fields; the event type alone is the signal.
     */
    public InstrumentConfigurationChangeEvent() {

    }
}
