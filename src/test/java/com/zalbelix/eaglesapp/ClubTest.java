/*
 * Robolectric tests of the club page and its forms, run against the server that ServerTest
 * provides. Each test seeds members and Transgroup rows, logs in, moves through the club page by
 * clicking its buttons, and then checks the WebView's HTML, the intents started, the toasts and
 * the rows left in the tables. The helpers chain together: clubPage finds the page after login,
 * click presses a button and returns the page, nextStarted picks the next explicit intent, open
 * checks and builds the form that intent names, and fill types values and presses save.
 */
package com.zalbelix.eaglesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbelix.eaglesapp.UIFragment.FragmentClub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

public class ClubTest extends ServerTest {

    /**
     * The previous calendar year, used for dates that must fall outside the current year.
     */
    static final int LAST_YEAR = LocalDate.now().getYear() - 1;

    /** A Transgroup record of last year, so that this year's membership fee is still posted. */
    static void addTransaction(String refecode, String chapcode, String customerId, String category, String description, int balance, String status) {
        // CUSTOMER is set to the ID and ACTUALAMTG to the balance, so a seeded row shows its code
        // as the customer name and carries equal amounts.
        post("allmarket", "transgroup", "REFECODE", "REFECODE=" + refecode + "&OWNER=" + SystemService.OWNERWEB + "&BRANCODE=" + chapcode
                + "&CUSTOMERID=" + customerId + "&CUSTOMER=" + customerId + "&CATEGORY=" + category + "&DESCRIPTION=" + description
                + "&ACTUALAMTG=" + balance + "&BALANCEAMTG=" + balance + "&ALLOTCODE=1000&STATUS=" + status + "&TRANSDATE=12/1/" + LAST_YEAR);
    }

    /** The club page that the navigation graph opened after login. */
    static View clubPage(MainActivity activity) {
        // This looks up the host fragment in nav_bottom, then its primary navigation fragment,
        // whose view is the destination now shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_bottom).getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    static View click(View page, int id) {
        page.findViewById(id).performClick();
        // Returns the same page so calls can nest, as in click(click(page, a), b).
        idle();
        return page;
    }

    static Intent nextStarted(Activity activity) {
        Intent intent;
        // Skips intents that carry an action, such as ACTION_VIEW, and returns the first explicit
        // one; if none is queued, getAction is called on null and throws.
        do { intent = shadowOf(activity).getNextStartedActivity(); } while (intent.getAction() != null);
        return intent;
    }

