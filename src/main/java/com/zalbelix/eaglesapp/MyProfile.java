/*
 * Shows a member profile form that either loads an existing member for editing (DBASEACTION
 * UPDATE) or starts a new one with the user name prefilled. Saving checks the user name and
 * surname, sends every column plus a FULL_NAME built from the name parts, looks up the chapter
 * code by chapter name, and posts to the table named by the DBASE extra. The password passes
 * through Encrip both when it is loaded and when it is saved; because ROT13/ROT5 is its own
 * inverse, one call decodes the stored value for display and the other encodes it again.
 */
package com.zalbelix.eaglesapp;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;

public class MyProfile extends AppCompatActivity {

    /**
     * These are both the field tags and the server column names; their order matches LABELS and is
     * the order in which values are sent.
     */
    static final String[] COLUMNS = {"SNAME", "GNAME", "MNAME", "XNAME", "DBIRTH", "HTOWN", "HPROVINCE", "HTELEPHONE",
            "EMAIL", "CHAPTER", "CHBATCHNUM", "CHBATCHYEAR", "USERNAME", "PASSWD"};
    static final String[] LABELS = {"Surname", "Given name", "Middle name", "Suffix", "Birthday (MM/d/yyyy)", "Town",
            "Province", "Phone", "E-mail", "Chapter", "Batch number", "Batch year", "User name", "Password"};

    /**
     * An instance is kept because Encrip is not static.
     */
    SystemUtility SysUtil = new SystemUtility();
    LinearLayout layForm;
    /**
     * All four come from the extras; cChapcode is replaced on save when the chapter lookup finds a
     * record.
     */
    String dbAction = "", dBase = "", cMemcode = "", cChapcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_profile);
        layForm = findViewById(R.id.layForm);
        SystemUtility.addFields(layForm, COLUMNS, LABELS);

        Bundle bundle = getIntent().getExtras();
        dbAction = bundle.getString("DBASEACTION");
        dBase = bundle.getString("DBASE");
        cMemcode = bundle.getString("MEMCODE");
        cChapcode = bundle.getString("CHAPCODE");
        if (dbAction.equals("UPDATE")) {
            // The member code is escaped here because it can contain spaces.
            if (SystemUtility.loadFields(layForm, COLUMNS, "DBaseName=allmem&DBaseTabl=" + dBase
                    + "&DBaseExte=mdb&action=get&PRIMEKEY=MEMCODE&MEMCODE=" + cMemcode.replace(" ", "%20"))) {
                // Runs only after a successful load. Encrip makes the stored password readable in
                // the field: for example, a stored nop678 shows as abc123.
                EditText xPassWd = layForm.findViewWithTag("PASSWD");
                xPassWd.setText(SysUtil.Encrip(xPassWd.getText().toString(), "e"));
            }
        } else {
            ((EditText) layForm.findViewWithTag("USERNAME")).setText(bundle.getString("UserId"));
        }
        findViewById(R.id.btnSave).setOnClickListener(v -> SaveProfile());
    }

    private void SaveProfile() {
        if (SystemUtility.getField(layForm, "USERNAME").isEmpty() || SystemUtility.getField(layForm, "SNAME").isEmpty()) {
            Toast.makeText(this, "Enter your user name and surname..", Toast.LENGTH_SHORT).show();
            return;
        }
        String transact = "";
        // Every column is sent, and an empty field goes as COLUMN= with no value.
        for (String column : COLUMNS) {
            String value = SystemUtility.getField(layForm, column);
            transact += "&" + column + "=" + (column.equals("PASSWD") ? SysUtil.Encrip(value, "e") : value);
        }
        // Blank name parts leave extra spaces, which trim and the " +" pattern collapse. Given
        // Juan, no middle name, Cruz and no suffix, the joined string is "Juan  Cruz " and the
        // result is "Juan Cruz".
        String fullName = SystemUtility.getField(layForm, "GNAME") + " " + SystemUtility.getField(layForm, "MNAME") + " "
                + SystemUtility.getField(layForm, "SNAME") + " " + SystemUtility.getField(layForm, "XNAME");
        transact += "&FULL_NAME=" + fullName.trim().replaceAll(" +", " ");

        // Looks up the chapter by name to get its CODE01; when nothing matches or the request
        // fails, the code from the extras is kept.
        ArrayList<String> urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp", ("DBaseName=allmem&DBaseTabl=chapters"
                + "&DBaseExte=mdb&action=get&PRIMEKEY=CHAPTER&CHAPTER=" + SystemUtility.getField(layForm, "CHAPTER")).replace(" ", "%20"));
        if (!Boolean.parseBoolean(urlresult.get(urlresult.size() - 1))) {
            cChapcode = SystemUtility.getFields(urlresult.get(0)).get("CODE01");
        }
        transact += "&CHAPCODE=" + cChapcode;
        if (dbAction.equals("ADD")) {
            // A new member code is M followed by the time to the second as yyMMddHHmmss. The
            // record goes in as For Approval, with the device's Android ID (from sysInitial) in
            // ALTDIV.
            cMemcode = "M" + DateFormat.format("yyMMddHHmmss", new Date());
            transact += "&ACTIVE=For Approval&ALTDIV=" + SystemUtility.IMEInumber;
        }
        // dbAction is passed straight through as actionsub, so ADD creates the record and UPDATE
        // changes the one keyed by cMemcode.
        urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp", ("DBaseName=allmem&DBaseTabl=" + dBase
                + "&DBaseExte=mdb&action=post&actionsub=" + dbAction + "&PRIMEKEY=MEMCODE&MEMCODE=" + cMemcode + transact).replace(" ", "%20"));
        if (Boolean.parseBoolean(urlresult.get(urlresult.size() - 1))) {
            Toast.makeText(this, "Not saved, try again..", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Saved..", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
