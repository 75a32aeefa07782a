/*
 * Checks the app's small helpers and callbacks under Robolectric. Each test calls a helper
 * directly with fixed inputs, then asserts on the returned value or on the state Robolectric
 * recorded: a field error, a killed process, a scheduled alarm or a granted permission. The base
 * class's @Before resets the app's singletons before each test.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pelmeno.habronnotificationapp.activity.AboutActivity;
import com.pelmeno.habronnotificationapp.interfaceclass.AlertMessageBoxOkClickCallback;
import com.pelmeno.habronnotificationapp.utils.AlertDialogMethod;
import com.pelmeno.habronnotificationapp.utils.DefaultExceptionHandler;
import com.pelmeno.habronnotificationapp.utils.MethodCheckPermission;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.MyBounceInterpolator;
import com.pelmeno.habronnotificationapp.utils.SMSReceiver;
import com.pelmeno.habronnotificationapp.utils.SqlServerQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the Android framework on the JVM, so the views, dialogs, alarms and processes
 * here are shadows whose state the assertions read back.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestSupport {
    private final MethodSingleton methods = MethodSingleton.getInstance();

    /**
     * Builds an EditText with the given content. Validation reports a bad field through setError,
     * which the tests check is non-null.
     */
    private EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void registrationValidationRefusesEachBadFieldAndPassesAGoodSet() {
        Context context = RuntimeEnvironment.getApplication();
        // The name is a single space and the other two fields are valid. So the check must count
        // whitespace as empty, and only the name can carry the error.
        EditText name = field(" "), email = field("asha@example.com"), mobile = field(MOBILE);
        assertFalse(methods.validationRegistration(context, mobile, name, email));
        assertNotNull(name.getError());

        // An address without '@' must be refused.
        email = field("asha.example.com");
        assertFalse(methods.validationRegistration(context, mobile, field("ASHA"), email));
        assertNotNull(email.getError());

        // Five digits, against the ten-digit MOBILE, must be refused as a mobile number.
        mobile = field("98765");
        assertFalse(methods.validationRegistration(context, mobile, field("ASHA"), field("asha@example.com")));
        assertNotNull(mobile.getError());

        // Fresh fields are used, so errors set by the earlier calls cannot carry over into this
        // result.
        assertTrue(methods.validationRegistration(context, field(MOBILE), field("ASHA"), field("asha@example.com")));
    }

    @Test
    public void requestBodyBuiltWithConvertParsesWithQuotesAndNull() throws Exception {
        // The body is built only from convert outputs. If it parses, convert must emit a quoted
        // JSON string with the inner quotes and trailing backslash escaped, and a bare JSON null
        // for a null input.
        String body = "{" + methods.convert("Details") + ":[{" + methods.convert("FULLNAME") + ":" + methods.convert("Asha \"AR\" Rao\\")
                + "," + methods.convert("imeiNo") + ":" + methods.convert(null) + "}]}";
        JSONObject details = new JSONObject(body).getJSONArray("Details").getJSONObject(0);
        assertEquals("Asha \"AR\" Rao\\", details.getString("FULLNAME"));
        assertTrue(details.isNull("imeiNo"));
    }

    @Test
    public void storedDateTimeIsShownWithOrWithoutFractions() throws Exception {
        // 10:05 stays 10:05 AM and 22:05 becomes 10:05 PM, so the output uses a 12-hour clock. The
        // formatter also accepts a millisecond suffix.
        assertEquals("01 Dec 2026, 10:05 AM", methods.dateTimeFormat("2026-12-01 10:05:00"));
        assertEquals("01 Dec 2026, 10:05 PM", methods.dateTimeFormat("2026-12-01 22:05:00.123"));
        // Round trip: parsing "18-12-2026" and formatting it back must give the same
        // day-month-year text.
        assertEquals("18-12-2026", methods.dateTime(methods.changeCurrentDateInToDateFormat("18-12-2026")));
    }

    @Test
    public void smsReceiverHandsOnTheTextAndReportsATimeOut() {
        // Records each callback in order, so one assertion checks both which calls fired and their
        // sequence.
        final List<String> events = new ArrayList<>();
        SMSReceiver receiver = new SMSReceiver();
        receiver.setOTPListener(new SMSReceiver.OTPReceiveListener() {
            public void onOTPReceived(String otp) {
                events.add("sms:" + otp);
            }

            public void onOTPTimeOut() {
                events.add("timeout");
            }

            public void onOTPReceivedError(String error) {
                events.add("error");
            }
        });
        // SUCCESS must hand on the whole message text unchanged, including the part after the
        // code.
        receiver.onReceive(RuntimeEnvironment.getApplication(), retrieved(CommonStatusCodes.SUCCESS, "Your OTP is 123456 HashKey: x"));
        // TIMEOUT with a null message must lead only to the timeout call.
        receiver.onReceive(RuntimeEnvironment.getApplication(), retrieved(CommonStatusCodes.TIMEOUT, null));
        assertEquals(List.of("sms:Your OTP is 123456 HashKey: x", "timeout"), events);
    }

    /**
     * Builds the intent the way SMS Retriever broadcasts it: the action, plus a Status parcel and
     * the message under their extras keys.
     */
    static Intent retrieved(int statusCode, String sms) {
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
    }

    @Test
    public void confirmationBoxCallsBackWithItsRequestCode() {
        // An activity taken through its lifecycle hosts the dialogs.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        AlertMessageBoxOkClickCallback callback = new AlertMessageBoxOkClickCallback() {
            public void onProceed(int requestCode) {
                answers.add("proceed " + requestCode);
            }

            public void onCancel() {
                answers.add("cancel");
            }
        };
        // The positive button must echo the request code given, 3215 here; the negative button
        // calls onCancel, which takes no code.
        AlertDialogMethod.alertDialogBox(activity, "", "Delete?", "OK", "Cancel", 3215, callback);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any click handling posted there before the next dialog
        // opens.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogMethod.alertDialogBox(activity, "", "Delete?", "OK", "Cancel", 7, callback);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("proceed 3215", "cancel"), answers);
    }

    @Test
    public void uncaughtExceptionSchedulesTheLauncherAndEndsTheProcess() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The handler is called directly rather than through a thrown exception. ShadowProcess
        // records the kill instead of ending the test JVM.
        new DefaultExceptionHandler(activity).uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The pending alarm is the scheduled relaunch; only its presence is checked.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void sqlServerQueryQuotesValues() {
        // A single quote inside the value is doubled, SQL's own escape, so O'Neil stays one string
        // literal.
        assertEquals("select * from CLL where Di='O''Neil'", SqlServerQuery.checkIfExist("O'Neil"));
        // A null id is written as the bare word null, without quotes.
        assertEquals("update NotificationLog set Status='Delivered' where ID=null", SqlServerQuery.updateNotificationStatus(null));
    }

    @Test
    public void permissionChecksFollowWhatWasGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // grantPermissions and denyPermissions change only the shadow application, which the
        // permission checks read.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(MethodCheckPermission.getInstance().isOnCameraPermission(app));
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        assertFalse(MethodCheckPermission.getInstance().isOnReadSmsPermission(app));
    }

    @Test
    public void bounceInterpolatorStartsAtZeroAndOvershoots() {
        // The two constructor arguments are passed as they stand. At input 0 the curve must read
        // 0, and at input 1 about 1.3087 within 0.001, past 1.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(1, 10);
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-6);
        assertEquals(1.3087f, interpolator.getInterpolation(1f), 1e-3);
    }
}
