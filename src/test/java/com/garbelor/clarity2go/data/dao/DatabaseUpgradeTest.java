/*
 * Checks the database upgrade by writing an old-format c2go.db with a chosen schema version, which
 * the app's helper then opens. From version 6 both instrument rows must survive under their ids.
 * The test expects order id 0 for id 5, order id 1 for id 12, and an empty name for id 12. From
 * version 5 the instrument table must come back empty while the credentials row stays.
 */
package com.garbelor.clarity2go.data.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.garbelor.clarity2go.AppTestCase;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseUpgradeTest extends AppTestCase {

    @Test
    public void upgradeFromVersionSixToNineKeepsIdsAndCredentials() throws Exception {
        // The old file must exist before database() first opens the helper, so the open sees
        // version 6 and upgrades.
        oldDatabase(6);
        RuntimeExceptionDao<Instrument, Integer> instruments = database().getRuntimeExceptionDao(Instrument.class);
        assertEquals(2, instruments.countOf());
        // The old order ids were 9 for id 5 and 4 for id 12; the expected values after the upgrade
        // are 0 and 1.
        assertEquals(0, instruments.queryForId(5).getOrderId());
        assertEquals(1, instruments.queryForId(12).getOrderId());
        assertEquals("", instruments.queryForId(12).getInstrumentName());
        RuntimeExceptionDao<Credentials, Integer> credentials = database().getRuntimeExceptionDao(Credentials.class);
        assertEquals("pw", credentials.queryForId(12).getPassword());
    }

    @Test
    public void upgradeFromBelowSixRebuildsAnEmptyInstrumentTable() throws Exception {
        oldDatabase(5);
        assertEquals(0, database().getRuntimeExceptionDao(Instrument.class).countOf());
        // The credentials table keeps its single row even though the instrument table is rebuilt.
        assertEquals(1, database().getRuntimeExceptionDao(Credentials.class).countOf());
    }

    private static void oldDatabase(int version) {
        // Creates c2go.db in the app's database directory, the file this test expects the helper
        // to open.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("c2go.db"), null);
        db.execSQL("CREATE TABLE Instrument (id INTEGER PRIMARY KEY, instrumentName VARCHAR, orderId INTEGER)");
        db.execSQL("INSERT INTO Instrument VALUES (12, 'LC', 4), (5, 'GC', 9)");
        db.execSQL("CREATE TABLE credentials (id INTEGER PRIMARY KEY, password VARCHAR, passwordMd5 VARCHAR)");
        db.execSQL("INSERT INTO credentials VALUES (12, 'pw', 'hash')");
        // setVersion stores the SQLite user version, which SQLiteOpenHelper compares with its own
        // version when it opens the file.
        db.setVersion(version);
        // Closed, so the helper opens the file itself.
        db.close();
    }
}
