package com.zalbelix.eaglesapp;

import android.content.Context;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import static com.zalbelix.eaglesapp.SystemService.*;

public class SystemUtility {

    public static String IMEInumber = "";

    public void sysInitial(Context context) {
        AppContext = context;
        ServerURL = context.getString(R.string.server_url);
        IMEInumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Reads the first record that SQL finds into the member fields of SystemService; clears them when none. */
    public static void getMemInfo(Context context, String source, String table, String SQL) {
        ArrayList<String> urlresult = getURLResponse("POST", "WebGenAndroid.asp",
                ("DBaseName=allmem&DBaseTabl=" + table + "&DBaseExte=mdb&action=get&QueryStr=" + SQL).replace(" ", "%20"));
        boolean withError = Boolean.parseBoolean(urlresult.get(urlresult.size() - 1));
        HashMap<String, String> rec = withError ? new HashMap<String, String>() : getFields(urlresult.get(0));
        Memcode = rec.getOrDefault("MEMCODE", "");
        GName = rec.getOrDefault("GNAME", "");
        SName = rec.getOrDefault("SNAME", "");
        HTown = rec.getOrDefault("HTOWN", "");
        uEmail = rec.getOrDefault("EMAIL", "");
        uUsername = rec.getOrDefault("USERNAME", "");
        cUsername = uUsername;
        cPasswd = rec.getOrDefault("PASSWD", "");
        uRights = rec.getOrDefault("RIGHTS", "");
        uAmount = rec.getOrDefault("AMOUNT", "");
        uActive = rec.getOrDefault("ACTIVE", "");
        uMemType = rec.getOrDefault("MEMTYPE", "");
        uChapCode = rec.getOrDefault("CHAPCODE", "");
        cChapter = rec.getOrDefault("CHAPTER", "");
        uBODRegion = rec.getOrDefault("BODREGION", "");
        cFull_Name = rec.getOrDefault("FULL_NAME", "");
    }

    /** The logged-in member becomes the one the pages work on. */
    public void LoadInfotoUser() {
        cMemcode = Memcode;
        cChapCode = uChapCode;
    }

    /** ROT13 on letters and ROT5 on digits: the same call encodes and decodes. */
    public String Encrip(String text, String mode) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') c = (char) ('a' + (c - 'a' + 13) % 26);
            else if (c >= 'A' && c <= 'Z') c = (char) ('A' + (c - 'A' + 13) % 26);
            else if (c >= '0' && c <= '9') c = (char) ('0' + (c - '0' + 5) % 10);
            out.append(c);
        }
        return out.toString();
    }

    /** One record of the server's answer, FIELD='value', ..., as a map of its values. */
    public static HashMap<String, String> getFields(String record) {
        HashMap<String, String> fields = new HashMap<String, String>();
        for (String field : record.split(", ")) {
            int xEQ = field.indexOf("=");
            if (xEQ > 0) fields.put(field.substring(0, xEQ), field.substring(xEQ + 1).replace("'", "").replace("%44", ","));
        }
        return fields;
    }

    /** Adds one text field a column to a form, before its last view (the button), tagged with the column's name. */
    public static void addFields(LinearLayout layForm, String[] columns, String[] labels) {
        for (int i = 0; i < columns.length; i++) {
            EditText edit = new EditText(layForm.getContext());
            edit.setHint(labels[i]);
            edit.setTag(columns[i]);
            layForm.addView(edit, layForm.getChildCount() - 1);
        }
    }

    /** Fills a form's fields from the first record that the server finds for params; false when it finds none. */
    public static boolean loadFields(LinearLayout layForm, String[] columns, String params) {
        ArrayList<String> urlresult = getURLResponse("POST", "WebGenAndroid.asp", params);
        if (Boolean.parseBoolean(urlresult.get(urlresult.size() - 1))) return false;
        HashMap<String, String> rec = getFields(urlresult.get(0));
        for (String column : columns) {
            ((EditText) layForm.findViewWithTag(column)).setText(rec.get(column));
        }
        return true;
    }

    public static String getField(LinearLayout layForm, String column) {
        return ((EditText) layForm.findViewWithTag(column)).getText().toString().trim();
    }
}
