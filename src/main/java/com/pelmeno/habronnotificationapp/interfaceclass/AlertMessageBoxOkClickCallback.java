/*
 * Dialog answer: onProceed returns the caller's request code, onCancel nothing.
 */
package com.pelmeno.habronnotificationapp.interfaceclass;

public interface AlertMessageBoxOkClickCallback {
    void onProceed(int requestCode);

    void onCancel();
}
