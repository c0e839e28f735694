/*
 * Kinds of connection failure that the polling service reports in a ConnectionEvent.
 */
package com.garbelor.clarity2go.rest;

public enum ConnectionType{
    NO_INTERNET_CONNECTION, SERVER_ERROR
}
