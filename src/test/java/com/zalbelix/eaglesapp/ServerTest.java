/*
 * Base class for tests that talk to a real HTTP server. Before each test it makes sure a server is
 * running, points SystemService at it and clears its login and upgrade flags. Because url is
 * static, the local Python server starts once per JVM and is then reused, with its data files
 * deleted before every test. The post and query helpers send form bodies through
 * SystemService.getURLResponse.
 */
package com.zalbelix.eaglesapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Runs the app against the server stand-in, stubs/webgen.py, started here on a free port with empty data
 *  (or against the server that -Dserver.url names). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Set from -Dserver.url; when absent, startServer launches a local server and fills this in.
     */
    static String url = System.getProperty("server.url");
    /**
     * Set only when the server is launched here, so with an external server no data is cleared.
     */
    static File data;

    @Before
    public void startServer() throws Exception {
        if (url == null) {
            data = Files.createTempDirectory("webgen").toFile();
            int port;
            // Binding port 0 picks a free port, which is released before the Python server binds
            // to it.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) { port = socket.getLocalPort(); }
            Process server = new ProcessBuilder("python3", "stubs/webgen.py", "" + port, data.getPath()).inheritIO().start();
            // Stops the Python process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls up to 100 times at 100 ms intervals, about 10 seconds; if no connection
            // succeeds, setup carries on and later requests fail.
            for (int i = 0; i < 100; i++) {
                try (Socket probe = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { Thread.sleep(100); }
            }
            url = "http://127.0.0.1:" + port + "/";
        }
        // Deleting the files gives every test empty data.
        if (data != null) for (File f : data.listFiles()) f.delete();
        // These static fields outlive each test within the JVM, so they are reset here.
        SystemService.ServerURL = url;
        SystemService.isLoggedIn = false;
        SystemService.isForUpgrade = false;
    }

    /** Posts a record to the server the way the app does; pairs are FIELD=value joined by &. */
    static ArrayList<String> post(String dbase, String table, String key, String pairs) {
        // Only spaces are encoded, so "Juan Cruz" becomes "Juan%20Cruz"; values must not contain &
        // or =.
        return SystemService.getURLResponse("POST", "WebGenAndroid.asp", ("DBaseName=" + dbase + "&DBaseTabl=" + table
                + "&action=post&actionsub=ADD&PRIMEKEY=" + key + "&" + pairs).replace(" ", "%20"));
    }

    static ArrayList<String> query(String dbase, String sql) {
        return SystemService.getURLResponse("POST", "WebGenAndroid.asp", ("DBaseName=" + dbase + "&action=get&QueryStr=" + sql).replace(" ", "%20"));
    }

    static void addMember(String memcode, String user, String password, String more) {
        // The password is stored as Encrip(password, "e") returns it, and the extra pairs follow
        // the fixed chapter C01, Makati and the name Juan Cruz.
        post("allmem", "members", "MEMCODE", "MEMCODE=" + memcode + "&USERNAME=" + user + "&PASSWD="
                + new SystemUtility().Encrip(password, "e") + "&CHAPCODE=C01&CHAPTER=Makati&FULL_NAME=Juan Cruz&GNAME=Juan&SNAME=Cruz"
                + "&HTOWN=Makati&EMAIL=juan@mail.ph&ACTIVE=T&MEMTYPE=member&" + more);
    }

    /** Starts the app as its launcher does; the server URL that sysInitial read is pointed at the test server. */
    static MainActivity start() {
        // setup() runs the activity through resume, so the URL is set again afterwards.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemService.ServerURL = url;
        return activity;
    }

    static MainActivity login(String user, String password) { return login(start(), user, password); }

    static MainActivity login(MainActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.userName)).setText(user);
        ((EditText) activity.findViewById(R.id.userPassdw)).setText(password);
        activity.findViewById(R.id.btnUserLogin).performClick();
        idle();
        return activity;
    }

    /**
     * Advances the main looper 300 ms, running posted tasks, including those delayed within that
     * time.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); }

    static String page(WebView webView) { return shadowOf(webView).getLastLoadData().data; }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
