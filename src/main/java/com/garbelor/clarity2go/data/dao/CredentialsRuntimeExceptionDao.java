/*
 * Wraps a Credentials DAO so its operations throw unchecked RuntimeException instead of checked
 * SQLException; all behavior comes from RuntimeExceptionDao.
 */
package com.garbelor.clarity2go.data.dao;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class CredentialsRuntimeExceptionDao extends RuntimeExceptionDao<Credentials, Integer> {

    public CredentialsRuntimeExceptionDao(Dao<Credentials, Integer> dao) {
        super(dao);
    }
}
