package com.garbelor.clarity2go.data.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One item of the errors list that the status server may send for an instrument, e.g. code 403
 * for a wrong password or 404 for an unknown id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorInfo {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
