package com.garbelor.clarity2go.data.event;

/**
 * An event signalling that demo instrument status update must be resumed
 */
public class InstrumentStatusDemoServiceResumeEvent {
    /**
     * DemoService switches back to RUNNING on this event unless it has already terminated.
     */
    public InstrumentStatusDemoServiceResumeEvent() {

    }
}
