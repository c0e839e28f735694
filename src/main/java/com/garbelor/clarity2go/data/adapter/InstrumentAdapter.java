package com.garbelor.clarity2go.data.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;
import android.widget.ArrayAdapter;

import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentConfigurationChangeEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.demo.DemoService;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

/**
 * Obastajeme vkládání Instrumentů do Listu a jejich následné aktualizace dle statusu jednotlivých instrumentů
 *
 */
public class InstrumentAdapter extends ArrayAdapter<Instrument> {

    /**
     * Base adapter for the instrument list and grid. It fills from the database, or from demo data
     * in demo mode, and applies live status events.
     */
    public static final String TAG = "InstrumentAdapter";

    /**
     * Static, so one lock is shared by every adapter instance in the process.
     */
    private static final Object LOCK = new Object();
    Context context;

    Preferences_ preferences;

    RuntimeExceptionDao<Credentials, Integer> credentialsDao;

    RuntimeExceptionDao<Instrument, Integer> instrumentDao;

    /**
     * Minimum gap between database writes made by status updates.
     */
    private static final long FIVE_SECONDS_MILLIS = 5 * 1000;

    private final SparseLongArray lastUpdateMillis = new SparseLongArray();

    private boolean isDemo = false;

    public InstrumentAdapter(Context con) {
        super(con, 0);
        this.context = con;
    }


    /**
     * The demo flag is read once here and never set back to false. Only the non-demo path resets
     * the write times, so the first status update of each instrument is always written.
     */
    public void initAdapter() {
        if (preferences.isDemoMode().get()) {
            isDemo = true;
            createDemoInstruments();
        } else {
            super.setNotifyOnChange(true);
            lastUpdateMillis.clear();
            createInstruments();
        }
    }

    /**
     * Obsluha eventu - přepíše statusy v administraci
     *
     * @param event InstrumentStatusUpdateEvent
     */
    public void updateAdapter(InstrumentStatusUpdateEvent event) {
        // Instruments are matched by id. Items with no entry in the event keep their old values.
        SparseArray<Instrument> instruments = event.getInstruments();
        synchronized (LOCK) {
            for (int i = 0; i < this.getCount(); i++) {
                final Instrument instrument = this.getItem(i);
                final Instrument liveInstrument = instruments.get(instrument.getId());
                if (liveInstrument != null) {
                    // Values are copied into the existing item, so views already holding that
                    // object show the new state.
                    copyStatusProperties(instrument, liveInstrument);
                    updateInstrument(instrument, FIVE_SECONDS_MILLIS);
                } else {
                    Log.e(TAG, "Instrument je již odstraněn a proto ho nemůžu aktualizovat");
                }
            }
        }
        // Called outside the lock so that redrawing never holds it.
        super.notifyDataSetChanged();
    }

    /**
     * Odstraní instrument z databáze a UI.
     *
     * @param instrument Instrument, který bude odstraněn.
     * @return Přihlašovací údaje odstraněného instrumentu získané z databáze.
     */
    public Credentials removeFromUI(Instrument instrument) {
        // Credentials share the instrument's id as their key. The returned object is what undo
        // needs to restore them.
        final Credentials credentials = credentialsDao.queryForId(instrument.getId());
        credentialsDao.delete(credentials);
        instrumentDao.delete(instrument);

        super.remove(instrument);
        EventBus.getDefault().post(new InstrumentConfigurationChangeEvent());
        return credentials;
    }

    /**
     * Credentials are recreated before the instrument, and only when the instrument row is
     * missing. add appends, so the item comes back at the end of the list, not at its old
     * position.
     */
    public void undo(final Credentials credentials, final Instrument instrument) {
        if (instrumentDao.queryForId(instrument.getId()) == null) {
            credentialsDao.create(credentials);
            instrumentDao.create(instrument);
        }

        add(instrument);
        EventBus.getDefault().post(new InstrumentConfigurationChangeEvent());
    }

    /**
     * Vytáhne z databáze seznam přidaných instrumentů a přidá je do tohoto Listu.
     *
     */
    private void createInstruments() {
        try {
            // Ascending orderId defines the list order. A SQLException becomes an unchecked
            // RuntimeException.
            List<Instrument> instruments = instrumentDao.queryBuilder().orderBy("orderId", true).query();
            for (Instrument instrument : instruments) {
                add(instrument);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Vytvoři seznam DEMO instrumentů pro účel prezentování aplikace
     */
    private void createDemoInstruments() {
        // SparseArray.valueAt walks keys in ascending order, so demo items appear sorted by key.
        SparseArray<Instrument> demoInstruments = DemoService.initDemoInstruments();

        for (int i = 0; i < demoInstruments.size(); i++) {
            add(demoInstruments.valueAt(i));
        }
    }

    /**
     * Copies properties which can be change from {@code source} to {@code target}.
     *
     * @param target Target of the copy command. Not null
     * @param source Source of the copy command. Not null
     * @return Target with property values of {@code source}
     */
    private Instrument copyStatusProperties(final Instrument target, final Instrument source) {
        // The id is copied as well, so target takes source's id.
        target.setId(source.getId());
        target.setInstrumentName(source.getInstrumentName());
        target.setFileName(source.getFileName());
        target.setInstrumentState(source.getInstrumentState());
        target.setInstrumentStateDescription(source.getInstrumentStateDescription());
        target.setInstrumentStateIcon(source.getInstrumentStateIcon());
        target.setLastUpdateTime(source.getLastUpdateTime());
        target.setRunningTime(source.getRunningTime());
        target.setSampleName(source.getSampleName());
        target.setSequenceName(source.getSequenceName());
        target.setSequenceRow(source.getSequenceRow());
        target.setVialInjection(source.getVialInjection());

        return target;
    }

    /**
     * Updates the instrument in the db. Buffers the updates in a 5 sec interval to prevent one update at every status change.
     * This prevents many of the db calls per minute. Nothing is stored in demo mode.
     *
     * @param instrument     Update this one in db.
     * @param millisInterval Time diff bettween 2 db calls for updating an Instrument
     */
    private void updateInstrument(final Instrument instrument, final long millisInterval) {
        final long now = System.currentTimeMillis();
        final long lastMillis = lastUpdateMillis.get(instrument.getId());
        // Each instrument has its own timestamp. After a write at 10 000 ms, the next write of
        // that instrument needs now above 15 000 ms. A value of 0 means nothing has been written
        // yet and forces a write. Nothing is written in demo mode.
        if ((lastMillis + millisInterval < now || lastMillis == 0) && !isDemo) {
            instrumentDao.update(instrument);
            lastUpdateMillis.put(instrument.getId(), now);
        }
    }

}
