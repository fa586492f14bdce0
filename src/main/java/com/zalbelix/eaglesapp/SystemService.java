/*
 * Runs as a foreground service with a low-importance notification, and its static fields also act
 * as the app's shared state. They hold the server address, the application context, the login and
 * role flags, the member read at login, and the member and chapter the pages work on.
 * getURLResponse carries the HTTP requests of FinSysSell, MyProfile, PayProcess and SystemUtility.
 * Its reply is a list of record lines that ends in an error flag, and callers read that last
 * element before they touch any record.
 */
package com.zalbelix.eaglesapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SystemService extends Service {

    /**
     * This string is both the notification channel ID and, in LoginTest, the action of the upgrade
     * broadcast.
     */
    public static final String CHANNEL_ID = "com.zalbelix.eaglesapp";
    public static final String OWNERWEB = "EAGLES";
    public static final String PassWD = "Eagles@Admin";

    /**
     * Set by SystemUtility.sysInitial; postTransgroup shows its toasts through it because it is
     * static and has no activity.
     */
    public static Context AppContext;
    /**
     * ServerURL is empty until sysInitial reads it from resources, and page names are appended to
     * it directly.
     */
    public static String ServerURL = "", NewVersion = "", actRunning = "";
    public static boolean isNetConnected, isForUpgrade, isLoggedIn, isAdmin, isAdmins, isAdminReg, isMemPaid,
            isPowerUser, isCashier, isTreasurer, isSecretary;
    // the member read by SystemUtility.getMemInfo
    public static String Memcode = "", GName = "", SName = "", HTown = "", uEmail = "", uUsername = "", cUsername = "",
            cPasswd = "", uRights = "", uAmount = "", uActive = "", uMemType = "", uChapCode = "", cChapter = "",
            uBODRegion = "", cFull_Name = "";
    // the member and chapter that the pages work on
    public static String cMemcode = "", cChapCode = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26 on, and a notification posted there needs
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Eagles", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Eagles")
                .setContentText(intent.getStringExtra("inputExtra"))
                .setSmallIcon(R.drawable.club_logo)
                .build();
        // The service must call startForeground soon after a foreground start; START_NOT_STICKY
        // means it is not restarted if the system kills it.
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public static boolean isNetStatus(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /** Sends params to the server page; one element a record, then "true" (error or nothing found) or "false". */
    public static ArrayList<String> getURLResponse(String method, String page, String params) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerURL + page).openConnection();
            conn.setRequestMethod(method);
            // params are always written as a UTF-8 form-encoded body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            // Each line of the reply becomes one element: record lines first, then the server's
            // flag.
            for (String line; (line = reader.readLine()) != null; ) {
                result.add(line);
            }
            reader.close();
        } catch (Exception e) {
            // Any exception throws away lines already read, so callers get either a whole reply or
            // only the error flag.
            result.clear();
        }
        // An empty reply also ends up as ["true"], so the list is never empty and callers can
        // always read its last element.
        if (result.isEmpty()) result.add("true");
        return result;
    }
}
