/*
 * ORMLite DAO for Instrument rows with Integer keys; Instrument's @DatabaseTable names this class,
 * so ORMLite builds it for that entity instead of a default DAO.
 */
package com.garbelor.clarity2go.data.dao;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class BaseInstrumentDao extends BaseDaoImpl<Instrument, Integer> implements InstrumentDao {

    public BaseInstrumentDao(ConnectionSource connectionSource, Class<Instrument> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

}
