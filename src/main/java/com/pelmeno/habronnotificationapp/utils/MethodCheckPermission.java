/*
 * Answers, one Android permission at a time, whether the app holds it, by asking the given Context
 * through checkCallingOrSelfPermission. That call reports granted if either the calling process or
 * the app itself holds the permission. The lazily created singleton from getInstance carries no
 * state, so every check reads the live grant. The methods fall into two groups by how they treat
 * devices below API 23. The SMS, camera, checkReceiveSms and checkReadSms checks return false
 * there. The location, phone, audio, account, storage, contacts and accounts checks return true
 * there without asking. From API 23 on, both groups return true only when the grant is present.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class MethodCheckPermission {
    private static MethodCheckPermission instance = null;

    private MethodCheckPermission() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; it has no
     * fields, so every caller gets identical answers.
     */
    public static MethodCheckPermission getInstance() {
        if (instance == null) {
            instance = new MethodCheckPermission();
        }
        return instance;
    }

    //===========SEND SMS PERMISSION ===========
    public boolean isOnSendSmsPermission(Context context) {
        // Both conditions must hold. Below API 23 the answer is false even where install-time
        // grants apply, because && stops before the Context is asked; from API 23 it follows the
        // SEND_SMS grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    //===========RECEIVE SMS PERMISSION ===========
    public boolean isOnReceiveSmsPermission(Context context) {
        // Same rule as the send check, applied to RECEIVE_SMS; checkReceiveSms further down
        // repeats this exact test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    //===========READ SMS PERMISSION===========
    public boolean isOnReadSmsPermission(Context context) {
        // Same rule applied to READ_SMS; checkReadSms further down repeats it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    //----------------- permission for Camera Devices----------------
    public boolean isOnCameraPermission(Context context) {
        // Camera follows the SMS rule rather than the location one, so devices below API 23 get
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    // Fine Location Permission
    public boolean isOnAccessFineLocationPermission(Context context) {
        // The || short-circuits on older devices, where permissions are granted at install time,
        // so the Context is not consulted there. From API 23 the result is the runtime grant for
        // ACCESS_FINE_LOCATION.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // Coarse Location Permission
    public boolean isOnAccessCoarseLocationPermission(Context context) {
        // Same pattern as the fine-location check, applied to ACCESS_COARSE_LOCATION, and answered
        // independently of it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    //----------------- permission for Phone Calls ----------------
    public boolean isOnPhoneCallPermission(Context context) {
        // Pre-23 devices get true; from API 23, true only once CALL_PHONE has been granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    //----------------- permission for Audio Recording ------------
    public boolean isOnRecordAudioPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //----------------- permission for Access Account manager ----------------
    public boolean isOnAccessAccountManagerPermission(Context context) {
        // Tests ACCOUNT_MANAGER under the pre-23-true rule; isGetAccounts further down tests
        // GET_ACCOUNTS instead, so the two can disagree.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.ACCOUNT_MANAGER) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //----------------- permission Read State Phone ----------------
    public boolean isOnReadStatePhonePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //----------------- permission read External ----------------
    public boolean isOnReadExternalPermission(Context context) {
        // READ_EXTERNAL_STORAGE here and WRITE_EXTERNAL_STORAGE in the next method are tested
        // separately, each under the pre-23-true rule, so each needs its own call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //----------------- permission write External ----------------
    public boolean isOnWriteExternalPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Contacts check under the pre-23-true rule; unlike the SMS group, an older device always gets
     * true.
     */
    public boolean isReadContacts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check permission forGetAccounts
     *
     * @return <code>true</code> if permission available
     */

    public boolean isGetAccounts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives exactly what isOnReceiveSmsPermission gives for the same Context: false below API 23,
     * otherwise the RECEIVE_SMS grant.
     */
    public boolean checkReceiveSms(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //-----------------READ SMS PERMISSION ------------------------------

    public boolean checkReadSms(Context context) {
        // Mirrors isOnReadSmsPermission, including the false result below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


}