    static <T extends Activity> T open(Class<T> form, Intent intent) {
        // Fails early if the intent names a different activity than the test expects.
        assertEquals(form.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    static void fill(Activity form, String... pairs) {
        LinearLayout layForm = form.findViewById(R.id.layForm);
        // Arguments alternate between a tag and a value; an odd count throws an
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < pairs.length; i += 2) ((EditText) layForm.findViewWithTag(pairs[i])).setText(pairs[i + 1]);
        // Save is pressed even when no pairs are given.
        form.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void membershipFeeIsPostedOncePerYear() {
        addMember("M001", "juan", "Secret1", "AMOUNT=1200");
        login("juan", "Secret1");
        String sql = "SELECT CUSTOMERID, CUSTOMER, DESCRIPTION, BALANCEAMTG, STATUS FROM transgroup";
        // The list holds one record plus the false flag; the amount comes back as 1200.0, and the
        // fee row is New.
        assertEquals("[CUSTOMERID='M001', CUSTOMER='Juan Cruz', DESCRIPTION='Membership Fee', BALANCEAMTG='1200.0', STATUS='New', false]",
                query("allmarket", sql).toString());
        // Login also leaves two entries in transacts.
        assertEquals(2, query("allmarket", "SELECT * FROM transacts").size());
        login("juan", "Secret1");
        // Still two elements, so the second login in the same year added no second fee.
        assertEquals(2, query("allmarket", sql).size());
    }

    @Test
    public void memberReportTotalsApprovedRecords() {
        addMember("M001", "juan", "Secret1", "AMOUNT=1200");
        addTransaction("T1", "C01", "M001", "SALE", "Dues", 300, "New");
        // A payment still waiting for approval, which the report must leave out.
        addTransaction("T2", "C01", "M001", "PAYMENT", "Payment", -500, "For Approval");
        View page = click(clubPage(login("juan", "Secret1")), R.id.memFSReport);
        String report = page(page.findViewById(R.id.browser));
        // 1,500.00 is the 300 of Dues plus the 1200 fee; the -500 pending payment is not counted.
        assertTrue(report, report.contains("<td>Dues</td>") && report.contains("<td>Membership Fee</td>") && report.contains(">1,500.00<"));
        assertFalse(report.contains("Payment"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.LayClubMenu).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnPayBal).getVisibility());
    }

    @Test
    public void clubSummaryTotalsTheChapter() {
        addMember("M001", "juan", "Secret1", "RIGHTS=TREASURER");
        addTransaction("T1", "C01", "V1", "EXPENSE", "Venue", 400, "New");
        // Hall belongs to chapter C02, so it must not appear in a C01 treasurer's summary.
        addTransaction("T2", "C02", "V2", "EXPENSE", "Hall", 900, "New");
        String report = page(click(clubPage(login("juan", "Secret1")), R.id.clubFSReport).findViewById(R.id.browser));
        assertTrue(report, report.contains("FINANCIAL SUMMARY") && report.contains("Transaction: Revenue") && report.contains("Transaction: Expense")
                && report.contains("<td>Venue</td>") && report.contains(">1,600.00<"));
        assertFalse(report.contains("Hall"));
    }

    @Test
    public void transactionListPicksAndEditsARecord() {
        addMember("M001", "juan", "Secret1", "RIGHTS=TREASURER");
        MainActivity activity = login("juan", "Secret1");
        View page = click(click(clubPage(activity), R.id.clubFSReport), R.id.btnEditItem);
        Button btnEditItem = page.findViewById(R.id.btnEditItem);
        // The only Transgroup row is the fee that login posted, so its code is what the list
        // should link.
        String refecode = SystemUtility.getFields(query("allmarket", "SELECT REFECODE FROM transgroup").get(0)).get("REFECODE");
        assertTrue(page(page.findViewById(R.id.browser)).contains("LIST OF TRANSACTION"));
        assertTrue(page(page.findViewById(R.id.browser)).contains("editRecord('SALE','" + refecode + "')"));
        // The edit button stays disabled until a row with a code is picked.
        assertFalse(btnEditItem.isEnabled());

        WebView browser = page.findViewById(R.id.browser);
        FragmentClub.WebAppInterface script = (FragmentClub.WebAppInterface) shadowOf(browser).getJavascriptInterface("ScriptClub");
        // new String("") is a separate instance from the literal, so the empty check here has to
        // work by content and not by reference.
        script.onButtonClick("SALE", new String(""));  // a row without a code, as the page's script hands it over
        idle();
        assertFalse(btnEditItem.isEnabled());
        script.onButtonClick("SALE", refecode);
        idle();
        click(page, R.id.btnEditItem);
        Intent edit = nextStarted(activity);
        assertEquals("SALE", edit.getStringExtra("CATEGORY"));
        assertEquals(refecode, edit.getStringExtra("REFECODE"));
        FinSysSell form = open(FinSysSell.class, edit);
        assertEquals("Membership Fee", ((EditText) form.findViewById(R.id.layForm).findViewWithTag("DESCRIPTION")).getText().toString());
        // Only the balance changes; the description loaded from the server is sent back unchanged.
        fill(form, "BALANCEAMTG", "200");
        assertTrue(form.isFinishing());
        assertEquals("[BALANCEAMTG='200.0', DESCRIPTION='Membership Fee', false]",
                query("allmarket", "SELECT BALANCEAMTG, DESCRIPTION FROM transgroup").toString());
    }

    @Test
    public void newSaleAndExpenseArePostedAndListed() {
        addMember("M001", "juan", "Secret1", "RIGHTS=CASHIER&AMOUNT=1200");
        MainActivity activity = login("juan", "Secret1");
        View page = click(click(clubPage(activity), R.id.clubFSReport), R.id.btnEditItem);

        // The sell button starts FinSysSell with CATEGORY SALE from the page's activity.
        Intent sale = nextStarted((Activity) click(page, R.id.btnSell).getContext());
        assertEquals("SALE", sale.getStringExtra("CATEGORY"));
        FinSysSell form = open(FinSysSell.class, sale);
        // With the description left blank the form refuses to save, shows the prompt and stays
        // open.
        fill(form, "DESCRIPTION", "");
        assertEquals("Enter the description and the amount..", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        fill(form, "CUSTOMER", "Ana", "DESCRIPTION", "Shirt", "ACTUALAMTG", "350");
        assertTrue(form.isFinishing());
        // Delivering RESULT_OK back to the page makes it reload the list, which then shows the new
        // sale.
        shadowOf(activity).receiveResult(sale, Activity.RESULT_OK, null);
        idle();
        assertTrue(page(page.findViewById(R.id.browser)).contains("Ana<br>Shirt"));

        Intent expense = nextStarted((Activity) click(page, R.id.btnBuy).getContext());
        fill(open(FinSysSell.class, expense), "DESCRIPTION", "Venue", "ACTUALAMTG", "400");
        // Ordering by description puts Shirt before Venue. subList drops the flag, and the replace
        // joins the two one-field lists. The sale credits 350 and the expense debits 400, as
        // FinSysSell decides.
        assertEquals("[CATEGORY='SALE', CREDITAMTG='350.0', DEBITAMTG='0.0', CATEGORY='EXPENSE', CREDITAMTG='0.0', DEBITAMTG='400.0']",
                query("allmarket", "SELECT CATEGORY, CREDITAMTG, DEBITAMTG FROM transgroup WHERE DESCRIPTION IN ('Shirt', 'Venue') ORDER BY DESCRIPTION")
                        .subList(0, 2).toString().replace("], [", ", "));
    }

    @Test
    public void paymentWaitsForApproval() {
        addMember("M001", "juan", "Secret1", "AMOUNT=1200");
        MainActivity activity = login("juan", "Secret1");
        Intent pay = nextStarted((Activity) click(click(clubPage(activity), R.id.memFSReport), R.id.btnPayBal).getContext());
        // The pay button tags its intent with AppForm PAYMENT.
        assertEquals("PAYMENT", pay.getStringExtra("AppForm"));
        PayProcess form = open(PayProcess.class, pay);
        // 1,200.00 is the fee alone, because no other rows exist for M001.
        assertEquals("Balance due: 1,200.00", ((TextView) form.findViewById(R.id.payDue)).getText().toString());
        // Zero is refused the same way as a blank amount.
        fill(form, "ACTUALAMTG", "0");
        assertEquals("Enter the amount to pay..", ShadowToast.getTextOfLatestToast());
        fill(form, "ACTUALAMTG", "500", "REMARKS", "GC-77");
        assertTrue(form.isFinishing());
        // The payment is stored with balance -500 and status For Approval, with the reference kept
        // in REMARKS.
        assertEquals("[CATEGORY='PAYMENT', BALANCEAMTG='-500.0', REMARKS='GC-77', STATUS='For Approval', false]",
                query("allmarket", "SELECT CATEGORY, BALANCEAMTG, REMARKS, STATUS FROM transgroup WHERE CUSTOMERID='M001' AND CATEGORY='PAYMENT'").toString());
    }

    @Test
    public void regionAdminChoosesChapterThenMember() {
        // Two chapters are in NCR and one in VIS, so the NCR region admin's list should hold only
        // Makati and Pasig.
        post("allmem", "chapters", "CODE01", "CODE01=C01&CHAPTER=Makati&REGIONS=NCR");
        post("allmem", "chapters", "CODE01", "CODE01=C02&CHAPTER=Pasig&REGIONS=NCR");
        post("allmem", "chapters", "CODE01", "CODE01=C03&CHAPTER=Cebu&REGIONS=VIS");
        addMember("M001", "juan", "Secret1", "RIGHTS=REGION&BODREGION=NCR");
        post("allmem", "members", "MEMCODE", "MEMCODE=M002&CHAPCODE=C02&GNAME=Pedro&MNAME=Santos&SNAME=Reyes&FULL_NAME=Pedro Reyes");
        addTransaction("T1", "C02", "M002", "SALE", "Dues", 700, "New");
        View page = clubPage(login("juan", "Secret1"));
        Spinner clubList = page.findViewById(R.id.clubList), memberList = page.findViewById(R.id.memberList);
        assertEquals(2, clubList.getCount());
        assertEquals("Makati", clubList.getSelectedItem());

        // Choosing Pasig sets the working chapter to C02 and loads its only member, M002.
        clubList.setSelection(1);
        idle();
        assertEquals("C02", SystemService.cChapCode);
        // The name shows as the given name, the middle initial with a period, then the surname,
        // and ends with a space.
        assertEquals("Pedro S. Reyes ", memberList.getSelectedItem());
        assertEquals("M002", SystemService.cMemcode);
        // A second idle lets the report for the chosen member load before its HTML is read.
        idle();
        assertTrue(page(page.findViewById(R.id.browser)).contains("<td>Dues</td>"));
    }

    @Test
    public void unpaidMemberGetsNoRightsPage() {
        // AMOUNT=0 makes the member unpaid, which locks both reports and hides the club menu.
        addMember("M001", "juan", "Secret1", "AMOUNT=0");
        View page = clubPage(login("juan", "Secret1"));
        assertTrue(page(page.findViewById(R.id.browser)).contains("You have no rights to use this page"));
        assertFalse(page.findViewById(R.id.memFSReport).isEnabled() || page.findViewById(R.id.clubFSReport).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.LayClubMenu).getVisibility());
    }
}
