/*
 * Shows financial reports for one member or for a whole club in an embedded WebView. Admins get
 * spinners to pick a chapter and a member, and buttons open payment and transaction-entry screens.
 * Every server call goes through SystemService.getURLResponse, which returns records as
 * "KEY=value, KEY=value" strings followed by a final error-flag element. Each method parses that
 * reply into parallel lists or HTML table rows. The chosen chapter and member live in
 * SystemService static fields (cChapCode, cMemcode), so a spinner choice changes what the next
 * LoadPage queries. In the full transaction list, a tapped row is reported back through a
 * JavaScript bridge that arms the edit button. Creating the view can also post a yearly membership
 * fee entry for the current member.
 */
package com.zalbelix.eaglesapp.UIFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalbelix.eaglesapp.FinSysSell;
import com.zalbelix.eaglesapp.MemberList;
import com.zalbelix.eaglesapp.PayProcess;
import com.zalbelix.eaglesapp.R;
import com.zalbelix.eaglesapp.SystemService;
import com.zalbelix.eaglesapp.databinding.FragmentClubBinding;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Listens to both spinners itself; onItemSelected tells them apart by view id, while their tags
 * "CLUB" and "MEMBERS" are only set here.
 */
public class FragmentClub extends Fragment implements AdapterView.OnItemSelectedListener {

    private WebView webView;
    /**
     * This property is only valid between onCreateView and
     * onDestroyView.
     */
    private FragmentClubBinding binding;

    /**
     * Bridge object exposed to page scripts as "ScriptClub". The table rows built by LoadPage call
     * it through the injected editRecord function.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public String onButtonClick(String categorys, String refecode) {
            // WebView calls JavascriptInterface methods on its own background thread, so the field
            // updates and button changes are posted to the button's UI thread rather than done
            // here.
            btnEditItem.post(new Runnable() {
                @Override
                public void run() {
                    xCateg = categorys;
                    xRefecode = refecode;
                    // The edit button is armed only when the tapped row carried a reference code;
                    // a row with an empty REFECODE leaves it disabled.
                    btnEditItem.setEnabled(!xRefecode.isEmpty());
                    btnEditItem.refreshDrawableState();
                }
            });
            // Returns the category at once, before the posted runnable has run, so the script gets
            // no sign of whether the button state changed.
            return categorys;
        }
    }

    View rootView;
    Spinner ClubList, MembersList;
    WebView webBrowser;
    TextView payNote;
    Button btnBuy,btnSell,btnEditItem,btnPayBal;
    LinearLayout LayClubMenu;
    LinearLayout layList,layFinance,layBrow;

    /**
     * Shared reply buffer: every request in this class overwrites it, including the delayed one in
     * LoadPage, so each method reads it right after its own call.
     */
    ArrayList<String> urlresult = new ArrayList<String>();
    ArrayList<String> unPaid = new ArrayList<String>();

    /**
     * RecCount is the index of the trailing error flag, which also equals the number of data
     * records before it; withError holds that flag parsed as a boolean.
     */
    Integer RecCount;
    Boolean withError;
    ArrayAdapter<String> adapter;
    /**
     * Formats group and grand totals with grouping and two decimals, e.g. 1234.5 becomes
     * "1,234.50".
     */
    DecimalFormat Decformat = new DecimalFormat("#,##0.00");
    /**
     * Parallel lists filled in onCreateView: index 0 holds chapter codes, 1 holds chapter names
     * (the spinner's items), 2 holds regions. Position i in the spinner maps to element i of each
     * list.
     */
    ArrayList<ArrayList<String>> xChapters = new ArrayList<ArrayList<String>>();
    /**
     * Parallel lists rebuilt by LoadMemberList: index 0 holds member codes, 1 holds display names.
     * Its size also decides whether member report groups get a title.
     */
    ArrayList<ArrayList<String>> xMembers = new ArrayList<ArrayList<String>>();
    /**
     * Category and reference of the last row tapped in the full transaction list; btnEditItem
     * passes them to FinSysSell.
     */
    public String xCateg = "", xRefecode = "";

    private Menu currmenu;
    boolean isgood = false;

