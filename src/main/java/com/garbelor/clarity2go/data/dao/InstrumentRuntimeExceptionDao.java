/*
 * Wraps an Instrument DAO so its operations throw unchecked RuntimeException instead of checked
 * SQLException; all behavior comes from RuntimeExceptionDao.
 */
package com.garbelor.clarity2go.data.dao;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class InstrumentRuntimeExceptionDao extends RuntimeExceptionDao<Instrument, Integer> {

    public InstrumentRuntimeExceptionDao(Dao<Instrument, Integer> dao) {
        super(dao);
    }

}
