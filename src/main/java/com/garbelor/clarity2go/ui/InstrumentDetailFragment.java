/*
 * Shows one instrument's status fields (state, sample, running time, file, sequence name and row,
 * vial injection) and shows a toast for a field when it is tapped. The views, preferences, DAO and
 * id are filled in by InstrumentDetailFragment_ before init runs. init shows the progress panel,
 * and the first status event passed to updateUi hides it. On resume outside demo mode, the stored
 * database row for the id is shown straight away. The hosting activity passes each status event to
 * the event form of updateUi.
 */
package com.garbelor.clarity2go.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.garbelor.clarity2go.ui.view.CommonView;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class InstrumentDetailFragment extends Fragment {

    @SuppressWarnings("WeakerAccess")
    public static final String TAG = InstrumentDetailFragment.class.getSimpleName();
    Preferences_ preferences;

    Integer id = 0;
    LinearLayout progressContainer;
    ScrollView listContainer;
    TextView instrumentState;
    TextView sample;
    TextView runningTime;
    TextView fileName;
    TextView sequenceName;
    TextView sequenceRow;
    TextView vialInj;
    RuntimeExceptionDao<Instrument, Integer> instrumentDao;
    private int[] viewLocation = new int[2];

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null so that the subclass inflates the fragment's layout itself.
        return null;
    }

    void init() {
        Log.d(TAG, "onINITIALIZATION tag:" + this.getTag());
        // The progress panel stays visible until a status event reaches the event form of
        // updateUi.
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onRESUME, tag:" + this.getTag() + " this: " + this);
        if (!preferences.isDemoMode().get()) {
            if (instrumentDao.idExists(id)) {
                // Showing the stored row fills the fields but does not hide the progress panel;
                // only the event form of updateUi does that.
                updateUi(getLastInstrumentState(id));
            }
        }
    }

    @SuppressWarnings("unused")
    public void updateUi(InstrumentStatusUpdateEvent event) {
        // The panel is hidden before the lookup, so it disappears even when the event gives
        // nothing for this id.
        progressContainer.setVisibility(View.GONE);
        Instrument instrument = event.getInstruments().get(id);
        updateUi(instrument);
    }

    public void updateUi(Instrument instrument) {
        // A null instrument leaves every field with its current text.
        if (instrument != null) {
            Log.d(TAG, "updateUi - id:" + id);

            instrumentState.setText(getInstrumentState(instrument));
            sample.setText(instrument.getSampleName());
            runningTime.setText(instrument.getRunningTime());
            fileName.setText(instrument.getFileName());
            sequenceName.setText(instrument.getSequenceName());
            sequenceRow.setText(instrument.getSequenceRow());
            vialInj.setText(instrument.getVialInjection());
        }
    }

    void instrumentStateClick() {
        instrumentState.getLocationOnScreen(viewLocation);
        showToast(instrumentState);
    }

    void instrumentDetailContainerClick() {
        sample.getLocationOnScreen(viewLocation);
        showToast(sample);
    }

    void runningTimeClick() {
        runningTime.getLocationOnScreen(viewLocation);
        showToast(runningTime);
    }

    void sequenceNameClick() {
        sequenceName.getLocationOnScreen(viewLocation);
        showToast(sequenceName);
    }

    void sequenceRowClick() {
        sequenceRow.getLocationOnScreen(viewLocation);
        showToast(sequenceRow);
    }

    void fileNameClick() {
        fileName.getLocationOnScreen(viewLocation);
        showToast(fileName);
    }

    void vialInjClick() {
        vialInj.getLocationOnScreen(viewLocation);
        showToast(vialInj);
    }

    void showToast(TextView myTextView) {
        // Each click handler passes its own TextView here. CommonView places the toast for that
        // view at the top, centred horizontally.
        CommonView.showToastForView(myTextView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPAUSE tag:" + this.getTag());
    }

    private String getInstrumentState(Instrument instrument) {
        // A non-empty description wins. For a null or empty description the raw state is shown, so
        // description "" with state "Running" displays "Running".
        if (instrument.getInstrumentStateDescription() != null && !instrument.getInstrumentStateDescription().isEmpty()) {
            return instrument.getInstrumentStateDescription();
        } else {
            return instrument.getInstrumentState();
        }
    }

    private Instrument getLastInstrumentState(int instrumentId) {
        // Reads the last stored row for the id straight from the database, not from an event.
        return instrumentDao.queryForId(instrumentId);
    }
}
