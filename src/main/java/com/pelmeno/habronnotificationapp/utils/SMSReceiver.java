/*
 * Turns a broadcast from the Play services SMS Retriever into exactly one listener call, chosen by
 * the status code carried in the intent's extras. The listener must be set before a broadcast
 * arrives, because onReceive drops broadcasts while none is set.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Hands the SMS that the SMS Retriever read, its time-out or its error to the listener.
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * Null until setOTPListener is called. The receiver keeps only the last listener set.
     */
    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with any other action, or one that arrives while no listener is set, returns
        // here before the extras are read.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpListener == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // Precondition: the intent carries extras holding a Status under EXTRA_STATUS, as SMS
        // Retriever broadcasts do.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                otpListener.onOTPReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                // String.valueOf turns a null status message into the text "null", so the listener
                // never receives null here.
                otpListener.onOTPReceivedError(String.valueOf(status.getStatusMessage()));
                break;
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }
}
