/*
 * Shows a chapter's member list and single member profiles, fetched by POST requests through
 * SystemService.getURLResponse to a server script that takes table, action and query parameters.
 * onCreate either opens one profile directly, when a member code arrives without FROMACT, or fills
 * the chapter spinner for region admins. Choosing a chapter calls LoadMemList, which builds
 * tappable table rows, and tapping a row calls ViewProfile, which renders the record as HTML in
 * the WebView. Edit and delete are offered from the profile view, and both paths end by reloading
 * the list through LoadMemList. Every request reuses the shared urlresult, RecCount and withError
 * fields, and the chapter and member codes are mirrored into SystemService.
 */
package com.zalbelix.eaglesapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

/**
 * Handles row taps through View.OnClickListener and chapter spinner choices through
 * OnItemSelectedListener, so both UI paths converge on onClick and onItemSelected here.
 */
public class MemberList extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Holds the latest server response. The code treats each element but the last as one record of
     * "KEY=value" pairs joined by ", ", and treats the last element as a "true"/"false" error
     * flag.
     */
    ArrayList<String> urlresult = new ArrayList<>();
    ArrayList<String> unPaid = new ArrayList<>();
    ScrollView sview;
    /**
     * Number of records in urlresult, i.e. its size minus the trailing flag; a 4-element response
     * gives 3, with records read from indices 0 to 2 and the flag at index 3.
     */
    Integer RecCount;
    Boolean withError;
    LinearLayout layBrowser,layList,layFinance;
    WebView webBrowser;
    Spinner ClubList,MembersList;
    /**
     * cMemcode is the member shown or acted on, cChapcode the chapter whose list is loaded, dBase
     * the table name sent as DBaseTabl, and cFull_name the name shown in the delete dialog.
     */
    String Refecode="",dBase="",cMemcode="",cChapcode="",cFull_name="";
    ArrayAdapter<String> adapter;
    Context thiscontext;

    /**
     * Kept from onCreateOptionsMenu so ViewProfile and LoadMemList can show or hide the edit and
     * delete items later.
     */
    Menu mMenu=null;
    /**
     * Three parallel lists filled in onCreate: index 0 holds chapter codes, 1 chapter names (the
     * spinner's data) and 2 regions, so one spinner position indexes all three.
     */
    ArrayList<ArrayList<String>> xChapters = new ArrayList<ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_members);

        // Lifts the StrictMode thread restrictions so the blocking getURLResponse calls made from
        // onCreate and UI callbacks are not stopped on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        thiscontext = this;

        layBrowser = findViewById(R.id.Laybrowser);
        layList   = findViewById(R.id.LayList);
        sview       = findViewById(R.id.scrollView);
        webBrowser = findViewById(R.id.browser);
        ClubList = findViewById(R.id.clubList);

        Bundle bundle = this.getIntent().getExtras();

        // Without extras no request is made and no spinner listener is attached.
        if (bundle!=null){
            String fromact = bundle.getString("FROMACT");
            cChapcode = bundle.getString("CHAPCODE");
            dBase = bundle.getString("DBASE");
            cMemcode = bundle.getString("MEMCODE");
            SystemService.cMemcode = cMemcode;
            SystemService.cChapCode = cChapcode;
            // A member code with no FROMACT extra means a direct profile view, so the chapter
            // picker is hidden.
            if (!android.text.TextUtils.isEmpty(cMemcode) && (fromact==null)){
                ClubList.setVisibility(View.GONE);
                ViewProfile(cMemcode,dBase);
            }else{
                ClubList.setVisibility(View.VISIBLE);
                ClubList.setOnItemSelectedListener(this);
                // Only region admins get a chapter list; for other users the spinner is shown but
                // given no adapter.
                if (SystemService.isAdminReg){

                    // Filters chapters to the admin's region, percent-encoding quotes and spaces;
                    // a region "North East" gives "&FilterStr=REGIONS=%27North%20East%27".
                    String xWhere = "&FilterStr=REGIONS=%27" + SystemService.uBODRegion.replace(" ", "%20") + "%27";

                    urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp", "DBaseName=allmem&DBaseTabl=chapters&DBaseExte=mdb&action=get" + xWhere + "&OrderBy=CHAPTER");
                    RecCount = urlresult.size() - 1;
                    // parseBoolean yields true only for the text "true" in any letter case, so any
                    // other final element counts as success.
                    withError = Boolean.parseBoolean(urlresult.get(RecCount));
                    if (!withError) {
                        ArrayList<String> xCodes = new ArrayList<String>();
                        ArrayList<String> xChapter = new ArrayList<String>();
                        ArrayList<String> xRegion = new ArrayList<String>();

                        for (int i = 0; i < RecCount; i++) {
                            String[] itemInfo = urlresult.get(i).split(", ");
                            String xCode = "", xChap = "", xReg = "";
                            for (int j = 0; j < itemInfo.length; j++) {
                                // Pieces with no "=", or with "=" as their first character, are
                                // skipped.
                                if (itemInfo[j].indexOf("=") > 0) {
                                    String[] vInfo = itemInfo[j].split("=");
                                    if (vInfo[0].equals("CODE01")) xCode = vInfo[1].replace("'", "");
                                    // Chapter names arrive with commas as "%44", restored here; a
                                    // literal ", " inside a value would otherwise be split as a
                                    // record separator.
                                    if (vInfo[0].equals("CHAPTER")) xChap = vInfo[1].replace("'", "").replace("%44", ",");
                                    if (vInfo[0].equals("REGIONS")) xReg = vInfo[1].replace("'", "");
                                }
                            }
                            xCodes.add(xCode);
                            xChapter.add(xChap);
                            xRegion.add(xReg);
                        }
                        xChapters.add(xCodes);
                        xChapters.add(xChapter);
                        xChapters.add(xRegion);

                        // The spinner shows chapter names, while the matching codes stay in
                        // xChapters.get(0) at the same index.
                        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, xChapters.get(1));
                        ClubList.setAdapter(adapter);

                        // Preselects the first chapter whose code or name matches SystemService
                        // and stores its code, so a match by name alone also sets cChapCode. The
                        // spinner then reports the selection to onItemSelected, which loads that
                        // chapter's members.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (xChapters.get(0).get(i).equals(SystemService.cChapCode) || (adapter.getItem(i).equals(SystemService.cChapter))) { ClubList.setSelection(i); SystemService.cChapCode=xChapters.get(0).get(i); break;}
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onStart() {
            super.onStart();
            // Marks this activity as "MAIN" in SystemService and refreshes the network status each
            // time the activity starts.
            SystemService.actRunning = "MAIN";
            SystemService.isNetConnected = SystemService.isNetStatus(getApplication());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);

        // All actions except close start hidden; ViewProfile shows edit and delete only once a
        // profile is displayed and the user is permitted.
        menu.findItem(R.id.action_photo).setVisible(false);
        menu.findItem(R.id.action_activate).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);

        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            finish();
        }else if (id==R.id.action_edit) {
            Toast.makeText(MemberList.this, "Wait for the form to load..", Toast.LENGTH_SHORT).show();
            // MyProfile opens in UPDATE mode for the current member; request code 101 is what
            // onActivityResult checks before reloading the list.
            Intent actForm = new Intent(this, MyProfile.class);
            actForm.putExtra("DBASEACTION","UPDATE");
            actForm.putExtra("MEMCODE", cMemcode);
            actForm.putExtra("CHAPCODE", cChapcode);
            actForm.putExtra("DBASE", dBase);
            startActivityForResult(actForm, 101);
        }
        else if (id==R.id.action_delete) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this) ;
            // The dialog can only be closed with its buttons, not by back or an outside tap.
            alertDialogBuilder.setCancelable(false) ;
            alertDialogBuilder.setTitle("Delete Profile");
            alertDialogBuilder.setMessage("User Id: " + cFull_name);
            alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) { }
            });
            alertDialogBuilder.setPositiveButton("DELETE NOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    String xKey = cMemcode;
                    // The member code is sent both as REFECODE and MEMCODE, with PRIMEKEY naming
                    // MEMCODE as the key column.
                    String xQRStr = "&PRIMEKEY=" + "MEMCODE" + "&OWNER=" + SystemService.OWNERWEB + "&REFECODE=" + xKey + "&MEMCODE=" + xKey;
                    // Only spaces are encoded; other characters in the key pass through unchanged.
                    xQRStr = xQRStr.replace(" ","%20");
                    urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmem&DBaseTabl=" + dBase + "&DBaseExte=mdb&action=DELETE&actionsub=delete" + xQRStr);
                    RecCount = urlresult.size() - 1;
                    withError = Boolean.parseBoolean(urlresult.get(RecCount));
                    // After a successful delete the current chapter's list is rebuilt, which also
                    // hides edit and delete again.
                    if (!withError) {
                        Toast.makeText(getApplicationContext(), "Deleted " + cFull_name,Toast.LENGTH_SHORT) .show();
                        LoadMemList(dBase, cChapcode);
                    }

                }});
            alertDialogBuilder.show();
        }
        return true;
    }

    /**
     * Fetches the members of one chapter from table dbasetable and replaces layList's content with
     * one row per member. An empty actcode drops the WHERE clause and requests the whole table,
     * and "maxrec=10" is passed to the server with the query.
     */
    private void LoadMemList(String dbasetable, String actcode){

        String xIniQkey  = "&QueryStr=" + "SELECT CHAPCODE,MEMCODE,FULL_NAME,SNAME,GNAME,MNAME,XNAME,HTOWN,OPROVINCE,REMARKS,ACTIVE FROM " + dbasetable;
        String xKey = ""; if (!actcode.isEmpty()) xKey = " WHERE CHAPCODE" + "='" + actcode + "'"  ;
        // All spaces in the query become %20; for example, actcode "C1" makes the string end with
        // "WHERE%20CHAPCODE='C1'%20ORDER%20BY%20SNAME,GNAME".
        String xQRStr = (xIniQkey + xKey + " ORDER BY SNAME,GNAME").replace(" ","%20");
        urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmem&DBaseTabl=" + dbasetable + "&DBaseExte=mdb&action=get&maxrec=10" + xQRStr);
        RecCount = urlresult.size() - 1;
        withError= Boolean.parseBoolean(urlresult.get(RecCount));
        if (!withError) {

            TableLayout tblLayout = new TableLayout(this);
            // Old rows are removed before the new table is added, so repeated loads do not stack
            // tables.
            layList.removeAllViews();

            String xMemcode, xFullName, xHTown, xActive;
            // Counts only the rows actually added, and drives the colour alternation below.
            double nRow = 0;
            for (int i = 0; i < RecCount; i++) {
                String[] itemInfo = urlresult.get(i).split(", ");
                Integer mView = 0;
                xMemcode = ""; xFullName = ""; xHTown = ""; xActive = "";
                for (int j = 0; j < itemInfo.length; j++) {
                    if (itemInfo[j].indexOf("=") > 0) {
                        String[] vInfo = itemInfo[j].split("=");
                        if (vInfo[0].equals("MEMCODE")) xMemcode = vInfo[1].replace("'", "");
                        if (vInfo[0].equals("FULL_NAME")) xFullName = vInfo[1].replace("'", "").replace("%44", ",");
                        if (vInfo[0].equals("GNAME")) vInfo[1].replace("'", "");
                        if (vInfo[0].equals("SNAME")) vInfo[1].replace("'", "");
                        if (vInfo[0].equals("MNAME")) vInfo[1].replace("'", "");
                        if (vInfo[0].equals("XNAME")) vInfo[1].replace("'", "");
                        if (vInfo[0].equals("HTOWN")) xHTown = vInfo[1].replace("'", "");
                        if (vInfo[0].equals("HPROVINCE")) vInfo[1].replace("'", "");
                        if (vInfo[0].equals("REMARKS")) vInfo[1].replace("'", "");
                        if (vInfo[0].equals("ACTIVE")) xActive = vInfo[1].replace("'", "");

                    }
                }

                // Records without a MEMCODE produce no row and do not advance the row count.
                if (xMemcode!=""){
                    mView = dbasetable.equals("members") ? 1 : 2; //1 for members, 2 for any other table
                    TableRow tblRow = new TableRow(this);
                    tblRow.setOnClickListener(this);
                    // The id is 1 or 2, which is what onClick's id check relies on to treat the
                    // view as a member row.
                    tblRow.setId(mView);
                    // The transition name carries the member code, which onClick passes to
                    // ViewProfile.
                    tblRow.setTransitionName(xMemcode);
                    // Rows whose ACTIVE status is "for approval", in any letter case, are put in
                    // the hovered state; all others are not.
                    tblRow.setHovered(xActive.toLowerCase().equals("for approval"));
                    tblRow.setClickable(true);

                    nRow += 1;

                    // alternate the row colours
                    double nHalf = (nRow/2);
                    // Even rows get the teal-tinted colour and odd rows grey: row 1 gives 0.5,
                    // which is not whole, so grey; row 2 gives 1.0, so teal.
                    if (nHalf==(int) nHalf){
                        tblRow.setBackgroundColor(Color.argb(50,100,200,200));
                    }else {
                        tblRow.setBackgroundColor(Color.argb(50,200,200,200));
                    }

                    LinearLayout  layMain = new LinearLayout(this);
                    layMain.setOrientation(LinearLayout.HORIZONTAL) ;

                    TextView txtv = new TextView(this);
                    txtv.setText(xFullName);
                    txtv.setTextSize(18);
                    txtv.setPadding(20,30,10,30);// in pixels (left, top, right, bottom)
                    txtv.setGravity(Gravity.LEFT);
                    layMain.addView(txtv);

                    TextView txtv1 = new TextView(this);
                    txtv1.setText(xHTown);
                    txtv1.setTextSize(18);
                    txtv1.setPadding(20,5,10,5);// in pixels (left, top, right, bottom)
                    layMain.addView(txtv1);
                    txtv1.setGravity(Gravity.RIGHT);

                    tblRow.addView(layMain);
                    tblLayout.addView(tblRow);
                }

            }

            layList.addView(tblLayout);
            layList.setVisibility(View.VISIBLE);
            webBrowser.setVisibility(View.GONE);
            // mMenu can still be null if the list loads before the options menu is created; the
            // catch ignores that.
            try{
                mMenu.findItem(R.id.action_delete).setVisible(false);
                mMenu.findItem(R.id.action_edit).setVisible(false);
            }catch (Exception E){ }

        } else{
            // On a failed request the list is just emptied and the WebView is left as it was.
            layList.removeAllViews();
        }

    }

    private void ViewProfile(String actcode, String query){

        // Posts the lookup to run 300 ms later through a Handler on the calling thread's looper.
        // It fetches the member with code actcode from table query and shows it as an HTML table
        // in the WebView instead of the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String xIniQkey  = "&QueryStr=" + "SELECT CHAPCODE,MEMCODE,FULL_NAME,SNAME,GNAME,MNAME,XNAME,DBIRTH,HTOWN,HPROVINCE,CHAPTER," + "CHBATCHNUM,CHBATCHYEAR,REMARKS,ACTIVE FROM " + query;
                // An empty actcode drops the WHERE clause, so every record in the table would be
                // rendered.
                String xKey = ""; if (!actcode.isEmpty()) xKey = " WHERE MEMCODE" + "='" + actcode + "'"  ;
                String xQRStr = (xIniQkey + xKey + " ORDER BY SNAME,GNAME").replace(" ","%20");
                urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmem&DBaseTabl=" + query + "&DBaseExte=mdb&action=get&maxrec=10" + xQRStr);
                RecCount = urlresult.size() - 1;
                withError= Boolean.parseBoolean(urlresult.get(RecCount));
                if (!withError) {

                    String xMemcode, xFullName,xBirthday,xHTown,xHProvince, xChapter,xBatchNum, xBatchYear,xRemarks,xHPhone,xActive,xUrlCode="", myHtml = "", htmlBody = "";
                    for (int i = 0; i < RecCount; i++) {
                        String[] itemInfo = urlresult.get(i).split(", ");
                        xMemcode = ""; xFullName = ""; xBirthday= ""; xHTown = ""; xHProvince = ""; xChapter = "";xBatchNum = ""; xBatchYear = "";xRemarks = ""; xHPhone = ""; xActive = "";
                        for (int j = 0; j < itemInfo.length; j++) {
                            if (itemInfo[j].indexOf("=") > 0) {
                                String[] vInfo = itemInfo[j].split("=");
                                if (vInfo[0].equals("MEMCODE")) xMemcode = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("FULL_NAME")) xFullName = vInfo[1].replace("'", "").replace("%44", ",");
                                if (vInfo[0].equals("GNAME")) vInfo[1].replace("'", "");
                                if (vInfo[0].equals("SNAME")) vInfo[1].replace("'", "");
                                if (vInfo[0].equals("MNAME")) vInfo[1].replace("'", "");
                                if (vInfo[0].equals("XNAME")) vInfo[1].replace("'", "");

                                if (vInfo[0].equals("DBIRTH")) xBirthday= (vInfo[1].replace("'", "") );
                                if (vInfo[0].equals("HTOWN")) xHTown = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("HPROVINCE")) xHProvince = vInfo[1].replace("'", "");

                                if (vInfo[0].equals("HTELEPHONE")) xHPhone = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("CHAPTER")) xChapter = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("CHBATCHNUM")) xBatchNum = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("CHBATCHYEAR")) xBatchYear = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("REMARKS")) xRemarks = vInfo[1].replace("'", "");
                                if (vInfo[0].equals("ACTIVE")) xActive = vInfo[1].replace("'", "");

                            }
                        }
                        if (xMemcode!=""){
                            // a new member starts a new heading
                            if (!xUrlCode.equals(xMemcode)){
                                htmlBody +=  "<table width='100%'><tr><td style='border-bottom: 2px solid black' colspan=2><hr><h3>" + xFullName +  "</h3></td></tr>";
                                xUrlCode = xMemcode;
                            }
                            // '#' characters are stripped from the birthday value before display.
                            htmlBody += "<tr><td>Birthday:</td><td>" + xBirthday.replace("#","") + "</td></tr>";
                            htmlBody += "<tr><td>Town:</td><td>" + xHTown + "</td></tr>";
                            htmlBody += "<tr><td>Province:</td><td>" + xHProvince + "</td></tr>";
                            htmlBody += "<tr><td>Phone:</td><td>" + xHPhone + "</td></tr>";
                            htmlBody += "<tr><td>Chapter:</td><td>" + xChapter + "</td></tr>";
                            htmlBody += "<tr><td>Batch Number:</td><td>" + xBatchNum + "</td></tr>";
                            htmlBody += "<tr><td>Batch Year:</td><td>" + xBatchYear + "</td></tr>";
                            htmlBody += "<tr><td>Remarks:</td><td>" + xRemarks + "</td></tr>";
                            htmlBody += "<tr><td>Status:</td><td>" + xActive + "</td></tr>";

                        }
                        // After the loop cFull_name holds the last record's name, which the delete
                        // dialog shows.
                        cFull_name = xFullName;
                    }
                    // When no record had a member code, nothing on screen or in the menu changes.
                    if (htmlBody != "") {
                        myHtml = htmlBody + "</table>";
                        webBrowser.loadData(myHtml, "text/html", "utf-8");
                        webBrowser.setPadding(20, 30, 10, 30);
                        layList.setVisibility(View.GONE);
                        webBrowser.setVisibility(View.VISIBLE);
                        mMenu.findItem(R.id.action_delete).setVisible(false);
                        mMenu.findItem(R.id.action_edit).setVisible(false);
                        // Edit and delete appear only for admins, or when the shown profile is the
                        // signed-in member's own.
                        if (SystemService.isAdmins || SystemService.Memcode.equals(actcode)){
                            mMenu.findItem(R.id.action_delete).setVisible(true);
                            mMenu.findItem(R.id.action_edit).setVisible(true);
                        }
                        // cMemcode now refers to the shown member, so edit and delete act on that
                        // member.
                        cMemcode = actcode;
                    }
                }

        }
        },300);

    }

    @Override //opens the profile of a tapped member row
    public void onClick(View view) {
        // Rows built by LoadMemList carry id 1 or 2, so views with larger ids are ignored.
        if (view.getId()<=2){
            ViewProfile(view.getTransitionName(), dBase);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the edit request; the list is reloaded whatever result MyProfile returned.
        if(requestCode==101) {
            LoadMemList(dBase, cChapcode);
        }
    }

    /**
     * Re-anchors the top of view edtfrom to the bottom of view edtto inside the ConstraintLayout
     * layoutId. The layout's current constraints are cloned first, so the others are kept when the
     * set is applied.
     */
    public void setBottomToTop(int layoutId, int edtfrom, int edtto) {
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = findViewById(layoutId);
        constraintSet.clone(constraintLayout);
        constraintSet.connect(edtfrom, ConstraintSet.TOP, edtto, ConstraintSet.BOTTOM );
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId()==R.id.clubList) {
            // Switches from the profile view back to the list before loading.
            layList.setVisibility(View.VISIBLE);
            webBrowser.setVisibility(View.GONE);
            // The spinner position maps to a chapter code through xChapters index 0, and the code
            // is saved both here and in SystemService.
            cChapcode = SystemService.cChapCode = xChapters.get(0).get(position);
            LoadMemList(dBase, SystemService.cChapCode);
        }
    }
    /**
     * Losing the selection leaves the current list as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
