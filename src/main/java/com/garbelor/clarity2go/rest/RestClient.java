/*
 * Declares the REST calls that fetch instrument states, one instrument by id and password or many
 * at once from a credentials list, against a settable root URL.
 */
package com.garbelor.clarity2go.rest;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.json.InstrumentCredentials;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * REST client interface.
 */
public interface RestClient {
    void setRootUrl(String rootUrl);

    Instrument getInstrumentState(final String id, final String password);

    ResponseEntity<Instrument[]> getStates(List<InstrumentCredentials> credentialsList);
}
