/*
 * Stateless helpers reached through one lazily created instance: JSON quoting, stream reading,
 * connectivity checks, device and account lookups, registration form checks, random codes, date
 * formatting and parsing, screen transitions and attachment file paths. Apart from the instance
 * and the date pattern the class holds no state, so its methods can be called in any order.
 * Failures in the device, account and network lookups are mostly turned into null rather than
 * thrown.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers shared by the screens and tasks.
 */
public class MethodSingleton {
    private static MethodSingleton instance = null;
    /**
     * A two-digit day, two-digit month and four-digit year joined by hyphens, used by dateTime and
     * its parser.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy";

    private MethodSingleton() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static MethodSingleton getInstance() {
        if (instance == null) {
            instance = new MethodSingleton();
        }
        return instance;
    }

    /**
     * The value as a JSON string literal, quotes and backslashes escaped; null stays JSON null.
     */
    public String convert(String value) {
        // quote wraps the text in double quotes and escapes it, so a"b becomes "a\"b". A null
        // value becomes bare null, so either result can be spliced into JSON text as is.
        return value == null ? "null" : JSONObject.quote(value);
    }

    /**
     * Reads in 4 KB chunks until read returns -1. The bytes are decoded as UTF-8 only at the end,
     * so a character split across two chunks still decodes correctly. The stream is closed only
     * after a complete read.
     */
    public String convertStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        inputStream.close();
        return out.toString("UTF-8");
    }

    public boolean getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void message(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public String versionName(Context context) {
        try {
            // Any failure, including an unknown package, yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, null when there is none.
     */
    public String getDeviceIP(Context context) {
        try {
            // getNetworkInterfaces can return null. Collections.list then throws, and the catch
            // turns that into the null result.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped; the first matching address found wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null where the platform does not let the app read the device id (Android 10 and later).
     */
    @SuppressWarnings("deprecation")
    public String imeiNumber(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMobilenumber(Context context) {
        try {
            // The platform may return null or an empty string when the SIM stores no number.
            // Exceptions, such as a missing permission, become null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    private String googleAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        // Only the first Google account on the device is used.
        return accounts.length == 0 ? null : accounts[0].name;
    }

    /**
     * The part of the first Google account before its '@', null when there is no account.
     */
    public String getGoogleAccountName(Context context) {
        String email = googleAccount(context);
        // Keeps the text before the first '@'; a string without '@' comes back whole.
        return email == null ? null : email.split("@")[0];
    }

    public String getGoogleAccountEmailId(Context context) {
        return googleAccount(context);
    }

    /**
     * Checks the name, then the e-mail, then the mobile number; the first bad field gets the error.
     */
    public boolean validationRegistration(Context context, EditText mobile, EditText name, EditText email) {
        // Input is trimmed, so a name of spaces alone fails.
        if (name.getText().toString().trim().isEmpty()) {
            name.setError("Enter your name");
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            email.setError("Enter a valid e-mail id");
            return false;
        }
        // Exactly ten digits after trimming. A leading '+', a country code or inner spaces all
        // fail.
        if (!mobile.getText().toString().trim().matches("\\d{10}")) {
            mobile.setError("Enter a 10 digit mobile number");
            return false;
        }
        return true;
    }

    public int genSixDigit() {
        // nextInt(900000) gives 0 to 899999, so the result is always 100000 to 999999, which is
        // six digits. A new Random is made on each call.
        return 100000 + new Random().nextInt(900000);
    }

    public String dateTime() {
        return dateTime(new Date());
    }

    public String dateTime(Date date) {
        // A new formatter per call means no SimpleDateFormat is shared across threads.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    public Date changeCurrentDateInToDateFormat(String date) {
        try {
            // Unparseable text yields the current time instead of null or an exception. The
            // default parser is lenient, so out-of-range fields roll over, and text after a valid
            // date is ignored.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public String CurrentTime(Date date) {
        // 24-hour clock, so 1 pm prints as 13:00.
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * A stored "yyyy-MM-dd HH:mm:ss" (fractions of a second ignored) as the sender list shows it.
     */
    public String dateTimeFormat(String dateTime) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
        // Output is day, short English month name, year, then 12-hour time with AM or PM, so hour
        // 13 prints as 01 PM. Text not matching the input pattern throws ParseException.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(date);
    }

    public void activityOpenAnimation(Activity activity) {
        // Must run right after startActivity to apply to that transition.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public void activityBackAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /**
     * The local file of an attachment, in the app's pictures folder on Android 10 and later; the
     * folder is created.
     */
    public String findImagesPath(Context context, String fileName, String folderPath) {
        // From Android 10, files go to the app's own pictures folder, which needs no storage
        // permission and is removed on uninstall. Earlier versions use the root of shared external
        // storage.
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : Environment.getExternalStorageDirectory();
        File folder = new File(root + folderPath);
        // mkdirs returns false for an existing folder; the result is not used.
        folder.mkdirs();
        // The path is returned whether or not the file exists; MessageAdapter checks its length
        // before decoding.
        return new File(folder, fileName).getAbsolutePath();
    }
}
