/*
 * ORMLite DAO for Credentials rows with Integer keys; all query and write behavior is inherited
 * from BaseDaoImpl, and the constructor only forwards its arguments.
 */
package com.garbelor.clarity2go.data.dao;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class BaseCredentialsDao extends BaseDaoImpl<Credentials, Integer> implements CredentialsDao {

    public BaseCredentialsDao(ConnectionSource connectionSource, Class<Credentials> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
