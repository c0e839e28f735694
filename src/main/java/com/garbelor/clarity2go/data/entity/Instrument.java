/*
 * Holds one instrument's status fields as an ORMLite row keyed by a caller-supplied id, also
 * readable from JSON by Jackson. Most text fields start empty, and their getters turn null into an
 * empty string, so callers need no null checks. orderId is a stored integer that the upgrade path
 * numbers from 0, and the error list lives in memory only.
 */
package com.garbelor.clarity2go.data.entity;

import com.garbelor.clarity2go.data.dao.BaseInstrumentDao;
import com.garbelor.clarity2go.data.json.ErrorInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON properties are skipped instead of failing, and daoClass makes ORMLite build
 * BaseInstrumentDao for this entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(daoClass = BaseInstrumentDao.class)
public class Instrument {

    /**
     * Primary key supplied by the caller rather than generated, so creating a second row with the
     * same id fails.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String instrumentName = "";

    @DatabaseField
    private String instrumentState = "";

    @DatabaseField
    private String instrumentStateDescription = "";

    @DatabaseField
    private String instrumentStateIcon = "";

    @DatabaseField
    private String runningTime = "";

    @DatabaseField
    private String sequenceRow = "";

    @DatabaseField
    private String sequenceName = "";

    @DatabaseField
    private String sampleName = "";

    @DatabaseField
    private String fileName = "";

    @DatabaseField
    private long lastUpdateTime = 0l;

    /**
     * Defaults to 0; DatabaseHelper's upgrade reassigns 0, 1, 2 and so on in the order IDs are
     * read back.
     */
    @DatabaseField
    private int orderId;

    /**
     * Unlike the other text fields it starts null, which getVialInjection hides by returning an
     * empty string.
     */
    @DatabaseField
    private String vialInjection;//SampleVialLocation + " / " + Injection (7 / 1)

    /**
     * Not a DatabaseField, so ORMLite never stores it, and rows loaded from the database keep the
     * empty list.
     */
    private List<ErrorInfo> errors = new ArrayList<ErrorInfo>();

    /**
     * Sets only the key; all text fields keep their defaults, as when the upgrade path reinserts
     * bare rows.
     */
    public Instrument(int id) {
        this.id = id;
    }

    public Instrument(int id, String instrumentName) {
        this.id = id;
        this.instrumentName = instrumentName;
    }

    /**
     * No-argument constructor that ORMLite and Jackson need to create instances before filling
     * fields.
     */
    public Instrument() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null can come from the setter or a database column. This and the other text getters return
     * an empty string instead, except state description and icon.
     */
    public String getInstrumentName() {
        if (instrumentName != null) {
            return instrumentName;
        } else return "";
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public String getInstrumentState() {
        if (instrumentState != null) {
            return instrumentState;
        } else return "";
    }

    public void setInstrumentState(String instrumentState) {
        this.instrumentState = instrumentState;
    }

    public String getRunningTime() {
        if (runningTime != null) {
            return runningTime;
        } else return "";
    }

    public void setRunningTime(String runningTime) {
        this.runningTime = runningTime;
    }

    public String getSequenceRow() {
        if (sequenceRow != null) {
            return sequenceRow;
        } else return "";
    }

    public void setSequenceRow(String sequenceRow) {
        this.sequenceRow = sequenceRow;
    }

    public String getSequenceName() {
        if (sequenceName != null) {
            return sequenceName;
        } else return "";
    }

    public void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }

    public String getSampleName() {
        if (sampleName != null) {
            return sampleName;
        } else return "";
    }


    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }

    public String getVialInjection() {
        if (vialInjection != null) {
            return vialInjection;
        } else return "";
    }

    public void setVialInjection(String vialInjection) {
        this.vialInjection = vialInjection;
    }

    public String getFileName() {
        if (fileName != null) {
            return fileName;
        } else return "";
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<ErrorInfo> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorInfo> errors) {
        this.errors = errors;
    }

    /**
     * Returns the raw field, so this may be null.
     */
    public String getInstrumentStateDescription() {
        return instrumentStateDescription;
    }

    public void setInstrumentStateDescription(String instrumentStateDescription) {
        this.instrumentStateDescription = instrumentStateDescription;
    }

    public String getInstrumentStateIcon() {
        return instrumentStateIcon;
    }

    public void setInstrumentStateIcon(String instrumentStateIcon) {
        this.instrumentStateIcon = instrumentStateIcon;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
