package com.garbelor.clarity2go.data.json;

/**
 * One item of the JSON body that asks the status server for the states of the stored instruments.
 */
public class InstrumentCredentials {
    private int id;
    private String password;

    public InstrumentCredentials(int id, String password) {
        this.id = id;
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
