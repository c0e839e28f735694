/*
 * Names the six states an instrument's status icon can show.
 */
package com.garbelor.clarity2go.data;

/**
 * Identifikace ikonky
 *
 */
public enum InstrumentStateIcon {
    CLOSED, DISABLED, ERROR, READY, RUNNING, WAITING
}
