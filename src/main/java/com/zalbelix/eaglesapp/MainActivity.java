/*
 * Runs the app's entry screen: a login form that checks a typed user name and password, either
 * against a fixed admin password or against member records fetched by SystemUtility, and switches
 * to bottom navigation once logged in. Login and role flags live in static fields reached through
 * the SystemService static import. LoginNow resets and then sets these flags, and ReloadMain reads
 * them to choose between the login view and the navigation graph. A successful login saves the
 * credentials to preferences, so the fingerprint prompt can fill them back in and log in again. A
 * Play update check broadcasts on CHANNEL_ID, and this activity's own receiver turns that
 * broadcast into an update dialog.
 */
package com.zalbelix.eaglesapp;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.zalbelix.eaglesapp.Data.DBHelper;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static com.zalbelix.eaglesapp.SystemService.*;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * The user name and the password are kept in two separate preference files, each under its own
     * key. LoginNow writes both after a successful check, and the biometric success callback reads
     * both back.
     */
    private static final String xUserIdref = "EaglesUseIdRef";
    private static final String xUserIdtext = "EaglesUseIdText";
    private static final String xPassWdref = "EaglesPassWdRef";
    private static final String xPassWdtext = "EaglesPassWdText";
    /**
     * Request code for the biometric permission request only. The batch request in
     * checkPermissions uses REQUEST_CODE instead.
     */
    private static final int REQUEST_CODE_PERMISSION = 123;
    private AppBarConfiguration appBarConfiguration;
    private NavController navController;
    Button LogIn ;
    EditText xUserId, xPassWd ;
    LinearLayout LogView;
    DBHelper myDb;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    final Handler handler = new Handler();
    private Toolbar toolbar;
    private NavigationBarView navView;
    /**
     * Created in onCreate before any login can run, because LoginNow calls Encrip and
     * LoadInfotoUser on it.
     */
    SystemUtility SysUtil;
    public BroadcastReceiver receiver ;
    Uri imageURI;
    private WebView wv;
     Bitmap bitmap;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_main);
        // The launch intent goes through the same handler that the system uses for later intents,
        // so its inputExtra is read on first start as well.
        onNewIntent(this.getIntent());

        // A permit-all thread policy stops StrictMode from flagging disk or network work on the
        // main thread, such as the member lookup that LoginNow starts.
        StrictMode.ThreadPolicy policy; policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
        // The method is reached by reflection because it is not public API. If the lookup or the
        // call fails, the stack trace is printed and startup carries on.
        try{ java.lang.reflect.Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure"); m.invoke(null); }catch (Exception e) { e.printStackTrace(); }

        // Handles broadcasts whose action is CHANNEL_ID. Every one of them refreshes the shared
        // network flag and shows a toast, and only an inputExtra of "UPGRADE" also opens the
        // update dialog.
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Bundle bundleExtra = intent.getExtras();
                if (bundleExtra != null) {
                    String stringExtra = bundleExtra.getString("inputExtra");
                    if (!"MESSAGE".equals(stringExtra) && "UPGRADE".equals(stringExtra)) {
                        AsktoUpdate(); }
                }
                isNetConnected = isNetStatus(getApplication());
                Log.i("---->", "Main Receiver...");
                Toast.makeText(getApplicationContext(), "Loaded...", Toast.LENGTH_SHORT).show();
            }
        };
        // Registration failures are swallowed, so the activity still starts without the receiver.
        // onDestroy checks for null before unregistering.
        try { IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CHANNEL_ID);
            registerReceiver(this.receiver, intentFilter);
        } catch (Exception ignored) { }


        myDb = new DBHelper(this);
        SysUtil = new SystemUtility();
        SysUtil.sysInitial(getApplicationContext());
        // Index 0 selects the only permission set that checkPermissions builds.
        checkPermissions(0);
        clearExistingNotifications();
        Intent intent = new Intent(MainActivity.this, SystemService.class);
        intent.putExtra("inputExtra", "Start..");

        // On API 26 and lower the service is started through ContextCompat as a foreground
        // service; on newer versions it is started as a plain service.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, intent);
        } else {
            this.startService(intent);
        }

        navView = findViewById(R.id.nav_view);
        navController = Navigation.findNavController(this, R.id.nav_bottom);
        ((WebView) findViewById(R.id.termsWebView)).loadData("<center>By using this device, you confirm that you have read, understood, and you accept our <a href='" +
                "https://club.example/?page=eagle_app_tac" + "'>Terms and Conditions</a>." +
                "</center>", "text/html", "UTF-8");

        // Both fields report edits to afterTextChanged. That method acts only on changes to the
        // user name field.
        xUserId = findViewById(R.id.userName);
        xPassWd = findViewById(R.id.userPassdw);
        xUserId.addTextChangedListener(this);
        xPassWd.addTextChangedListener(this);

        LogIn = findViewById(R.id.btnUserLogin);
        LogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNow();
            }
        });
        Button Regis = findViewById(R.id.btnSignup);
        Regis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignupNow();
            }
        });
        Button FingLogin = findViewById(R.id.btnFingLogin);
        // The method reference binds to the method, not to the field, so a click only needs
        // biometricPrompt to exist by then. It is created further down in onCreate.
        FingLogin.setOnClickListener(this::authenticateWithFingerprint);

        LogView = findViewById(R.id.LogView);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_BIOMETRIC},REQUEST_CODE_PERMISSION);        }

        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Fill in the last saved credentials and log in with them
                EditText xUserId = findViewById(R.id.userName);
                EditText xPassWd = findViewById(R.id.userPassdw);
                SharedPreferences sharedPreferences1 = getSharedPreferences(xUserIdref, Context.MODE_PRIVATE);
                SharedPreferences sharedPreferences2 = getSharedPreferences(xPassWdref, Context.MODE_PRIVATE);
                xUserId.setText(sharedPreferences1.getString(xUserIdtext, ""));
                xPassWd.setText(sharedPreferences2.getString(xPassWdtext, ""));
                LoginNow();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        // setNegativeButtonText is required by BiometricPrompt when device-credential fallback is
        // not allowed. Here it sends the user back to the login button.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Login with Fingerprint")
                .setSubtitle("Touch the fingerprint sensor to login")
                .setNegativeButtonText("Use Login Button")
                .build();

        // ReloadMain runs first to pick the view from the current flags. The prompt is then shown
        // at once, so a returning user can log in without typing.
        ReloadMain();
        GetAppVersion();
        authenticateWithFingerprint(getCurrentFocus());
    }
    /**
     * Asks the Play update service for update info asynchronously. Only an available update that
     * allows the immediate type leads to the broadcast.
     */
    private void GetAppVersion() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // The flag must be set before the broadcast goes out, because AsktoUpdate
                        // shows its dialog only when isForUpgrade is true.
                        isForUpgrade = true;
                        Intent intent = new Intent(CHANNEL_ID);
                        intent.putExtra("inputExtra", "UPGRADE");
                        AppContext.sendBroadcast(intent);
                    }
                }
            }

        });
    }

    /**
     * Without a login, only the logo is shown over the login view. After a login, the navigation
     * graph is attached, the action bar and bottom bar are wired to it, and the bottom bar
     * appears.
     */
    private void ReloadMain() {

        ImageView xLogo = findViewById(R.id.clubLogo);

        if (!isLoggedIn) {
            navView.setVisibility(View.INVISIBLE);
            xLogo.setVisibility(View.VISIBLE);
        } else {
            xLogo.setVisibility(View.GONE);
            LogView.setVisibility(View.GONE);

            // The graph is set here instead of at creation, so navigation only exists after a
            // login. appBarConfiguration stays null until this branch runs.
            navController.setGraph(R.navigation.mobile_navigation);
            appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController((com.google.android.material.bottomnavigation.BottomNavigationView) navView, navController);
            navView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Cancels the notification whose id came with the launch intent. With no such extra the id
     * defaults to 0, and notification 0 is cancelled.
     */
    private void clearExistingNotifications() {
        Intent intent = this.getIntent();
        int notificationId = intent.getIntExtra("notificationId", 0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    private static final int REQUEST_CODE = 100;
    /**
     * Returns false while a request dialog is pending, and true when every permission is already
     * granted. permList holds a single array, so only index 0 is valid; any other index throws
     * inside the try, is logged, and the method returns true.
     */
    public boolean checkPermissions(int inxActivity) {
        try {
            List<String[]> permList = new ArrayList<>();
            String[] perm;
            perm = new String[]{android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                    Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.CAMERA, Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,  Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_NOTIFICATION_POLICY};
            permList.add(perm);

            final List<String> listPermissionsNeeded = new ArrayList<>();
            String[] permition = permList.get(inxActivity);

            for (String p : permition) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            // The message names only the first missing permission, but pressing Ok requests all of
            // the missing ones in one call.
            if (!listPermissionsNeeded.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission needed")
                        .setMessage("The fallowing permission are necessary for ordering system especially Access Contacts for anti-spam, Camera and File Device for offline databases and Bluetooth location for printer.." + listPermissionsNeeded.get(0))
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

                return false;
            }

        } catch (Exception e) {
            Log.i("---->", "= " + e.getMessage());
        }
        return true;
    }

    /**
     * Reached from the receiver after GetAppVersion broadcasts "UPGRADE". The dialog cannot be
     * cancelled by tapping outside, so the user has to choose Update Now or Later.
     */
    private void AsktoUpdate() {
        Log.i("---->", "Upgrade..." + NewVersion + " - " + isNetConnected);
        if (isForUpgrade) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Update Application..!");
            alertDialog.setMessage("New version available in play store.. update now");
            alertDialog.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The store page URL takes CHANNEL_ID as its package id.
                    // FLAG_ACTIVITY_NEW_TASK starts the store as its own task.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse("https://play.google.com/store/apps/details?id=" + CHANNEL_ID + "&rdid=" + CHANNEL_ID + "&rdot=1&feature=md&offerId"));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                }
            });

            alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_bottom);
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) { LoginNow(); }

    /**
     * Every attempt first clears all role flags and rights, so a failed or blocked attempt leaves
     * no rights from an earlier login. An empty user name stops right after this reset.
     */
    private void LoginNow() {
        hideKeyboard();
        EditText xUserId = findViewById(R.id.userName);
        EditText xPassWd = findViewById(R.id.userPassdw);
        String xUserD, xPassW ;

        isLoggedIn = false;
        isAdmins = false;
        isAdmin = false;
        isAdminReg = false;
        isMemPaid = false;
        uRights = "";
        // "0" is a shortcut for the built-in admin account's user name; its password is still typed
        if (xUserId.getText().toString().equals("0")) { xUserId.setText("admin"); }
        // The name is compared in upper case, so "admin", "Admin" and "0" all take the admin
        // branch. The password keeps its case.
        xUserD = xUserId.getText().toString().toUpperCase();
        xPassW = xPassWd.getText().toString();

        if (!xUserD.equals("")){
            if (xUserD.equals("ADMIN")) {
                isLoggedIn = xPassW.equals(PassWD);
                isAdmin = isLoggedIn;
            } else {
                // The lookup matches either this device's IMEI value in ALTDIV or the upper-cased
                // user name, in both Members and Mem_temp. Backslashes are doubled and single
                // quotes are doubled so that the name stays inside its quoted literal, for example
                // O'NEIL becomes O''NEIL.
                String where = "ALTDIV='" + SystemUtility.IMEInumber + "' or ucase(username)='" + xUserD.replace("\\", "\\\\").replace("'", "''") + "'";
                String SQLquery  = "SELECT * FROM Members WHERE " + where + " UNION SELECT * FROM Mem_temp WHERE " + where;
                SystemUtility.getMemInfo(getApplicationContext(),"WEB", "members"   , SQLquery);
                String newPass = SysUtil.Encrip(cPasswd, "e");
                // Login needs the typed name to match cUsername ignoring case, and the typed
                // password to equal what Encrip returns for cPasswd with "e". Both values are read
                // after getMemInfo has run.
                isLoggedIn = ( (xUserId.getText().toString().toUpperCase().equals(cUsername.toUpperCase())) && (xPassWd.getText().toString().equals(newPass)));
            }

            if (isLoggedIn) {
                  SysUtil.LoadInfotoUser();
                  // The "**" prefix moves a match at the start of uRights to index 2, so the test
                  // "> 0" accepts it, while "not found" stays -1. For example, "block" becomes
                  // "**BLOCK", which gives 2, so the user is blocked; empty rights give "**",
                  // which gives -1.
                  if (("**" + uRights).toUpperCase().indexOf("BLOCK") > 0){
                      isLoggedIn = false;
                  } else {
                    isPowerUser = ("**" + uRights).toUpperCase().indexOf("POWERUSER") > 0;
                    isCashier   = ("**" + uRights).toUpperCase().indexOf("CASHIER") > 0;
                    isTreasurer = ("**" + uRights).toUpperCase().indexOf("TREASURER") > 0;
                    isSecretary = ("**" + uRights).toUpperCase().indexOf("SECRETARY") > 0;
                    isAdminReg = ("**" + uRights).toUpperCase().indexOf("REGION") > 0;
                    // isAdmin is true here only after the admin branch. A member becomes one of
                    // the admins through any of the four rights words found above. The cashier
                    // right alone does not make the user an admin.
                    isAdmins = isAdmin || isPowerUser || isTreasurer || isSecretary || isAdminReg;
                    // Putting "0" in front lets an empty amount parse as 0. For example, "" gives
                    // 0, which is unpaid, and "150" gives "0150", which is 150 and therefore paid.
                    isMemPaid =  !(Integer.parseInt("0" + uAmount) <= 0);
                  }
                // Saving and ReloadMain run whenever the password check passed, including when the
                // BLOCK test has just cleared isLoggedIn. In that case ReloadMain keeps the login
                // view.
                SharedPreferences sharedPreferences1 = this.getSharedPreferences(xUserIdref, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putString(xUserIdtext, xUserId.getText().toString());
                editor1.apply();

                SharedPreferences sharedPreferences2 = this.getSharedPreferences(xPassWdref, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putString(xPassWdtext, xPassWd.getText().toString());
                editor2.apply();
                ReloadMain();
            } else {
                // The failure message depends on the shared network flag. With a connection,
                // putOnEdit may also offer account recovery, but only when a member code was
                // found.
                if (isNetConnected) {
                    Toast.makeText(getApplicationContext(), "Fail !, try again.. ", Toast.LENGTH_LONG).show();
                    putOnEdit();
                } else {
                    Toast.makeText(getApplicationContext(), "Login Fail !, no internet connection.. ", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
    /**
     * Only changes to the user name field matter here. The login button is disabled while the name
     * contains a space and enabled again once the space is removed.
     */
    public void afterTextChanged(Editable s) {
        if ( (xUserId != null) && (s == xUserId.getEditableText())) {
            LogIn.setEnabled( s.toString().indexOf(" ") < 0);
        }
    }
    public void authenticateWithFingerprint(View v) { biometricPrompt.authenticate(promptInfo); }

    /**
     * Shown after a failed login with a connection, and only when Memcode is not empty, meaning
     * the lookup matched an existing member.
     */
    public void putOnEdit() {
        if (!Memcode.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Search from Database");

            // Mask the e-mail, keeping only its first character and the last one before '@'
            String xEmail = uEmail;
            int xAT = xEmail.indexOf("@");int xLEN = xEmail.length();
            String uEmails = "";
            if (xAT > 0) {
                String rep = xEmail.substring(0, 1);
                for (int x = 1; x < xAT - 1; x++) {
                    rep = rep + "*";
                }
                uEmails = "Email: " + rep + xEmail.substring(Math.max(1, xAT - 1), xLEN) + "\n";
            }

            alertDialog.setMessage(uEmails + "\nYour name is already exist.. ");
            alertDialog.setNeutralButton("Recover", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getApplicationContext(), "Password was sent to your email or contact the secretariat..", Toast.LENGTH_LONG).show();
                }
            });

            alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Shows the disclosure and disclaimer text. Only Agree opens MyProfile to add a new record to
     * mem_temp, carrying the typed user name over and leaving the member and chapter codes empty.
     */
    private void SignupNow() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Disclosure and Disclaimer");
        String termsAndConditions = "Eagle App prioritizes your privacy, ensuring your data's protection. You can opt to share information with members; however, your email and phone are only used for OTPs to recover your account. Certain details are vital for membership verification.\n \nYour preferences are always considered, with some data accessible only to authorized admins. After submitting, allow 1-2 days for the membership committee's evaluation. Successful evaluations will automatically activate the app.\n \nHowever, it has not yet received national-level approval, making its use optional for clubs.\n \nFor more details, visit\n https://club.example";
        alertDialog.setMessage(termsAndConditions);

        alertDialog.setNegativeButton(R.string.DisAgree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });
        alertDialog.setPositiveButton(R.string.Agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditText xUSER = findViewById(R.id.userName);
                Intent intent = new Intent(getApplicationContext(), MyProfile.class);
                intent.putExtra("DBASEACTION", "ADD");
                intent.putExtra("UserId", xUSER.getText().toString());
                intent.putExtra("MEMCODE", "");
                intent.putExtra("CHAPCODE", "");
                intent.putExtra("DBASE", "mem_temp");
                startActivity(intent);
            }
        });
        alertDialog.show();
    }
    /**
     * A null context falls back to this activity. Ok opens ActIntent only when one is given;
     * otherwise it just closes the dialog.
     */
    public void ShowMessage(Context cntContext, String MsgIniTxt, String MsgValue,Class ActIntent) {
        if (cntContext == null){ cntContext = this; }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(cntContext );
        alertDialog.setCancelable(false);
        alertDialog.setTitle(MsgIniTxt); alertDialog.setMessage(MsgValue);

        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ActIntent != null) {
                Intent vpage = new Intent(getApplicationContext(), ActIntent);
                    startActivity(vpage);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * hideSoftInputFromWindow needs a window token. When nothing has focus, a new unattached View
     * is used as the token source.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String stringExtra = bundle.getString("inputExtra");
            if ( "WAITERACT".equals(stringExtra) ) { } else { }
        }
    }
    /**
     * Each start marks MAIN as the running screen in shared state and checks the network again.
     * Without a connection, the reminder dialog opens without a follow-up screen.
     */
    protected void onStart() {
        super.onStart();
        actRunning = "MAIN";
        isNetConnected = isNetStatus(getApplication());
        if (!isNetConnected){
            ShowMessage(null,"REMINDERS!","No Internet Connection, check your Mobile Data or wifi...!", null);
        }
    }

    public void onResume() { super.onResume(); }
    public void onPause() { super.onPause();  }
    /**
     * The receiver is unregistered and cleared before exit. When the activity is finishing, the
     * finally block ends the whole process with System.exit(0), so all static login flags start
     * fresh on the next launch.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if ((this.receiver != null)) {
                unregisterReceiver(this.receiver);this.receiver = null;
            }
            if (isFinishing()) System.runFinalizersOnExit(true);
            System.runFinalization();

        } finally { if (isFinishing()) System.exit(0); }
    }
    private void myQRCodeId() { }
}
