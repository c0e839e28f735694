/*
 * Helpers for the polling service: checking that a network is up, judging a reply, padding a poll
 * period with sleep, and rewriting instruments whose reply carries an error code.
 */
package com.garbelor.clarity2go.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garbelor.clarity2go.data.InstrumentStateIcon;
import com.garbelor.clarity2go.data.entity.Instrument;

import org.springframework.http.ResponseEntity;

public class NetworkUtil {

    /**
     * True also while a connection is still being set up; no active network yields false.
     */
    public static boolean isActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * A reply without a body is read as missing internet access.
     */
    public static boolean isInternetConnection(ResponseEntity responseEntity) {
        return responseEntity != null && responseEntity.hasBody();
    }

    public static void sleep(long pollTimeoutInMillis, long elapsedInMillis) throws InterruptedException {
        // Sleeps only the rest of the poll period. Example: with a 1000 ms period and 300 ms
        // elapsed, it sleeps 700 ms; at 0 ms the whole period. At 1000 ms and over, it does not
        // sleep.
        if (elapsedInMillis >= 0 && elapsedInMillis < pollTimeoutInMillis) {
            long sleepTimeInMs = pollTimeoutInMillis - elapsedInMillis;
            Thread.sleep(sleepTimeInMs);
        }
    }

    /**
     * Only the first error's code counts; 403 and 404 rewrite the state text and set the ERROR
     * icon, 404 also replaces the name, and other codes leave the instrument unchanged.
     */
    public static void handleError(Instrument instrument) {
        if (instrument.getErrors().size() != 0) {
            int errorCode = instrument.getErrors().get(0).getCode();
            switch (errorCode) {
                case 403:
                    instrument.setInstrumentState("Wrong password for ID: " + instrument.getId());
                    instrument.setInstrumentStateIcon(InstrumentStateIcon.ERROR.name());
                    break;
                case 404:
                    instrument.setInstrumentName("Unknown instrument");
                    instrument.setInstrumentState("Wrong instrument ID: " + instrument.getId());
                    instrument.setInstrumentStateIcon(InstrumentStateIcon.ERROR.name());
                    break;
            }
        }
    }

}