    /**
     * Inflates the view, wires every control, and for regional admins fills the chapter spinner.
     * It hides features for unpaid non-admins and ends by running submitPayment for the current
     * member.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        binding = FragmentClubBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("oREFECODE");
        }

        layFinance = rootView.findViewById(R.id.layFinance);
        LayClubMenu = rootView.findViewById(R.id.LayClubMenu);

        ClubList = rootView.findViewById(R.id.clubList);
        ClubList.setOnItemSelectedListener(this);
        ClubList.setTag("CLUB");
        MembersList = rootView.findViewById(R.id.memberList);
        MembersList.setOnItemSelectedListener(this);
        MembersList.setTag("MEMBERS");

        webBrowser = rootView.findViewById(R.id.browser);
        // The rendered report pages rely on script for the row click handler, so JavaScript must
        // be on before any loadData.
        webBrowser.getSettings().setJavaScriptEnabled(true);
        webBrowser.addJavascriptInterface(new WebAppInterface(), "ScriptClub");

        payNote = rootView.findViewById(R.id.payNote);
        btnBuy = rootView.findViewById(R.id.btnBuy);
        btnSell = rootView.findViewById(R.id.btnSell);
        btnEditItem = rootView.findViewById(R.id.btnEditItem);

        // Buy, sell and edit buttons start hidden; ViewReports shows them only in the club views
        // and for the right roles.
        btnSell.setVisibility(View.GONE);
        btnBuy.setVisibility(View.GONE);
        btnEditItem.setVisibility(View.GONE);



        // Starts from the user's own chapter; the loop below may replace it with the code of the
        // matched spinner entry.
        SystemService.cChapCode = SystemService.uChapCode;
        if (SystemService.isAdminReg){

            // Filter value is built by hand in URL form: %27 is a quote and spaces in the region
            // become %20, so a region such as "North East" is sent as North%20East.
            String xFilter = "&FilterStr=REGIONS=%27"+SystemService.uBODRegion.replace(" ", "%20")+"%27";
            urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmem&DBaseTabl=chapters&DBaseExte=mdb&action=get" + xFilter + "&OrderBy=CHAPTER");
            // The reply's last element is the error flag, so the record count is size minus one,
            // and that last element is parsed as the flag.
            RecCount = urlresult.size()-1;
            withError = Boolean.parseBoolean(urlresult.get(RecCount));
            if (!withError) {

                String chapcode = "", chapter = "", regions="";
                ArrayList<String> xValCHAPCODE = new ArrayList<String>();
                ArrayList<String> xValCHAPTER = new ArrayList<String>();
                ArrayList<String> xValREGIONS = new ArrayList<String>();

                for (int x = 0; x < RecCount; x++) {
                    // Each record is "KEY='value'" pairs joined by ", "; indexOf("=") > 0 skips
                    // fragments with no key before the equals sign.
                    String[] fields = urlresult.get(x).split(", ");
                    chapcode = "";
                    chapter = "";
                    regions = "";
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].indexOf("=") > 0) {
                            String[] meminfo = fields[i].split("=");
                            if ("CODE01".equals(meminfo[0])) {
                                chapcode = meminfo[1].replace("'", "");
                            }
                            if ("CHAPTER".equals(meminfo[0])) {
                                // Commas inside chapter names arrive encoded as %44 because a raw
                                // comma would be split as a field separator. For example,
                                // CHAPTER='North%44 Bay' becomes "North, Bay".
                                chapter = meminfo[1].replace("'", "").replace("%44", ",");
                            }
                            if ("REGIONS".equals(meminfo[0])) {
                                regions = meminfo[1].replace("'", "");
                            }
                        }
                    }
                    // A value is added for every record even when a key is missing (as an empty
                    // string), which keeps the three lists the same length and aligned by index.
                    xValCHAPCODE.add(chapcode);
                    xValCHAPTER.add(chapter);
                    xValREGIONS.add(regions);
                }

                xChapters.add(xValCHAPCODE);
                xChapters.add(xValCHAPTER);
                xChapters.add(xValREGIONS);
                // The spinner shows chapter names from index 1. A selected position is mapped back
                // to a code through index 0.
                adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, xChapters.get(1));
                ClubList.setAdapter(adapter);

                for (int x = 0; x < adapter.getCount(); x++) {
                    // Picks the first entry whose code matches cChapCode or whose name matches
                    // SystemService.cChapter. It then copies that entry's code into cChapCode so a
                    // match by name still leaves a code selected.
                    if (xChapters.get(0).get(x).equals(SystemService.cChapCode) || adapter.getItem(x).equals(SystemService.cChapter)) {
                        ClubList.setSelection(x);
                        SystemService.cChapCode = xChapters.get(0).get(x);
                        break;
                    }
                }
            }
        }

        Button memFS = rootView.findViewById(R.id.memFSReport);
        memFS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewReports("Member","",SystemService.cMemcode);
            }
        });

        Button clubFS = rootView.findViewById(R.id.clubFSReport);
        clubFS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arms the edit button as a "Details" toggle before showing the club summary. Its
                // click handler switches to the full list on the next press.
                btnEditItem.setEnabled(true);
                btnEditItem.setText("Details");
                ViewReports("Club","","");
            }
        });

        btnPayBal = rootView.findViewById(R.id.btnPayBal);
        btnPayBal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getContext(), PayProcess.class);
                myIntent.putExtra("AppForm", "PAYMENT");
                myIntent.putExtra("MEMCODE",SystemService.cMemcode );
                startActivity(myIntent);
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getContext(), FinSysSell.class);
                myIntent.putExtra("CATEGORY", "EXPENSE");
                myIntent.putExtra("REFECODE", "");
                // Buy and sell share request code 112 and edits use 111. onActivityResult reloads
                // the full club list for both codes.
                startActivityForResult(myIntent, 112);
            }
        });

        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getContext(), FinSysSell.class);
                myIntent.putExtra("CATEGORY", "SALE");
                myIntent.putExtra("REFECODE", "");
                startActivityForResult(myIntent, 112);
            }
        });

        btnEditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button has two modes keyed on its text. "Details" switches to the full
                // transaction list, changes the text to "Edit" and disables the button until a row
                // is tapped. In "Edit" mode it opens FinSysSell for the tapped row's category and
                // reference.
                if (btnEditItem.getText().equals("Details")){
                    btnEditItem.setText("Edit");
                    btnEditItem.setEnabled(false);
                    ViewReports("Club","ALL","");
                }
                else if (!xRefecode.equals("")) {
                    Intent myIntent = new Intent(getContext(), FinSysSell.class);
                    myIntent.putExtra("CATEGORY", xCateg);
                    myIntent.putExtra("REFECODE", xRefecode);
                    startActivityForResult(myIntent, 111);
                }
            }
        });

        // Members who have not paid and are not admins lose both report buttons, the spinners and
        // the club menu, and see only a static notice in the WebView.
        if (!SystemService.isMemPaid && !SystemService.isAdmins){
            memFS.setEnabled(false);
            clubFS.setEnabled(false);
            ClubList.setVisibility(View.GONE);
            MembersList.setVisibility(View.GONE);
            LayClubMenu.setVisibility(View.GONE);
            webBrowser.loadData("<center style='font-size:24px;'>You have no rights to use this page, update your account by paying your club obligations to use all features or Contact your Club Secretary to activate your account<br><br><button style='transform: scale(1.5);'>UPDATE NOW</button></center>","text/html", "utf-8" );
        }

        // Runs the yearly fee check for cMemcode each time the view is created; its boolean result
        // is not used here.
        submitPayment("SALE");
        return rootView;
    }

    /**
     * Reloads the member spinner with members of the given chapter, ordered by full name. Only
     * admins trigger the request; for others the spinner keeps its old adapter.
     */
    private void LoadMemberList(String chapcode){
        if (SystemService.isAdmins) {

            String xFilter = "&FilterStr=CHAPCODE=%27" + chapcode+"%27%20";
            urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp", "DBaseName=allmem&DBaseTabl=members&DBaseExte=mdb&action=get" + xFilter + "&OrderBy=FULL_NAME");
            RecCount = urlresult.size() - 1;
            // Cleared before the error check so a failed reply leaves no members from the previous
            // chapter.
            xMembers.clear();

            withError = Boolean.parseBoolean(urlresult.get(RecCount));
            if (!withError) {
                String chapcode1 = "", memcode = "", memname = "", xgname = "", xmname = "", xsname = "", xxname = "";
                ArrayList<String> xVALCODE = new ArrayList<String>();
                ArrayList<String> xVALNAME = new ArrayList<String>();

                for (int x = 0; x < RecCount; x++) {
                    String[] fields = urlresult.get(x).split(", ");
                    chapcode1 = "";
                    memcode = "";
                    memname = "";
                    xgname = "";
                    xmname = "";
                    xsname = "";
                    xxname = "";
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].indexOf("=") > 0) {
                            String[] meminfo = fields[i].split("=");
                            if ("CHAPCODE".equals(meminfo[0])) {
                                chapcode1 = meminfo[1].replace("'", "");
                            }
                            if ("MEMCODE".equals(meminfo[0])) {
                                memcode = meminfo[1].replace("'", "");
                            }
                            if ("FULL_NAME".equals(meminfo[0])) {
                                memname = meminfo[1].replace("'", "").replace("%44", ",");
                            }
                            if ("GNAME".equals(meminfo[0])) {
                                xgname = meminfo[1].replace("'", "");
                            }
                            if ("MNAME".equals(meminfo[0])) {
                                xmname = meminfo[1].replace("'", "");
                            }
                            if ("SNAME".equals(meminfo[0])) {
                                xsname = meminfo[1].replace("'", "");
                            }
                            if ("XNAME".equals(meminfo[0])) {
                                xxname = meminfo[1].replace("'", "");
                            }
                        }
                    }
                    // Codes and names are added in step so spinner position i maps to member code
                    // i. For example, GNAME Ana, MNAME Luz, SNAME Reyes and an empty XNAME give
                    // "Ana L. Reyes ".
                    xVALCODE.add(memcode);
                    // Middle initial only when a middle name exists
                    xVALNAME.add(xgname + " " + (xmname.isEmpty() ? "" : xmname.substring(0, 1) + ". ") + xsname + " " + xxname);
                    if (SystemService.Memcode.equals(memcode)) {

                    }
                }
                // Index 0 must be the codes and index 1 the names; onItemSelected reads codes from
                // index 0 by spinner position.
                xMembers.add(xVALCODE);
                xMembers.add(xVALNAME);
                try {
                    // Uses rootView's context rather than getContext(), so the adapter can be
                    // built from the view this fragment inflated.
                    adapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_dropdown_item, xMembers.get(1));
                    MembersList.setAdapter(adapter);

