package com.garbelor.clarity2go.data.entity;

import com.garbelor.clarity2go.data.dao.BaseCredentialsDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Login data of one instrument, stored by ORMLite through BaseCredentialsDao under the
 * instrument's id.
 */
@DatabaseTable(daoClass = BaseCredentialsDao.class)
public class Credentials {

    /**
     * Primary key supplied by the caller: the id of the instrument these credentials belong to.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String password;

    /**
     * Salted hash of the password, the form that is sent to the status server.
     */
    @DatabaseField
    private String passwordMd5;

    /**
     * No-argument constructor that ORMLite uses to build instances.
     */
    public Credentials() {
    }

    public Credentials(int id, String password, String passwordMd5) {
        this.id = id;
        this.password = password;
        this.passwordMd5 = passwordMd5;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(String passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }
}
