/*
 * Typed DAO contract for Instrument keyed by Integer, adding nothing to Dao.
 */
package com.garbelor.clarity2go.data.dao;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.j256.ormlite.dao.Dao;

public interface InstrumentDao extends Dao<Instrument, Integer> {

}
