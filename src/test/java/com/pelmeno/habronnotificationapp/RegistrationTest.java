/*
 * Drives registration end to end against a StandInServer. Setup stores an FCM token in
 * "ah_firebase" and points the app's user row at the server's address. It then follows the tab
 * screen's redirect to RegistrationActivity, answers the number dialog, submits the form, and
 * waits for the OTP dialog and the server's logged SMS. One test completes the OTP through an SMS
 * retriever broadcast; the other types wrong and empty codes.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.pelmeno.habronnotificationapp.activity.RegistrationActivity;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestSupport {
    /** Starts with 0: sent as anything but the typed text, it would lose that digit. */
    private static final String NUMBER = "0712345678";
    private StandInServer server;
    private RegistrationActivity registration;

    @Before
    public void openRegistration() throws Exception {
        // The server's real address is read back from address() and stored, not assumed.
        server = StandInServer.start(0);
        installSignature();
        // This token is what the successful test later expects to find saved as DEVICE_ID.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-1").commit();
        UserInfoDbModel backend = new UserInfoDbModel();
        // The app finds its backend through the static IP in this user info row, so the stored
        // address sends every request to the test server.
        backend.setStaticIp(server.address());
        userInfo().create(backend);

        TabScreenActivity launcher = TabScreenActivityTest.launch().get();
        // Launching the tab screen without a registered user starts RegistrationActivity, which is
        // built from that started intent so it sees the same extras.
        registration = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Android 10 and later: the number is asked for first, in place of the device id.
        AlertDialog save = (AlertDialog) latestDialog();
        ((EditText) save.findViewById(R.id.editTextmobile_Number_id)).setText(NUMBER);
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) registration.findViewById(R.id.edit_userName_id)).setText("ASHA RAO");
        ((EditText) registration.findViewById(R.id.edit_emailID_id)).setText("asha@example.com");
        ((EditText) registration.findViewById(R.id.edit_mobileNumber_id)).setText(NUMBER);
        registration.findViewById(R.id.buttonRegister_id).performClick();
        // Both must hold: the OTP dialog has replaced the number dialog, and the server has
        // generated an SMS for this number.
        waitFor(() -> latestDialog() != save && server.backend.lastSms(NUMBER) != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static UserInfo userInfo() {
        // A new UserInfo on each call reads the same SQLite database the app writes to, so each
        // assertion sees the current rows.
        return new UserInfo(RuntimeEnvironment.getApplication(), UserInfoDbHelper.getInstance(null).getSQLiteDatabase());
    }

    @Test
    public void otpReadFromTheSmsRegistersTheUserAndOpensTheTabs() throws Exception {
        String sms = server.backend.lastSms(NUMBER);
        // The SMS must carry the hash key that the SMS retriever matches on. The failure message
        // prints the whole SMS.
        assertTrue(sms, sms.contains("HashKey: "));
        Dialog otpDialog = latestDialog();
        // HelpersTest.retrieved builds the retriever's SUCCESS broadcast with the SMS as its
        // message, which the app reads to fill the OTP field.
        RuntimeEnvironment.getApplication().sendBroadcast(HelpersTest.retrieved(CommonStatusCodes.SUCCESS, sms));
        waitFor(() -> false == ((EditText) otpDialog.findViewById(R.id.editTextSupplierOtp_Id)).getText().toString().isEmpty());
        otpDialog.findViewById(R.id.buttonVerifyOtp_Id).performClick();
        // The activity finishing marks that verification succeeded.
        waitFor(registration::isFinishing);

        // The number arrives intact, leading zero included, both in the local database and on the
        // server.
        assertEquals(NUMBER, userInfo().selectOneField(UserInfo.MOBILE_NUMBER));
        assertEquals("token-1", userInfo().selectOneField(UserInfo.DEVICE_ID));
        assertEquals("ASHA RAO", server.backend.user(NUMBER).getString("FULLNAME"));
        assertEquals(NUMBER, server.backend.user(NUMBER).getString("Mobile"));
        assertEquals(TabScreenActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        Dialog otpDialog = latestDialog();
        ((EditText) otpDialog.findViewById(R.id.editTextSupplierOtp_Id)).setText("000000");
        otpDialog.findViewById(R.id.buttonVerifyOtp_Id).performClick();
        // The server's refusal arrives asynchronously, so the test waits for the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Enter a valid OTP"));

        assertEquals("Enter a valid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(userInfo().selectOneField(UserInfo.MOBILE_NUMBER));
        assertNull(server.backend.user(NUMBER));
        assertNull(shadowOf(registration).getNextStartedActivity());

        // Resetting the toasts ensures the next assertion sees a new toast caused by the empty
        // code, not the one left from the wrong code.
        ShadowToast.reset();
        ((EditText) otpDialog.findViewById(R.id.editTextSupplierOtp_Id)).setText("");
        otpDialog.findViewById(R.id.buttonVerifyOtp_Id).performClick();
        assertEquals("Enter a valid OTP", ShadowToast.getTextOfLatestToast());
    }
}
