/*
 * Lets a member pay toward a balance. On opening, it fetches every Transgroup record for the
 * member code, sums the balances of those not waiting for approval, and shows the total. On
 * saving, it posts a new PAYMENT record through FinSysSell.postTransgroup, with a negative balance
 * and status For Approval.
 */
package com.zalbelix.eaglesapp;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PayProcess extends AppCompatActivity {

    LinearLayout layForm;
    /**
     * xCustomer takes the CUSTOMER of the last record fetched, and stays empty when none is found.
     */
    String xMemcode = "", xCustomer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_payment);
        layForm = findViewById(R.id.layForm);
        SystemUtility.addFields(layForm, new String[]{"ACTUALAMTG", "REMARKS"}, new String[]{"Amount to pay", "Reference"});
        xMemcode = getIntent().getStringExtra("MEMCODE");

        // the balance due leaves out the records that wait for approval, as the reports do
        double balance = 0;
        ArrayList<String> urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp",
                "DBaseName=allmarket&DBaseTabl=Transgroup&DBaseExte=mdb&action=get&PRIMEKEY=CUSTOMERID&CUSTOMERID=" + xMemcode);
        if (!Boolean.parseBoolean(urlresult.get(urlresult.size() - 1))) {
            // The loop stops one short of the end because the last element is the error flag, not
            // a record.
            for (int i = 0; i < urlresult.size() - 1; i++) {
                HashMap<String, String> rec = SystemUtility.getFields(urlresult.get(i));
                xCustomer = rec.get("CUSTOMER");
                // For example, balances of 300 (New) and -500 (For Approval) show a balance due of
                // 300.00, because the pending payment is skipped.
                if (!rec.get("STATUS").equalsIgnoreCase("for approval")) balance += Double.parseDouble(rec.get("BALANCEAMTG"));
            }
        }
        ((TextView) findViewById(R.id.payDue)).setText("Balance due: " + new DecimalFormat("#,##0.00").format(balance));
        findViewById(R.id.btnSave).setOnClickListener(v -> SavePayment());
    }

    private void SavePayment() {
        String amount = SystemUtility.getField(layForm, "ACTUALAMTG");
        // The leading 0 makes an empty field parse as 0, so a blank amount and a zero amount both
        // show the prompt; "500" becomes "0500", which parses as 500.
        if (Double.parseDouble("0" + amount) <= 0) {
            Toast.makeText(this, "Enter the amount to pay..", Toast.LENGTH_SHORT).show();
            return;
        }
        // A payment debits the amount and carries its negative as the balance. Paying 500 sends
        // DEBITAMTG=500, ACTUALAMTG=500 and BALANCEAMTG=-500, which lowers the sum once the
        // payment is approved.
        String transact = "&CUSTOMERID=" + xMemcode + "&CUSTOMER=" + xCustomer + "&MEMCODE=" + xMemcode + "&DESCRIPTION=Payment&TRANSTYPE=P"
                + "&CREDITAMTG=0&DEBITAMTG=" + amount + "&ACTUALAMTG=" + amount + "&BALANCEAMTG=-" + amount
                + "&REMARKS=" + SystemUtility.getField(layForm, "REMARKS") + "&STATUS=For Approval";
        // The empty code makes postTransgroup add a new record with its own code and dates.
        if (FinSysSell.postTransgroup("", "PAYMENT", transact)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
