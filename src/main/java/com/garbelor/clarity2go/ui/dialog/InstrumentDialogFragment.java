/*
 * Dialog that adds an instrument or edits an existing one, given its numeric id and password, and
 * saves both through ORMLite DAOs. Opening it pauses InstrumentStatusService. OK writes
 * Credentials and Instrument rows, updates the list and grid adapters, asks InstrumentListActivity
 * to show the instrument, and posts InstrumentConfigurationChangeEvent; Cancel or back posts
 * InstrumentStatusServiceResumeEvent instead. Calling setModifiedInstrument before the dialog is
 * built switches it to edit mode: init loads the stored credentials into the fields, and
 * updateInstrument compares against them. Passwords are stored together with a salted, repeatedly
 * hashed MD5 hex string.
 */
package com.garbelor.clarity2go.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.garbelor.clarity2go.R;
import com.garbelor.clarity2go.data.dao.DatabaseHelper;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.InstrumentConfigurationChangeEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusServiceResumeEvent;
import com.garbelor.clarity2go.rest.InstrumentStatusService;
import com.garbelor.clarity2go.ui.InstrumentGridFragment;
import com.garbelor.clarity2go.ui.InstrumentListActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@EFragment
public class InstrumentDialogFragment extends DialogFragment {

    private CheckBox checkbox;

    private EditText instrumentId, password;

    public static final String SALT = "Clarity|@*#$%!|";

    /**
     * Non-null means edit mode; modifiedCredentials is loaded for it in init and read by
     * updateInstrument.
     */
    Instrument modifiedInstrument;
    Credentials modifiedCredentials;

    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<Credentials, Integer> credentialsDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<Instrument, Integer> instrumentDao;

