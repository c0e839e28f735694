package com.garbelor.clarity2go.data.event;

import com.garbelor.clarity2go.rest.ConnectionType;

/**
 * An event signalling a connection problem of the given type
 */
public class ConnectionEvent {
    private final ConnectionType connectionType;

    public ConnectionEvent(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }
}
