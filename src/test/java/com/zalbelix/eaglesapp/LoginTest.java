/*
 * Robolectric tests of the login screen: the first display, the admin shortcut, member login with
 * remembered credentials, refused logins, fingerprint login and the upgrade prompt. Each test
 * starts MainActivity or logs in through the ServerTest helpers. It then checks the static flags
 * in SystemService, the visibility of views, dialogs, toasts, shared preferences and the intents
 * started.
 */
package com.zalbelix.eaglesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class LoginTest extends ServerTest {

    @Test
    public void startShowsLoginScreen() {
        MainActivity activity = start();
        String terms = page(activity.findViewById(R.id.termsWebView));
        // Prints the screen's hints and button labels, the terms text with its tags stripped, and
        // the dialog, so the start screen can be read in the test output.
        System.out.println("Start screen: " + ((EditText) activity.findViewById(R.id.userName)).getHint() + " | "
                + ((EditText) activity.findViewById(R.id.userPassdw)).getHint() + " | "
                + ((Button) activity.findViewById(R.id.btnUserLogin)).getText() + " | " + ((Button) activity.findViewById(R.id.btnSignup)).getText()
                + " | " + ((Button) activity.findViewById(R.id.btnFingLogin)).getText() + "\n" + terms.replaceAll("<[^>]*>", "")
                + "\nDialog: " + dialogText(androidx.appcompat.R.id.alertTitle) + ": " + dialogText(android.R.id.message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LogView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clubLogo).getVisibility());
        // The bottom navigation stays invisible until login.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nav_view).getVisibility());
        assertTrue(terms.contains("Terms and Conditions"));
        assertEquals("Permission needed", dialogText(androidx.appcompat.R.id.alertTitle));
        // Starting the app also starts SystemService.
        assertEquals(SystemService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The biometric prompt's fragment is already added when the screen first shows.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));

        // a notification's intent, without inputExtra, starts the app; a rotation recreates it
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("notificationId", 1)).setup();
        // A start from a notification intent without inputExtra, followed by a recreate, must
        // still leave the login view showing.
        rotated.recreate();
        assertEquals(View.VISIBLE, rotated.get().findViewById(R.id.LogView).getVisibility());
    }

    @Test
    public void adminLogsInWithShortcut() {
        // User 0 with an empty password is refused and sets no flags.
        MainActivity activity = login("0", "");
        assertFalse(SystemService.isLoggedIn || SystemService.isAdmin);
        // User 0 with SystemService.PassWD logs in as admin without a member record.
        login(activity, "0", SystemService.PassWD);
        assertTrue(SystemService.isLoggedIn && SystemService.isAdmin && SystemService.isAdmins);
        assertEquals(View.GONE, activity.findViewById(R.id.LogView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_view).getVisibility());
        // After login the club tab is the current destination.
        assertEquals(R.id.navigation_club, androidx.navigation.Navigation.findNavController(activity, R.id.nav_bottom).getCurrentDestination().getId());
    }

    @Test
    public void memberLogsInAndIsRemembered() {
        addMember("M001", "juan", "Secret1", "RIGHTS=CASHIER&AMOUNT=1200");
        // The user name matches regardless of case: Juan finds juan.
        MainActivity activity = login("Juan", "Secret1");
        assertTrue(SystemService.isLoggedIn && SystemService.isCashier && SystemService.isMemPaid);
        assertFalse(SystemService.isAdmins);
        assertEquals("M001", SystemService.cMemcode);
        assertEquals("C01", SystemService.cChapCode);
        assertEquals(View.GONE, activity.findViewById(R.id.LogView).getVisibility());
        // The user name is remembered exactly as typed, and the password alongside it.
        assertEquals("Juan", activity.getSharedPreferences("EaglesUseIdRef", Context.MODE_PRIVATE).getString("EaglesUseIdText", ""));
        assertEquals("Secret1", activity.getSharedPreferences("EaglesPassWdRef", Context.MODE_PRIVATE).getString("EaglesPassWdText", ""));
    }

    @Test
    public void loginIsRefused() {
        addMember("M001", "juan", "Secret1", "RIGHTS=TREASURER");
        // The BLOCK right makes login fail even with the correct password.
        addMember("M002", "pedro", "Secret2", "RIGHTS=TREASURER,BLOCK");

        // The password must match in case, so secret1 is refused.
        MainActivity activity = login("juan", "secret1");
        assertFalse(SystemService.isLoggedIn);
        assertEquals("Search from Database", dialogText(androidx.appcompat.R.id.alertTitle));
        // The dialog shows the member's e-mail masked, and neither the name nor the code.
        assertTrue(dialogText(android.R.id.message).contains("Email: j**n@mail.ph"));
        assertFalse(dialogText(android.R.id.message).contains("Juan Cruz") || dialogText(android.R.id.message).contains("M001"));

        // The reset makes a later null check prove that no dialog opened for an unknown user, who
        // gets only the toast.
        ShadowDialog.reset();
        login(activity, "maria", "Secret1");
        assertFalse(SystemService.isLoggedIn);
        assertEquals("Fail !, try again.. ", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        activity = login("pedro", "Secret2");
        assertFalse(SystemService.isLoggedIn || SystemService.isTreasurer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LogView).getVisibility());
    }

    @Test
    public void fingerprintLogsInWithRememberedCredentials() throws Exception {
        addMember("M001", "juan", "Secret1", "AMOUNT=1200");
        // Stored credentials are what the fingerprint path logs in with.
        RuntimeEnvironment.getApplication().getSharedPreferences("EaglesUseIdRef", Context.MODE_PRIVATE).edit().putString("EaglesUseIdText", "juan").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("EaglesPassWdRef", Context.MODE_PRIVATE).edit().putString("EaglesPassWdText", "Secret1").commit();
        MainActivity activity = start();

        BiometricViewModel model = new ViewModelProvider(activity).get(BiometricViewModel.class);
        // getClientCallback and the AuthenticationResult constructor are not public, so reflection
        // opens them to deliver a success to the callback the activity registered.
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(model)).onAuthenticationSucceeded(
                result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        idle();

        assertTrue(SystemService.isLoggedIn);
        // A fingerprint success fills the user name field from the stored value and logs in as
        // M001.
        assertEquals("juan", ((EditText) activity.findViewById(R.id.userName)).getText().toString());
        assertEquals("M001", SystemService.cMemcode);
    }

    @Test
    public void upgradeBroadcastAsksToUpdate() {
        MainActivity activity = start();
        // The flag is set before the broadcast because the prompt depends on it as well as on the
        // UPGRADE extra.
        SystemService.isForUpgrade = true;
        activity.sendBroadcast(new Intent(SystemService.CHANNEL_ID).putExtra("inputExtra", "UPGRADE"));
        idle();
        // Intents started earlier are cleared so that the next one read is the store link.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals("Update Application..!", dialogText(androidx.appcompat.R.id.alertTitle));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link opens with ACTION_VIEW and names the app's package ID.
        assertTrue(store.getDataString().contains("id=com.zalbelix.eaglesapp"));
    }
}
