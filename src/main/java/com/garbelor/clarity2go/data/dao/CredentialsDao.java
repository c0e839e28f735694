/*
 * Typed DAO contract for Credentials keyed by Integer, adding nothing to Dao.
 */
package com.garbelor.clarity2go.data.dao;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.j256.ormlite.dao.Dao;

public interface CredentialsDao extends Dao<Credentials, Integer> {
}
