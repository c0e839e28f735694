/*
 * Shows one instrument as a compact row with its name, state text and state icon.
 * InstrumentItemView_ fills the fields after inflation, so bind may only be called on instances
 * built that way.
 */
package com.garbelor.clarity2go.ui.list;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.services.InstrumentService;

public class InstrumentItemView extends LinearLayout {

    /**
     * Bound from the layout but not written by bind.
     */
    TextView instrumentId;

    TextView instrumentState;

    ImageView instrumentCircleState;

    TextView instrumentName;

    private InstrumentService instrumentService = new InstrumentService();

    private Context context;

    public InstrumentItemView(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(Instrument instrument) {
        instrumentState.setText(instrument.getInstrumentState());
        instrumentName.setText(instrumentService.getInstrumentName(instrument));

        instrumentCircleState.setImageResource(instrumentService.getInstrumentStateIconImageResource(instrument));
    }
}
