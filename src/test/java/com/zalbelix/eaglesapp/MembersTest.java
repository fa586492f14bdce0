/*
 * Robolectric tests that drive the app's member screens against the server set up by ServerTest:
 * signing up an aspirant, viewing one's own profile, listing aspirants by chapter, and editing or
 * deleting a profile. Each test seeds records with post or addMember, logs in through
 * MainActivity, opens the activity it started with open and nextStarted, and idles the main looper
 * so server replies arrive. It then checks views, toasts and dialogs, and reads the server's
 * tables back with query.
 */
package com.zalbelix.eaglesapp;

import static com.zalbelix.eaglesapp.ClubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MembersTest extends ServerTest {

    /**
     * Presses the positive button of the most recent dialog, then idles so the server work that
     * button starts finishes before the next assertion.
     */
    static void clickDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The member's own profile page, from the club page's menu. */
    static MemberList profile() {
        // The extra pairs are appended after addMember's fixed fields; the profile page is later
        // expected to show this birthday as 5/14/1990 and batch year 2015.
        addMember("M001", "juan", "Secret1", "AMOUNT=1200&DBIRTH=#5/14/1990#&CHBATCHYEAR=2015");
        MainActivity activity = login("juan", "Secret1");
        shadowOf(activity).clickMenuItem(R.id.action_Profile);
        // The Profile menu item starts MemberList, and nextStarted hands its intent to open.
        MemberList memberList = open(MemberList.class, nextStarted(activity));
        idle();
        return memberList;
    }

    /** The first row of the member list, as MemberList.LoadMemList built it. */
    static ViewGroup firstRow(MemberList memberList) {
        // Follows the layout MemberList builds: LayList holds a TableLayout whose first child is a
        // row, so callers use this only while the list has at least one row.
        return (ViewGroup) ((TableLayout) ((LinearLayout) memberList.findViewById(R.id.LayList)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void signUpAddsAnAspirantWhoCanLogIn() {
        // Chapter C01 must exist so that choosing "Makati" on the form stores CHAPCODE C01, as the
        // final query expects.
        post("allmem", "chapters", "CODE01", "CODE01=C01&CHAPTER=Makati&REGIONS=NCR");
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.userName)).setText("pedro");
        activity.findViewById(R.id.btnSignup).performClick();
        // Sign-up first shows a disclaimer, and accepting it opens MyProfile with DBASE mem_temp,
        // so new accounts land in the aspirant table.
        assertEquals("Disclosure and Disclaimer", dialogText(androidx.appcompat.R.id.alertTitle));
        clickDialog();
        Intent signUp = nextStarted(activity);
        assertEquals("mem_temp", signUp.getStringExtra("DBASE"));
        MyProfile form = open(MyProfile.class, signUp);
        assertEquals("pedro", ((EditText) form.findViewById(R.id.layForm).findViewWithTag("USERNAME")).getText().toString());

        // With only the given name filled in, the form shows a toast and stays open; it finishes
        // once SNAME, CHAPTER and PASSWD are also set.
        fill(form, "GNAME", "Pedro");
        assertEquals("Enter your user name and surname..", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        fill(form, "SNAME", "Reyes", "CHAPTER", "Makati", "PASSWD", "Secret2");
        assertTrue(form.isFinishing());
        // FULL_NAME is built as given name, a space and surname, and the stored status is 'For
        // Approval'.
        assertEquals("[FULL_NAME='Pedro Reyes', CHAPCODE='C01', ACTIVE='For Approval', false]",
                query("allmem", "SELECT FULL_NAME, CHAPCODE, ACTIVE FROM mem_temp WHERE USERNAME='pedro'").toString());

        login(activity, "pedro", "Secret2");
        assertTrue(SystemService.isLoggedIn);
    }

    @Test
    public void profileShowsTheMember() {
        MemberList memberList = profile();
        String page = page(memberList.findViewById(R.id.browser));
        assertTrue(page, page.contains("<h3>Juan Cruz</h3>") && page.contains("Birthday:</td><td>5/14/1990")
                && page.contains("Town:</td><td>Makati") && page.contains("Batch Year:</td><td>2015") && page.contains("Status:</td><td>T"));
        assertTrue(memberList.mMenu.findItem(R.id.action_edit).isVisible());

        // With DBASE but no member chosen, MemberList shows the chapter spinner instead of a
        // single profile.
        MemberList noCode = open(MemberList.class, new Intent(memberList, MemberList.class).putExtra("DBASE", "members"));
        idle();
        assertEquals(View.VISIBLE, noCode.findViewById(R.id.clubList).getVisibility());
    }

    @Test
    public void aspirantsAreListedAndShown() {
        post("allmem", "chapters", "CODE01", "CODE01=C01&CHAPTER=Makati&REGIONS=NCR");
        post("allmem", "mem_temp", "MEMCODE", "MEMCODE=A001&CHAPCODE=C01&FULL_NAME=Ana Lim&HTOWN=Pasig&ACTIVE=For Approval");
        post("allmem", "chapters", "CODE01", "CODE01=C09&CHAPTER=Pasay&REGIONS=NCR");
        post("allmem", "mem_temp", "MEMCODE", "MEMCODE=A002&CHAPCODE=C09&FULL_NAME=Ben Go");
        // juan gets region rights for NCR, the region of both chapters.
        addMember("M001", "juan", "Secret1", "RIGHTS=REGION&BODREGION=NCR");
        MainActivity activity = login("juan", "Secret1");
        shadowOf(activity).clickMenuItem(R.id.action_Aspirant);
        MemberList memberList = open(MemberList.class, nextStarted(activity));
        idle();
        TableLayout table = (TableLayout) ((LinearLayout) memberList.findViewById(R.id.LayList)).getChildAt(0);
        // Only C01's aspirant, Ana Lim, is listed at first, although Ben Go's chapter is also in
        // NCR.
        assertEquals(1, table.getChildCount());
        firstRow(memberList).performClick();
        idle();
        assertTrue(page(memberList.findViewById(R.id.browser)).contains("<h3>Ana Lim</h3>"));

        // another chapter picked: deleting its aspirant reloads that chapter's list, now empty
        ((Spinner) memberList.findViewById(R.id.clubList)).setSelection(1);
        // Picking the second chapter reloads the list, which then shows Ben Go.
        idle();
        firstRow(memberList).performClick();
        idle();
        assertTrue(page(memberList.findViewById(R.id.browser)).contains("<h3>Ben Go</h3>"));
        shadowOf(memberList).clickMenuItem(R.id.action_delete);
        clickDialog();
        // Once the delete is confirmed, LayList has no children left.
        assertEquals(0, ((LinearLayout) memberList.findViewById(R.id.LayList)).getChildCount());
    }

    @Test
    public void editedProfileIsSaved() {
        MemberList memberList = profile();
        shadowOf(memberList).clickMenuItem(R.id.action_edit);
        Intent edit = nextStarted(memberList);
        MyProfile form = open(MyProfile.class, edit);
        assertEquals("Makati", ((EditText) form.findViewById(R.id.layForm).findViewWithTag("HTOWN")).getText().toString());
        fill(form, "HTOWN", "Taguig");
        assertTrue(form.isFinishing());
        // Robolectric does not return the result by itself, so RESULT_OK is delivered by hand, and
        // MemberList reloads the row whose second text cell now shows Taguig.
        shadowOf(memberList).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(shadowOf((android.widget.TextView) ((ViewGroup) firstRow(memberList).getChildAt(0)).getChildAt(1)).innerText().contains("Taguig"));
        // The password keeps its stored encrypted form, so saving the edited form leaves it
        // unchanged.
        assertEquals("[HTOWN='Taguig', PASSWD='" + new SystemUtility().Encrip("Secret1", "e") + "', false]",
                query("allmem", "SELECT HTOWN, PASSWD FROM members").toString());
    }

    @Test
    public void deletedProfileIsGone() {
        MemberList memberList = profile();
        shadowOf(memberList).clickMenuItem(R.id.action_delete);
        assertEquals("Delete Profile", dialogText(androidx.appcompat.R.id.alertTitle));
        clickDialog();
        assertEquals("Deleted Juan Cruz", ShadowToast.getTextOfLatestToast());
        // A members table with no rows comes back as "[true]".
        assertEquals("[true]", query("allmem", "SELECT * FROM members").toString());
    }
}
