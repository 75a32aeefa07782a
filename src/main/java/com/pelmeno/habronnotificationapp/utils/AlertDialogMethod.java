/*
 * Shows a two-button AlertDialog and routes the pressed button to an
 * AlertMessageBoxOkClickCallback. OK hands back the caller's request code, so one callback can
 * tell which item it was asked about.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelmeno.habronnotificationapp.interfaceclass.AlertMessageBoxOkClickCallback;

public class AlertDialogMethod {

    /**
     * A confirmation box: OK reports requestCode to onProceed, Cancel calls onCancel.
     */
    public static void alertDialogBox(Activity activity, String title, String message, String okText, String cancelText,
                                      final int requestCode, final AlertMessageBoxOkClickCallback callback) {
        // Because setCancelable(false) blocks back presses and outside taps, the box closes only
        // through one of its two buttons. Each button reports to the callback.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onProceed(requestCode);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