                    for (int x = 0; x < xMembers.size(); x++) {
                    }
                } catch (Exception e) {
                    // Shows the member list count in a toast, then rethrows so the failure is not
                    // silently ignored.
                    Toast.makeText(getContext(), "Error loading record.." + xMembers.size(), Toast.LENGTH_SHORT).show();
                    throw new RuntimeException(e);
                }
            } else {
                // On a server error the spinner is emptied instead of showing the previous
                // chapter's members.
                MembersList.setAdapter(null);
            }
        }
    }

    /**
     * Schedules the report load, then sets which controls are visible. "Member" shows the spinners
     * by role plus the pay note and pay button. Any other presentation shows the club view, where
     * options "ALL" also shows buy and sell.
     */
    private void ViewReports(String presentation, String options, String memcode){

        // LoadPage only posts a delayed task, so the visibility changes below take effect before
        // the report arrives. LoadPage may change LayClubMenu again once the balance is known.
        LoadPage(rootView,presentation,memcode,options);
        if (presentation.equals("Member")){

            if (SystemService.isAdminReg) {
                ClubList.setVisibility(View.VISIBLE);
            }
            if (SystemService.isAdmins) {
                MembersList.setVisibility(View.VISIBLE);
            }
            btnSell.setVisibility(View.GONE);
            btnBuy.setVisibility(View.GONE);
            btnEditItem.setVisibility(View.GONE);
            payNote.setVisibility(View.VISIBLE);
            btnPayBal.setVisibility(View.VISIBLE);
        }
        else {
            // In club views the menu is hidden first and shown again only for treasurers or
            // cashiers, together with the edit button.
            ClubList.setVisibility(View.GONE);
            MembersList.setVisibility(View.GONE);
            if (options.equals("ALL")){
                btnSell.setVisibility(View.VISIBLE);
                btnBuy.setVisibility(View.VISIBLE);
            }
            else{
                btnSell.setVisibility(View.GONE);
                btnBuy.setVisibility(View.GONE);
            }
            payNote.setVisibility(View.GONE);
            btnPayBal.setVisibility(View.GONE);
            LayClubMenu.setVisibility(View.GONE);
            if (SystemService.isTreasurer || SystemService.isCashier){
                btnEditItem.setVisibility(View.VISIBLE);
                LayClubMenu.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Hides the edit and save items. Finance, profile and aspirant are enabled only when uActive
     * is "T" and uMemType is "member" in any letter case.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.club_menu, menu);

        currmenu = menu;
        MenuItem itmFinance = menu.findItem(R.id.action_Finance);
        MenuItem itmProfile = menu.findItem(R.id.action_Profile);
        MenuItem itmAspirant = menu.findItem(R.id.action_Aspirant);

        MenuItem itmEdit = menu.findItem(R.id.action_edit);
        MenuItem itmSave = menu.findItem(R.id.action_save);
        itmEdit.setVisible(false);
        itmSave.setVisible(false);

        isgood = (SystemService.uActive.equals("T") && SystemService.uMemType.toLowerCase().equals("member"));
        itmFinance.setEnabled(isgood);
        itmProfile.setEnabled(isgood);
        itmAspirant.setEnabled(isgood);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finance shows the logged-in user's own report (SystemService.Memcode), not the member
        // picked in the spinner (cMemcode).
        if (id == R.id.action_Finance) {
            LoadPage(rootView, "Member", SystemService.Memcode,"");
            if (SystemService.isAdmins) {
                MembersList.setVisibility(View.VISIBLE);
            }
            layFinance.setVisibility(View.VISIBLE);
            return true;
        }
        // Profile opens MemberList on the "members" table for the user's own code. Aspirant opens
        // it on "mem_temp" with the selected member code and FROMACT set.
        if (id == R.id.action_Profile) {
            Intent myIntent = new Intent(getContext(), MemberList.class);
            myIntent.putExtra("MEMCODE", SystemService.Memcode);
            myIntent.putExtra("CHAPCODE", SystemService.cChapCode);
            myIntent.putExtra("DBASE", "members");
            startActivity(myIntent);
            return true;
        }
        else if (id == R.id.action_Aspirant) {
            Intent myIntent = new Intent(getContext(), MemberList.class);
            myIntent.putExtra("FROMACT", "Aspirant");
            myIntent.putExtra("MEMCODE", SystemService.cMemcode);
            myIntent.putExtra("CHAPCODE", SystemService.cChapCode);
            myIntent.putExtra("DBASE", "mem_temp");
            startActivity(myIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles both spinners. A chapter choice updates cChapCode and refills the member spinner. A
     * member choice updates cMemcode and shows that member's report.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        if (parent.getId() == R.id.clubList) {
            SystemService.cChapCode = xChapters.get(0).get(position);
            LoadMemberList(SystemService.cChapCode);
        } else {
            // Position indexes the code list at xMembers index 0, which LoadMemberList keeps
            // aligned with the displayed names.
            SystemService.cMemcode = xMembers.get(0).get(position);
            ViewReports("Member","",SystemService.cMemcode);
        }

        // Runs for both spinners. After a chapter change it loads the report for the cMemcode
        // already set, and after a member change it queues another load alongside the one from
        // ViewReports.
        LoadPage(view,"Member", SystemService.cMemcode,"");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * After a 300 ms delay, queries Transgroup and writes an HTML report into the WebView.
     * "Member" gives per-customer sums for one customer id. The club view with options "ALL" gives
     * individual transactions, newest first. Any other club view gives sums grouped by category.
     */
    private void LoadPage(View vView, String categ, String Refecode, String options){
        // The no-argument Handler posts to the calling thread's looper, so callers on the UI
        // thread get their view updates there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Limits every query to transactions dated up to the current year; the yyyy string
                // is turned into an int for the SQL.
                String currdate = (String) DateFormat.format("yyyy", new java.util.Date().getTime());
                String xquery = "", xqueryo = "", xqueryend = "";

                // Every branch filters by OWNERWEB and the current chapter code, skips rows whose
                // lower-cased STATUS is "for approval", and excludes ALLOTCODE 700.
                if (categ == "Member"){
                    xquery = "Owner=%27"+SystemService.OWNERWEB+"%27%20and%20BRANCODE=%27"+SystemService.cChapCode+"%27%20and%20CUSTOMERID=%27"+Refecode+"%27%20and%20lcase(STATUS)<>%27for%20approval%27%20and%20ALLOTCODE<>%27700%27%20and%20year(Transdate)<="+Integer.parseInt(currdate)+"%20";
                    xqueryo = "&QueryStr=SELECT%20First(CUSTOMERID)%20as%20CUSTOMERID1,CUSTOMER,DESCRIPTION,Sum(CREDITAMTG)%20AS%20CREDITAMT,Sum(DEBITAMTG)%20AS%20DEBITAMT,Sum(BALANCEAMTG)%20AS%20BALANCEAMT,Sum(ACTUALAMTG)%20AS%20ACTUALAMT%20FROM%20Transgroup%20WHERE%20";
                    xqueryend = "GROUP%20BY%20CUSTOMER,DESCRIPTION%20ORDER%20BY%20CUSTOMER,DESCRIPTION";
                }
                else{

                    // Only the "ALL" query selects REFECODE and TRANSDATE, which the row click
                    // handler and the date column need.
                    if (options.equals("ALL")){
                        xquery = "Owner=%27"+SystemService.OWNERWEB+"%27%20and%20BRANCODE=%27"+SystemService.cChapCode+"%27%20and%20lcase(STATUS)<>%27for%20approval%27%20and%20ALLOTCODE<>%27700%27%20and%20year(Transdate)<="+Integer.parseInt(currdate)+"%20";
                        xqueryo = "&QueryStr=SELECT REFECODE,CUSTOMERID as CUSTOMERID1,CUSTOMER,TRANSDATE,CATEGORY,DESCRIPTION,CREDITAMTG as CREDITAMT,DEBITAMTG as DEBITAMT,BALANCEAMTG as BALANCEAMT, ACTUALAMTG as ACTUALAMT FROM Transgroup WHERE ";
                        xqueryend = "ORDER BY TRANSDATE DESC,CATEGORY,DESCRIPTION";
                    }
                    else {
                        xquery = "Owner=%27" + SystemService.OWNERWEB + "%27%20and%20BRANCODE=%27" + SystemService.cChapCode + "%27%20and%20lcase(STATUS)<>%27for%20approval%27%20and%20ALLOTCODE<>%27700%27%20and%20year(Transdate)<=" + Integer.parseInt(currdate) + "%20";
                        xqueryo = "&QueryStr=SELECT%20First(CUSTOMERID)%20as%20CUSTOMERID1,CATEGORY,DESCRIPTION,Sum(CREDITAMTG)%20AS%20CREDITAMT,Sum(DEBITAMTG)%20AS%20DEBITAMT,Sum(BALANCEAMTG)%20AS%20BALANCEAMT,Sum(ACTUALAMTG)%20AS%20ACTUALAMT%20FROM%20Transgroup%20WHERE%20";
                        xqueryend = "GROUP%20BY%20CATEGORY,DESCRIPTION%20ORDER%20BY%20CATEGORY,DESCRIPTION";
                    }
                }
                // Parts are joined as select clause, then filter, then grouping. Any spaces or
                // quotes left in the unescaped "ALL" query become %20 and %27 here.
                String xfilter = xqueryo + xquery + xqueryend, sResult = "";
                xfilter = xfilter.replace(" ","%20").replace("'","%27");

                Float Balance = 0.0f;
                // maxrec=10 is sent with every report request.
                urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmarket&DBaseTabl=Transgroup&DBaseExte=mdb&action=get&maxrec=10" + xfilter);
                RecCount = urlresult.size() -1;
                withError = Boolean.parseBoolean(urlresult.get(RecCount));

                if (!withError) {
                    String sPrevKey = "";
                    Integer GroupCount=0;
                    Float TotalBalance = 0.0f;

                    // Each record is parsed into column values. Rows with an empty DESCRIPTION are
                    // skipped, so they count toward neither the table nor the totals.
                    for (int x = 0; x < RecCount; x++) {
                        String[] fields = urlresult.get(x).split(", ");
                        String HEADING = "", DESCRIPTION = "";
                        String cCustomer= "", cMemCode = "", cRefecode="",cTransdate="",cActual = "", cBalance="";
                        for (int i = 0; i < fields.length; i++) {

                            // CREDITAMT and DEBITAMT are stripped of quotes but not kept. The
                            // table shows ACTUALAMT and BALANCEAMT only.
                            if (fields[i].indexOf("=")>0) {
                                String[] meminfo = fields[i].split("=");
                                if ("REFECODE".equals(meminfo[0])) {
                                    cRefecode = meminfo[1].replace("'", "");
                                }
                                if ("CUSTOMERID1".equals(meminfo[0])) {
                                    cMemCode = meminfo[1].replace("'", "");
                                }
                                if ("TRANSDATE".equals(meminfo[0])) {
                                    cTransdate = meminfo[1].replace("'", "").replace("#","");
                                }
                                if ("CUSTOMER".equals(meminfo[0])) {
                                    cCustomer = meminfo[1].replace("'", "").replace("%44", ",");
                                }
                                if ("CATEGORY".equals(meminfo[0])) {
                                    HEADING = meminfo[1].replace("'", "");
                                }
                                if ("DESCRIPTION".equals(meminfo[0])) {
                                    DESCRIPTION = meminfo[1].replace("'", "");
                                }

                                if ("CREDITAMT".equals(meminfo[0])) {
                                    meminfo[1] = meminfo[1].replace("'", "");
                                }
                                if ("DEBITAMT".equals(meminfo[0])) {
                                    meminfo[1] = meminfo[1].replace("'", "");
                                }
                                if ("BALANCEAMT".equals(meminfo[0])) {
                                    cBalance = meminfo[1].replace("'", "");
                                }
                                if ("ACTUALAMT".equals(meminfo[0])) {
                                    cActual = meminfo[1].replace("'", "");
                                }
                            }
                        }
                        // Builds one table row per record and inserts group headers where the
                        // grouping key changes; the query's ORDER BY keeps equal keys together.
                        if (DESCRIPTION!="") {

                            // Members are grouped by customer, club reports by category
                            String sKey = cMemCode;
                            if (categ != "Member"){
                                sKey = HEADING;
                            }

                            // A new key starts a group. Outside "ALL" mode, each group after the
                            // first is preceded by a total row for TotalBalance. That sum is not
                            // reset between groups, so the row carries the cumulative balance:
                            // with SALE balances 100 and 50 and then EXPENSE 30, the row before
                            // EXPENSE shows 150.00 and the closing row 180.00.
                            if (!sPrevKey.equals(sKey)){
                                GroupCount += 1;
                                String sTitle;
                                if (categ == "Member") {
                                    // Member groups get the customer name as title only when no
                                    // member spinner data is loaded; with a member list the
                                    // spinner already names the person.
                                    if (xMembers.size()>0){
                                        sTitle = "";
                                    }
                                    else{
                                        sTitle = cCustomer;
                                    }
                                } else {
                                    if (options.equals("ALL")){
                                        sTitle = "";
                                    }
                                    else{
                                        // Club summary titles rename categories, so SALE shows as
                                        // "Transaction: Revenue" and EXPENSE as "Transaction:
                                        // Expense".
                                        sTitle = "Transaction: " + HEADING.replace("SALE","Revenue").replace("EXPENSE", "Expense");
                                    }
                                }
                                if (!options.equals("ALL")) {
                                    if (GroupCount > 1) {
                                        sResult += "<tr><td style='border-top: 2px solid black' colspan=2> </td>" +
                                                "<td style='text-align: right; border-top: 2px solid black'>" + Decformat.format(TotalBalance) + "</td></tr>";
                                    }
                                    sResult += "<tr><td style='border-bottom: 2px solid black' colspan=3><hr><b>" + sTitle + "</b></td></tr>";
                                }
                                sPrevKey = sKey;
                            }
                            // In "ALL" mode each row calls editRecord with its category and
                            // reference. That reaches WebAppInterface.onButtonClick, which stores
                            // them and arms the edit button.
                            if (options.equals("ALL")){
                                sResult += "<tr onclick=editRecord('"+HEADING+"','"+cRefecode+"');>" ;
                                sResult += "<td style='border-bottom: 1px solid black'>"+cTransdate+"</td><td style='border-bottom: 1px solid black'>"+cCustomer+"<br>"+DESCRIPTION+"</td>" +
                                        "<td style='border-bottom: 1px solid black;text-align: right'>"+cActual+"</td>";
                            } else{
                                sResult += "<tr><td>"+DESCRIPTION+"</td>" +
                                        "<td style='text-align: right'>"+cActual+"</td>" +
                                        "<td style='text-align: right'>"+cBalance+"</td>";
                            }
                            sResult += "</tr>";
                            // Every parsed row must carry a numeric BALANCEAMT, since
                            // Float.parseFloat throws on an empty string.
                            TotalBalance += Float.parseFloat(cBalance);
                            Balance += Float.parseFloat(cBalance);
                        }
                    }
                    // The header and table tag are prepended only when at least one row was built.
                    // Otherwise an empty page is loaded.
                    if (sResult !=""){

                        if (!options.equals("ALL")){
                            sResult += "<tr><td style='border-top: 2px solid black' colspan=2> </td>" +
                                    "<td style='text-align: right; border-top: 2px solid black'>"+Decformat.format(TotalBalance)+"</td></tr>";
                        }
                        sResult += "</table>";
                        // Defines the editRecord function the row onclick handlers call, which
                        // forwards to the "ScriptClub" bridge.
                        sResult += "<script type='text/javascript'>function editRecord(categ,refecode){ScriptClub.onButtonClick(categ,refecode);}</script>";

                        String sHeader;
                        if (options.equals("ALL")){
                            sHeader = "<style>tr:hover {background-color: coral;}</style><h3>LIST OF TRANSACTION</h3>";
                        } else{
                            sHeader = "<style>tr:hover {background-color: coral;}</style><h3>FINANCIAL SUMMARY</h3>";
                        }
                        sResult = sHeader + "<table width='100%'>" + sResult;
                    }

                }else{
                    Balance = 0.0f;
                }

                // The club menu with the pay controls appears only when the summed balance is
                // positive and the user is an admin or the report is their own code.
                if (Balance > 0 && (SystemService.isAdmins || SystemService.Memcode.equals(Refecode))){
                    LayClubMenu.setVisibility(View.VISIBLE);
                }
                else{
                    LayClubMenu.setVisibility(View.GONE);
                }
                webBrowser.loadData(sResult,"text/html", "utf-8" );
            }
        }, 300);

    }

    /**
     * Both request codes refresh the full club transaction list after FinSysSell returns, whatever
     * the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            LoadPage(rootView,"Club","","ALL");
        }
        else if (requestCode == 112){
            LoadPage(rootView,"Club","","ALL");
        }

    }

    /**
     * Looks up this year's transgroup rows for cMemcode; when the lookup reports the error flag,
     * posts a "Membership Fee" header record and then a matching transacts detail record. Returns
     * the lookup's error flag, not the result of the posts.
     */
    private boolean submitPayment(String fCategory){

        Date mydate = new Date();
        String xFilter = "&FilterStr=CUSTOMERID=%27" + SystemService.cMemcode + "%27%20and%20year(TRANSDATE)="
                + DateFormat.format("yyyy", mydate);
        urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmarket&DBaseTabl=transgroup&DBaseExte=mdb&action=get&actionsub=get" + xFilter);
        RecCount = urlresult.size()-1;
        withError = Boolean.parseBoolean(urlresult.get(RecCount));

        // The membership fee is posted only when this year's lookup returns the error flag
        if (withError) {
            // Dates are formatted as month/day/year; DATESTART and DMODIFY use the version with a
            // time.
            String transdatetime = (String) DateFormat.format("MM/d/yyyy HH:mm:ss", mydate);
            String transdate = (String) DateFormat.format("MM/d/yyyy", mydate);
            // Reference is "EAG", then the date as yyyyMMdd, then the counter 1 padded to four
            // digits as "0001". The same value is sent as REFECODE and GROUPCODE.
            String RefeCode = "EAG" + DateFormat.format("yyyyMMdd", mydate) + String.format("%04d", 1);

            String bCustomer = SystemService.cFull_Name;
            String bCustomerID = SystemService.cMemcode;

            // Fixed amounts: credit 0.0, actual and balance 1200.0. Doubles concatenate as "0.0"
            // and "1200.0" in the request.
            Double bCreditAmt = 0.0, ActualAmt = 1200.0, bParials = 0.0, bBalanceAmt = 1200.0;

            String xOWNER = "&OWNER="+ SystemService.OWNERWEB;
            String transact = xOWNER + "&PRIMEKEY=REFECODE&TRANSDATE="+ transdate +"&DATESTART="+ transdatetime +"&BRANCODE="
                    + SystemService.cChapCode +"&SINO=1&ORNO=1&DRNO=&ALLOTCODE=1000&OBJECTCODE=1001&COSTCTRCODE=1001&FUNDCODE=101&TRANSTYPE=S&CATEGORY=SALE&DESCRIPTION=" + "Membership Fee";

            String transactions = "";

            // "SALE" puts the credit amount in CREDITAMTG with DEBITAMTG 0. Any other category
            // swaps the two columns.
            if (fCategory.equals("SALE")) {
                transactions = transact + "&DEBITAMTG=0&CREDITAMTG=" + bCreditAmt;
            }
            else{
                transactions = transact + "&CREDITAMTG=0&DEBITAMTG=" + bCreditAmt;
            }
            transactions +="&ACTUALAMTG="+ActualAmt+"&DISCOUNTG=" + bParials + "&BALANCEAMTG=" + bBalanceAmt + "&MEMCODE=" +
                    SystemService.cMemcode  + "&CUSTOMERID=" + bCustomerID + "&CUSTOMER=" + bCustomer +
                    "&ENCODER=" + SystemService.cMemcode + "&STATUS=New&REMARKS=&LOCKREC=F&ACTIVE=T&DMODIFY=" + transdatetime;

            // Only spaces are encoded, so a customer name such as "Ana Reyes" is sent as
            // Ana%20Reyes.
            transactions = transactions.replace(" ", "%20");
            urlresult = SystemService.getURLResponse("POST","WebGenAndroid.asp","DBaseName=allmarket&DBaseTabl=transgroup&DBaseExte=mdb&action=post&actionsub=ADD&REFECODE=" + RefeCode + "&GROUPCODE=" + RefeCode + transactions);
            RecCount = urlresult.size()-1;

            // On success, the first reply record may carry the stored REFECODE and a RESULT. The
            // reference from the reply replaces the generated one.
            if (!Boolean.parseBoolean(urlresult.get(RecCount))) {
                String bGroupcode = "", xResult = "";
                String[] partRefe = urlresult.get(0).split(", ");
                for (int i = 0; i < partRefe.length; i++) {
                    if (partRefe[i].indexOf("=") > 0) {
                        String[] memRefe = partRefe[i].split("=");
                        if ("REFECODE".equals(memRefe[0])) {
                            RefeCode = memRefe[1].replace("'", "");
                        }
                        if ("RESULT".equals(memRefe[0])) {
                            xResult = memRefe[1].replace("'", "");
                        }
                    }
                }
                // GROUPCODE for the detail record stays empty unless the server answered RESULT
                // "Added".
                if (xResult.equals("Added")){
                    bGroupcode = RefeCode;
                }

                // Detail amounts use the same fixed totals as the header: debit and credit 0.0,
                // actual and balance 1200.0.
                Double bCreditAmt1 = 0.0, bDebitAmt1 = 0.0, bBalanceAmt1 = 1200.0, bActualAmt1 = 1200.0;
                String fDebitAmt = "&DEBITAMT=" + bDebitAmt1, fCreditAmt = "&CREDITAMT=" + bCreditAmt1;
                String Transacts = (fDebitAmt + fCreditAmt + "&TOTALAMT=0&ACTUALAMT=" + bActualAmt1
                        + "&BALANCEAMT=" + bBalanceAmt1 + "&ITEMCODE=&PARTICULAR=&UNIT=pcs&SPECS=");

                Transacts = Transacts.replace(" ", "%20");
                // The detail request repeats the header fields in transactions and appends the
                // item fields, keyed by the reference returned above.
                urlresult = SystemService.getURLResponse("POST", "WebGenAndroid.asp", "DBaseName=allmarket&DBaseTabl=transacts&DBaseExte=mdb&action=post&actionsub=add&REFECODE=" + RefeCode + "&GROUPCODE=" + bGroupcode + transactions + Transacts);
                RecCount = urlresult.size() - 1;
            }
        }

        return withError;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
