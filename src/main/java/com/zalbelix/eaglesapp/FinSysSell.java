/*
 * Shows an editable form for one Transgroup record of the category it is started with, and loads
 * that record from the server first when a reference code is passed. Saving builds a form-encoded
 * parameter string from the fields and hands it to postTransgroup, which PayProcess also calls.
 * postTransgroup adds the fields every request shares, chooses add or update by whether the code
 * is empty, and reports the outcome in a toast. The activity closes with RESULT_OK only when the
 * server answers without the error flag.
 */
package com.zalbelix.eaglesapp;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;

public class FinSysSell extends AppCompatActivity {

    /**
     * Each column name is also the tag that addFields puts on its EditText, so getField and
     * loadFields find fields by these strings; COLUMNS and LABELS must stay the same length and in
     * matching order.
     */
    static final String[] COLUMNS = {"CUSTOMERID", "CUSTOMER", "DESCRIPTION", "ACTUALAMTG", "BALANCEAMTG"};
    static final String[] LABELS = {"Customer ID", "Customer name", "Description", "Amount", "Balance"};

    LinearLayout layForm;
    /**
     * Both come from the starting intent's extras; an empty REFECODE means a new record.
     */
    String xCategory = "", xRefecode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_sell);
        layForm = findViewById(R.id.layForm);
        SystemUtility.addFields(layForm, COLUMNS, LABELS);

        // getExtras is used without a check, so the activity must be started with both CATEGORY
        // and REFECODE extras.
        Bundle bundle = getIntent().getExtras();
        xCategory = bundle.getString("CATEGORY");
        xRefecode = bundle.getString("REFECODE");
        setTitle(xCategory);
        if (!xRefecode.isEmpty()) {
            // REFECODE is the primary key here, so the first record found fills every field named
            // in COLUMNS.
            SystemUtility.loadFields(layForm, COLUMNS, "DBaseName=allmarket&DBaseTabl=Transgroup&DBaseExte=mdb&action=get&PRIMEKEY=REFECODE&REFECODE=" + xRefecode);
        }
        findViewById(R.id.btnSave).setOnClickListener(v -> SaveTransaction());
    }

    /**
     * Requires a description and an amount; a blank balance is sent as 0.
     */
    private void SaveTransaction() {
        String amount = SystemUtility.getField(layForm, "ACTUALAMTG");
        if (SystemUtility.getField(layForm, "DESCRIPTION").isEmpty() || amount.isEmpty()) {
            Toast.makeText(this, "Enter the description and the amount..", Toast.LENGTH_SHORT).show();
            return;
        }
        String balance = SystemUtility.getField(layForm, "BALANCEAMTG");
        // A SALE gets TRANSTYPE S and puts the amount in CREDITAMTG, with 0 in DEBITAMTG. Any
        // other category, such as EXPENSE, gets TRANSTYPE P and puts it in DEBITAMTG. For example,
        // a sale of 350 yields &TRANSTYPE=S&DEBITAMTG=0&CREDITAMTG=350&ACTUALAMTG=350.
        String transact = "&CUSTOMERID=" + SystemUtility.getField(layForm, "CUSTOMERID") + "&CUSTOMER=" + SystemUtility.getField(layForm, "CUSTOMER")
                + "&DESCRIPTION=" + SystemUtility.getField(layForm, "DESCRIPTION") + "&TRANSTYPE=" + (xCategory.equals("SALE") ? "S&DEBITAMTG=0&CREDITAMTG=" : "P&CREDITAMTG=0&DEBITAMTG=")
                + amount + "&ACTUALAMTG=" + amount + "&BALANCEAMTG=" + (balance.isEmpty() ? "0" : balance) + "&STATUS=New";
        // On failure the form stays open with its values so the user can retry; postTransgroup has
        // already shown the toast.
        if (postTransgroup(xRefecode, xCategory, transact)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** Posts a Transgroup record the way FragmentClub.submitPayment builds one: a new one when refecode is empty. */
    static boolean postTransgroup(String refecode, String category, String transact) {
        // One Date feeds the new code, TRANSDATE, DATESTART and DMODIFY, so all of them agree.
        Date mydate = new Date();
        String transdatetime = (String) DateFormat.format("MM/d/yyyy HH:mm:ss", mydate), actionsub = "UPDATE";
        if (refecode.isEmpty()) {
            actionsub = "ADD";
            // New codes follow the pattern EAG, then the day as yyyyMMdd, then the counter 1
            // padded by %04d to 0001.
            refecode = "EAG" + DateFormat.format("yyyyMMdd", mydate) + String.format("%04d", 1);
            // Only new records get the owner, the chapter taken from SystemService.cChapCode, the
            // dates, the allotment code and ACTIVE; an update sends none of these.
            transact += "&OWNER=" + SystemService.OWNERWEB + "&BRANCODE=" + SystemService.cChapCode + "&TRANSDATE="
                    + DateFormat.format("MM/d/yyyy", mydate) + "&DATESTART=" + transdatetime + "&ALLOTCODE=1000&ACTIVE=T";
        }
        // Spaces are replaced with %20 after the whole string is joined, so this covers typed
        // values as well as the fixed parts.
        ArrayList<String> urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp", ("DBaseName=allmarket&DBaseTabl=transgroup"
                + "&DBaseExte=mdb&action=post&actionsub=" + actionsub + "&PRIMEKEY=REFECODE&REFECODE="
                + refecode + "&CATEGORY=" + category + "&ENCODER=" + SystemService.Memcode + "&DMODIFY=" + transdatetime + transact).replace(" ", "%20"));
        // The last element is the error flag that getURLResponse always appends or passes on; a
        // failed request also ends in true.
        boolean withError = Boolean.parseBoolean(urlresult.get(urlresult.size() - 1));
        Toast.makeText(SystemService.AppContext, withError ? "Not saved, try again.." : "Saved..", Toast.LENGTH_SHORT).show();
        return !withError;
    }
}
