/*
 * Shows one instrument's full status as a grid card and handles its taps. bind fills the text
 * fields from an Instrument and remembers the card's adapter position. InstrumentGridView_
 * inflates the layout and routes each field's tap to a method that shows that field's text as a
 * toast. The detail button pauses InstrumentStatusService and opens a popup menu. The menu's edit
 * and delete actions look the instrument up again by position in InstrumentGridFragment.adapter.
 * Dismissing the menu posts a resume event unless demo mode is on.
 */
package com.garbelor.clarity2go.ui.list;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentStatusServiceResumeEvent;
import com.garbelor.clarity2go.rest.InstrumentStatusService;
import com.garbelor.clarity2go.services.InstrumentService;
import com.garbelor.clarity2go.ui.InstrumentGridFragment;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.garbelor.clarity2go.ui.dialog.InstrumentDialogFragment;
import com.garbelor.clarity2go.ui.dialog.InstrumentDialogFragment_;
import com.garbelor.clarity2go.ui.settings.Preferences_;
import com.garbelor.clarity2go.ui.view.CommonView;
import com.garbelor.clarity2go.ui.view.snackbar.SnackbarListener;

import de.greenrobot.event.EventBus;

public class InstrumentGridView extends LinearLayout {
    public static final String TAG = "InstrumentGridView";
    TextView instrumentName;
    ImageView instrumentCircleState;

    ScrollView listContainer;

    TextView instrumentState;
    TextView sample;
    TextView runningTime;
    TextView fileName;
    TextView sequenceName;
    TextView sequenceRow;
    TextView vialInj;
    LinearLayout grid_content;
    ImageButton detailButton;
    private InstrumentService instrumentService = new InstrumentService();
    Preferences_ preferences;

    private Context context;

    public InstrumentGridView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Index into InstrumentGridFragment.adapter, set by bind. Menu actions use it rather than the
     * Instrument passed to bind, so it must match the adapter's current order.
     */
    private int position = 0;

    /**
     * copy_height is a reference height taken from another card, or 0 to skip height matching.
     */
    public void bind(final Instrument instrument, int copy_height, int position) {

        this.position = position;

        instrumentName.setText(instrumentService.getInstrumentName(instrument));
        instrumentCircleState.setImageResource(instrumentService.getInstrumentStateIconImageResource(instrument));

        instrumentState.setText(instrument.getInstrumentState());
        sample.setText(instrument.getSampleName());
        runningTime.setText(instrument.getRunningTime());
        fileName.setText(instrument.getFileName());
        sequenceName.setText(instrument.getSequenceName());
        sequenceRow.setText(instrument.getSequenceRow());
        vialInj.setText(instrument.getVialInjection());

        // idea is to make lists mostly same height
        if (copy_height != 0) {
            // measure(0, 0) passes unspecified specs, so the measured value is the content's
            // natural height.
            grid_content.measure(0, 0);

            int height = grid_content.getMeasuredHeight();

            // Example: a natural height of 160 against a reference of 200 gives 0.8, so the card
            // is raised to at least 200. A natural height of 100 gives 0.5, and the card keeps its
            // own height.
            double ratio = (double) height / copy_height;
            if (ratio > 0.75)
                grid_content.setMinimumHeight(copy_height);
        }
    }

    void instrumentNameClick() {
        showToast(instrumentName);
    }

    void instrumentStateClick() {
        showToast(instrumentState);
    }

    void instrumentDetailContainerClick() {
        showToast(sample);
    }

    void runningTimeClick() {
        showToast(runningTime);
    }

    void fileNameClick() {
        showToast(fileName);
    }

    void sequenceNameClick() {
        showToast(sequenceName);
    }

    void sequenceRowClick() {
        showToast(sequenceRow);
    }

    void vialInjClick() {
        showToast(vialInj);
    }

    /**
     * Static, so it holds only the popup most recently opened by any card; dismissPopupMenu closes
     * just that one.
     */
    public static PopupMenu popupMenu;

    void imageButtonClick(View view) {
        // Pause the instrument status service on grid item detail menu click
        InstrumentStatusService.pause();

        popupMenu = new PopupMenu(context, detailButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // In demo mode every menu action only shows an error toast and still reports the
                // click as handled.
                if (preferences.isDemoMode().get()) {
                    Toast.makeText(context, context.getString(R.string.err_not_enabled), Toast.LENGTH_LONG).show();
                    return true;
                }

                switch (item.getItemId()) {

                    case R.id.menuitem_edit_instrument: {
                        InstrumentDialogFragment instrumentDialogFragment = new InstrumentDialogFragment_();
                        instrumentDialogFragment.setModifiedInstrument(InstrumentGridFragment.adapter.getItem(position));
                        // The cast requires the card to have been built with an
                        // InstrumentListActivity as its context.
                        instrumentDialogFragment.show(((InstrumentListActivity)context).getFragmentManager(),"newInstrumentDialog");
                        return true;
                    }

                    case R.id.menuitem_delete_instrument:
                        // Remove from UI, show the undo snackbar
                        showSnackBarForInstrumentUndo(position);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Resume the instrument status service on grid item detail menu dismiss
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // In demo mode the status service is not resumed when the menu closes.
                if (!preferences.isDemoMode().get()) {
                    EventBus.getDefault().post(new InstrumentStatusServiceResumeEvent());
                }
            }
        });

        popupMenu.inflate(R.menu.menu_instrument_list);
        popupMenu.show();
    }

    void showToast(TextView textView) {
        CommonView.showToastForView(textView, Gravity.TOP | Gravity.LEFT, context);
    }

    public static void dismissPopupMenu() {
        if (popupMenu != null)
            popupMenu.dismiss();
    }

    public void showSnackBarForInstrumentUndo(int selectedPosition) {
        // Removes the instrument from the adapter and passes the returned credentials, together
        // with the instrument, to the undo snackbar.
        Instrument instrument = InstrumentGridFragment.adapter.getItem(selectedPosition);
        Credentials credentials = InstrumentGridFragment.adapter.removeFromUI(instrument);

        // Reload the instrument list fragment
        ((InstrumentListActivity) context).initFragment();
        // Show the needed snackbar
        ((SnackbarListener) context).showUndoSnackbar(credentials, instrument);
        // Reload the options menu
        ((InstrumentListActivity) context).invalidateOptionsMenu();

        // Resets the list adapter's selection to item ID 0 after the removal; this step is skipped
        // when there is no list adapter.
        if(InstrumentListActivity.listAdapter != null)
            InstrumentListActivity.listAdapter.setSelectedItemID(0);
    }
}