    /**
     * Must be called before onCreateDialog, since init reads it only while the dialog is built.
     */
    public void setModifiedInstrument(Instrument modifiedInstrument) {
        this.modifiedInstrument = modifiedInstrument;
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        // Cancel and onCancel post the resume event; the OK path posts
        // InstrumentConfigurationChangeEvent instead.
        InstrumentStatusService.pause();
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_instrument, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(dialogView);
        instrumentId = (EditText) dialogView.findViewById(R.id.dialogInstrumentId);
        password = (EditText) dialogView.findViewById(R.id.password);
        checkbox = (CheckBox) dialogView.findViewById(R.id.checkBoxShowPassword);

        // Runs after the EditTexts are found, since in edit mode it fills them.
        init();

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkbox.isChecked()) {
                    // Plain text shows the password; adding TYPE_TEXT_VARIATION_PASSWORD masks it
                    // again.
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty id skips saving, but the menu refresh and change event below still
                // happen.
                if (instrumentId.getText().length() > 0) {
                    if (modifiedInstrument != null) {
                        updateInstrument();
                    } else {
                        createInstrument();
                    }
                }
                getActivity().invalidateOptionsMenu();
                EventBus.getDefault().post(new InstrumentConfigurationChangeEvent());
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new InstrumentStatusServiceResumeEvent());
            }
        });
        return alertDialogBuilder.create();
    }

    private void createInstrument() {
        // parseInt throws NumberFormatException unless the field holds a valid int.
        int id = Integer.parseInt(instrumentId.getText().toString());
        Credentials credentials = new Credentials(id, password.getText().toString(),
                getMD5(password.getText().toString()));
        Instrument instrument = new Instrument(id);
        // The order id is computed before the duplicate check: with 3 rows in the instrument
        // table, the new one gets 4.
        instrument.setOrderId(getNewOrderId());

        // An existing Credentials row with this id means the instrument exists, so nothing is
        // written and only a toast is shown.
        if (credentialsDao.idExists(id)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.err_instr_exists), Toast.LENGTH_LONG).show();
        } else {
            credentialsDao.create(credentials);
            instrumentDao.create(instrument);
            addToAdapter(instrument);
            ((InstrumentListActivity) getActivity()).initFragment(id);
        }
    }

    private void updateInstrument() {
        int id = Integer.parseInt(instrumentId.getText().toString());
        String pass = password.getText().toString();
        // A changed id is handled as delete and re-create, because the id is the DAO key. The old
        // rows and adapter entry are removed before the instrument takes the new id, then it is
        // saved and added back under that id.
        if (modifiedInstrument.getId() != id) {
            if (credentialsDao.idExists(id)) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.err_instr_exists), Toast.LENGTH_LONG).show();
            } else {
                credentialsDao.deleteById(modifiedInstrument.getId());
                instrumentDao.deleteById(modifiedInstrument.getId());
                removeFromAdapter(modifiedInstrument);
                Credentials credentials = new Credentials(id, pass, getMD5(pass));
                modifiedInstrument.setId(id);
                credentialsDao.create(credentials);
                instrumentDao.create(modifiedInstrument);
                addToAdapter(modifiedInstrument);
                ((InstrumentListActivity) getActivity()).initFragment(id);
            }
        } else if (!pass.equals(modifiedCredentials.getPassword())) {
            // Same id with a new password: the credentials are updated in place and the
            // instrument's state is cleared to an empty string. The same id with the same password
            // writes nothing.
            modifiedCredentials.setPassword(pass);
            modifiedCredentials.setPasswordMd5(getMD5(pass));
            modifiedInstrument.setInstrumentState("");
            credentialsDao.update(modifiedCredentials);
            instrumentDao.update(modifiedInstrument);
            ((InstrumentListActivity) getActivity()).initFragment(modifiedCredentials.getId());
        }
    }

    private void init() {
        if (modifiedInstrument != null) {
            // Requires a Credentials row with the instrument's id. The DAOs are already set here
            // because onCreate runs before onCreateDialog.
            modifiedCredentials = credentialsDao.queryForId(modifiedInstrument.getId());
            instrumentId.setText(Integer.toString(modifiedCredentials.getId()));
            password.setText(modifiedCredentials.getPassword());
        }
    }

    // Salted MD5, re-hashed 1988 more times, returned as lowercase hex
    private static String getMD5(String password) {
        // The salt goes in front of the password before the first digest; getBytes uses the
        // platform default charset.
        password = SALT + password;
        StringBuffer md5 = new StringBuffer();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            byte[] hash = digest.digest();
            // Each round hashes only the previous 16-byte digest, not the salt or password.
            for (int i = 0; i < 1988; i++) {
                digest.update(hash);
                hash = digest.digest();
            }
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // leaving two zero-padded digits. Byte 0x0a becomes 266, then "10a", then "0a";
                // byte -1 becomes 511, then "1ff", then "ff". The 16 bytes give 32 characters.
                md5.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5.toString();
    }

    private void addToAdapter(Instrument instrument) {
        // Both adapters are static and are null when their screen does not exist; the list adapter
        // selects the new id before adding it.
        if (InstrumentListActivity.listAdapter != null) {
            InstrumentListActivity.listAdapter.setSelectedItemID(instrument.getId());
            InstrumentListActivity.listAdapter.add(instrument);
        }
        if (InstrumentGridFragment.adapter != null) {
            InstrumentGridFragment.adapter.add(instrument);
        }
    }

    private void removeFromAdapter(Instrument instrument) {
        if (InstrumentListActivity.listAdapter != null)
            InstrumentListActivity.listAdapter.remove(instrument);
        if (InstrumentGridFragment.adapter != null)
            InstrumentGridFragment.adapter.remove(instrument);
    }

    private int getNewOrderId() {
        // countOf returns a long, which is narrowed to int.
        return (int) instrumentDao.countOf() + 1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses and outside-touch cancels do not reach the negative button listener, so the
        // resume event is posted here as well.
        EventBus.getDefault().post(new InstrumentStatusServiceResumeEvent());
    }
}
