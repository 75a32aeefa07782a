/*
 * Registers this device with a remote server after checking the phone number with a one-time code
 * sent by SMS, then saves the user's details locally and opens the tab screen. Startup creates the
 * DAO for the local user table, may ask for an identifier first on Android 10 and later, and fills
 * the form from the phone's account. A register tap generates a code, and a background task posts
 * it with the number to the server address stored in the local table. On a reply the code dialog
 * opens and the SMS Retriever listener is armed, so an arriving message fills the code in.
 * Verifying compares the typed code with the OTP field; on a match the registration request is
 * posted, and the id it returns decides whether the local row is written and the activity moves
 * on. The OTP field, userInfo, deviceId and the dialog views are shared across these steps, so
 * alertBox must have run before any code touches the dialog buttons.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.interfaceclass.HttpResultCallBack;
import com.pelmeno.habronnotificationapp.utils.AppSignatureHashHelper;
import com.pelmeno.habronnotificationapp.utils.ConstantString;
import com.pelmeno.habronnotificationapp.utils.DbUtils;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SMSReceiver;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description   : Use To Register Application in Online Database or Local Database
 */

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, HttpResultCallBack, SMSReceiver.OTPReceiveListener {
    public static final String TAG = RegistrationActivity.class.getSimpleName();
    /**
     * Holds "HashKey: " followed by the first app signature. It is appended to every code message
     * so the SMS Retriever can match the message to this app, and so onOTPReceived can find where
     * the code ends.
     */
    String mHashKey;
    /**
     * Assigned only by timer(); the resend task and the verify result cancel it when it is set.
     */
    CountDownTimer mCountDownTimer;
    /**
     * The three code-dialog buttons stay null until alertBox inflates the dialog, so any code that
     * touches them must run after it.
     */
    Button buttonRegister, buttonCancelOtp, buttonVerifyOtp, buttonReSendOTP;
    AlertDialog alertDialog, alertDialogQ;
    EditText editTextUserName, editTextEmailId, editTextMobileNumber;
    EditText editTextSupplierOTP;
    /**
     * Push registration id read from shared preferences by displayFirebaseRegId. It is refreshed
     * on every register tap and sent with the registration request.
     */
    String deviceId = null;
    ProgressBar materialProgressBar, progressBarOTP;
    HttpResultCallBack httpResultCallBack = this;
    ViewGroup viewGroup;
    /**
     * Latest generated code. It is replaced by genSixDigit on each register tap and each resend,
     * and verifyOTPAsyncTask.onPostExecute compares the typed code with it.
     */
    int OTP = 77791;
    /**
     * Text typed into the save-details dialog, which is stored locally as the IMEI value.
     */
    String IMEINumber = null;
    /**
     * At most one receiver is registered at a time: startSMSListener unregisters the old one
     * before creating a new one, and onDestroy unregisters the last one.
     */
    private SMSReceiver smsReceiver;
    String imeiNumber;
    /**
     * DAO over the local user table. On Android 10 and later it supplies the IMEI, and it always
     * supplies the server base address that all three network tasks use.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        init();
    }

    /**
     * Resolves the IMEI (from the device below Android 10, from the local table otherwise), then
     * reads the stored push id and, if one is present, writes it into the user row matched by that
     * IMEI. It also sets deviceId, which onClick checks right after calling this.
     */
    private void displayFirebaseRegId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            imeiNumber = MethodSingleton.getInstance().imeiNumber(RegistrationActivity.this);
        } else {
            try {
                imeiNumber = userInfo.selectOneField(UserInfo.IMEI);
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }

        // An absent key yields null, which TextUtils.isEmpty treats like an empty string, so no
        // update is attempted.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        deviceId = pref.getString("regId", null);
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                UserInfoDbHelper userInfoDbHelper = UserInfoDbHelper.getInstance(RegistrationActivity.this);
                userInfoDbHelper.UpdateStatusUser("NotiRegistration", UserInfo.IMEI, imeiNumber, UserInfo.DEVICE_ID, deviceId);
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Must run before anything else uses userInfo, because it creates that DAO over the helper's
     * database.
     */
    private void init() {
        UserInfoDbHelper userInfoDbHelper = UserInfoDbHelper.getInstance(RegistrationActivity.this);
        userInfo = new UserInfo(RegistrationActivity.this, userInfoDbHelper.getSQLiteDatabase());

        // On Android 10 and later the IMEI is not read from the system. If none is stored yet the
        // user is asked to enter one, and the push id is not written until a later register tap
        // calls displayFirebaseRegId again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            displayFirebaseRegId();
        } else {
            try {
                String s = userInfo.selectOneField(UserInfo.IMEI);
                if (s == null) {
                    alertBoxSaveImei();
                } else {
                    displayFirebaseRegId();
                }
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }
        buttonRegister = findViewById(R.id.buttonRegister_id);
        editTextUserName = findViewById(R.id.edit_userName_id);
        editTextEmailId = findViewById(R.id.edit_emailID_id);
        editTextMobileNumber = findViewById(R.id.edit_mobileNumber_id);
        materialProgressBar = findViewById(R.id.progressBarRefreshData_Id);

        editTextUserName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        buttonRegister.setOnClickListener(this);
        // Prefilling stops at the first failure and the exception is only logged, so the fields
        // after a failing call stay empty for manual entry.
        try {
            editTextUserName.setText(MethodSingleton.getInstance().getGoogleAccountName(getApplicationContext()));
            editTextEmailId.setText(MethodSingleton.getInstance().getGoogleAccountEmailId(getApplicationContext()));
            // The phone number is read from the device only below Android 11; on newer versions
            // the user types it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                editTextMobileNumber.setText(MethodSingleton.getInstance().getMobilenumber(getApplicationContext()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // get(0) requires the helper to return at least one signature; an empty list throws here
        // during startup.
        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        String mAppSignature = appSignatureHashHelper.getAppSignatures().get(0);
        mHashKey = "HashKey: " + mAppSignature;

    }

    /**
     * Asks for an identifier when none is stored. The dialog is not cancelable, so it closes only
     * through its own buttons.
     */
    public void alertBoxSaveImei() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RegistrationActivity.this);
        mBuilder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_checkby_mobileno, viewGroup, false);
        mBuilder.setView(mView);
        final EditText editTextMobileNumberQ = mView.findViewById(R.id.editTextmobile_Number_id);
        // The builder needs button handlers to create the buttons; the real handlers are attached
        // after show(), because the builder's handling would dismiss the dialog on every press.
        mBuilder.setPositiveButton(getResources().getString(R.string.btn_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        mBuilder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alertDialogQ = mBuilder.create();
        alertDialogQ.setTitle("Save Details");
        alertDialogQ.getWindow().getAttributes().windowAnimations = R.style.animationDialog;
        alertDialogQ.show();
        alertDialogQ.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Replacing the click listener after show() keeps the dialog open while offline; it
        // dismisses only after the write to the local table has been attempted.
        alertDialogQ.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IMEINumber = editTextMobileNumberQ.getText().toString().trim();
                if (MethodSingleton.getInstance().getConnectivityStatus(RegistrationActivity.this)) {
                    UserInfoDbModel userInfoDbModel = new UserInfoDbModel();
                    userInfoDbModel.setImeiNo(IMEINumber);
                    // The stored server address is read before deleteAll so the single new row
                    // keeps it; reversing the order would lose the address that every network call
                    // builds its URL from.
                    try {
                        userInfoDbModel.setStaticIp(userInfo.selectOneField(UserInfo.STATIC_IP));
                        userInfo.deleteAll();
                        userInfo.create(userInfoDbModel);
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }

                    alertDialogQ.dismiss();
                }
            }

        });

        alertDialogQ.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialogQ.dismiss();
            }

        });
        // Any dismissal, by either button, toggles the soft keyboard once, matching the keyboard
        // that the input field opened.
        alertDialogQ.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            }
        });
    }

    /**
     * After the default back handling, callBack starts the tab screen in a cleared task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        callBack();
    }

    /**
     * NEW_TASK combined with CLEAR_TASK removes every activity in the task before the tab screen
     * starts, so pressing back there does not return here.
     */
    public void callBack() {
        Intent i = new Intent(RegistrationActivity.this, TabScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        MethodSingleton.getInstance().activityBackAnimation(RegistrationActivity.this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after a send has started listening; unregistering it here stops
        // broadcasts from reaching a destroyed activity.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Register flow: refresh the push id, then show it or a not-yet notice. Only with a non-empty
     * id, a connection and a form that passes validation is a code generated and SendOTPAsyncTask
     * started. Without a push id the user is sent straight to the tab screen.
     */
    @Override
    @SuppressWarnings("all")
    public void onClick(View v) {
        if (v.getId() == R.id.buttonRegister_id) {
            displayFirebaseRegId();
            if (!TextUtils.isEmpty(deviceId)) {
                MethodSingleton.getInstance().message(RegistrationActivity.this, deviceId);
            } else {
                MethodSingleton.getInstance().message(RegistrationActivity.this, "Firebase Reg Id is not received yet!");
            }
            if (!TextUtils.isEmpty(deviceId)) {
                if (MethodSingleton.getInstance().getConnectivityStatus(RegistrationActivity.this)) {
                    if (MethodSingleton.getInstance().validationRegistration(RegistrationActivity.this, editTextMobileNumber, editTextUserName, editTextEmailId)) {
                        // The code goes into the OTP field before sending, because verification
                        // later compares the typed code with this field and not with anything the
                        // server returns.
                        OTP = MethodSingleton.getInstance().genSixDigit();
                        if (MethodSingleton.getInstance().getConnectivityStatus(RegistrationActivity.this)) {
                            new SendOTPAsyncTask(OTP).execute();
                        }
                    }
                }
            } else {
                // Without NEW_TASK or CLEAR_TASK this only replaces this screen, leaving earlier
                // activities in the back stack.
                Intent intent = new Intent(RegistrationActivity.this, TabScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Required by HttpResultCallBack; the method has an empty body.
     */
    @Override
    public void onHttpResultListener(int resultCode, String result) {

    }

    /**
     * <!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<!>
     * /**
     * <!    Task                         Sent OTP To Mobile            !>
     * /**
     * <!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!>
     */
    private class SendOTPAsyncTask extends AsyncTask<String, String, Integer> {
        /**
         * Asks the server to deliver the code by SMS. The result only selects the toast and the
         * dialog buttons, since the code dialog opens on success and on failure alike.
         */
        String TAG = SendOTPAsyncTask.class.getSimpleName();
        String result = null, url;
        PreparedStatement preparedStatement;
        ResultSet resultSet;
        String OtpUrlLink = null;
        int mOTP = 0, response;
        String IMEINO = null, mMobileNumber1;
        /**
         * Evaluated once, when the task object is created on the UI thread.
         */
        String DeviceIp = MethodSingleton.getInstance().getDeviceIP(RegistrationActivity.this);
        boolean isImeiNoExits = false;
        String SmsLink = "http://203.0.113.10/smsapi/httpapi.jsp?username=USERNAME&password=PASSWORD&from=SENDER&to=PelmenoSendToMobile&text=PelmenoMessageText&coding=0";
        String currentdate;
        String ddmmyyformat;
        String nextDate;
        String CurrentTime;

        /**
         * Everything read from the device or the local table is captured here, on the UI thread,
         * before execute() is called.
         */
        SendOTPAsyncTask(int mOTP) {
            this.mOTP = mOTP;
            currentdate = MethodSingleton.getInstance().dateTime();
            ddmmyyformat = MethodSingleton.getInstance().dateTime(MethodSingleton.getInstance().changeCurrentDateInToDateFormat(currentdate));

            // Adding one day keeps the clock time. For example, a task created at 14:30 on the 5th
            // gives a message valid till 14:30 on the 6th, in whatever formats MethodSingleton
            // produces; the zero additions to year and month change nothing.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, 0);
            c.add(Calendar.MONTH, 0);
            c.add(Calendar.DATE, 1);
            Date tomorrow = c.getTime();
            nextDate = MethodSingleton.getInstance().dateTime(tomorrow);
            CurrentTime = MethodSingleton.getInstance().CurrentTime(tomorrow);

            // Same IMEI source rule as displayFirebaseRegId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                IMEINO = MethodSingleton.getInstance().imeiNumber(RegistrationActivity.this);
            } else {
                try {
                    IMEINO = userInfo.selectOneField(UserInfo.IMEI);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            materialProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {

                // The base address comes from the local table. If it is missing or is not a valid
                // URL, construction throws and the catch returns HTTP_INTERNAL_ERROR.
                URL object = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");

                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setRequestProperty("Accept", "application/json");
                con.setDoOutput(true);
                con.setDoInput(true);


                String AppVersion = MethodSingleton.getInstance().versionName(RegistrationActivity.this);
                String DeviceName = MethodSingleton.getInstance().getDeviceName();

                // Keys and values pass through convert before being joined into JSON text. The
                // message text is URL-encoded first, so its spaces reach the server as plus signs
                // along with the code and the hash key.
                StringBuilder jsonsendData = new StringBuilder().append("{")
                        .append(MethodSingleton.getInstance().convert("DoWhat") + ":" + MethodSingleton.getInstance().convert("OTP"))
                        .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                        .append("{")
                        .append(MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" + MethodSingleton.getInstance().convert(IMEINO))
                        .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" + MethodSingleton.getInstance().convert(editTextMobileNumber.getText().toString().trim()))
                        .append("," + MethodSingleton.getInstance().convert("DeviceIp".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(DeviceIp))
                        .append("," + MethodSingleton.getInstance().convert("PelmenoMessageText".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(URLEncoder.encode(" Thank You For Registering, Your OTP is " + String.valueOf(mOTP) + " " + mHashKey + " ,Valid till " + CurrentTime + " hrs " + nextDate + " ", "UTF-8")))
                        .append("," + MethodSingleton.getInstance().convert("AppType".toUpperCase()) + ":" + MethodSingleton.getInstance().convert("Android"))
                        .append("," + MethodSingleton.getInstance().convert("OTP") + ":" + MethodSingleton.getInstance().convert(String.valueOf(mOTP)))
                        .append("}")
                        .append("]")
                        .append("}");
                // Parsing the assembled text into a JSONObject rejects malformed output before
                // anything is sent; a JSONException ends in the catch.
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonsendData));

                // writeBytes writes one byte per char and drops the high byte, so the body has to
                // stay ASCII; the message text is already percent-encoded.
                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(jsonObject.toString());
                os.flush();
                os.close();

                // getResponseCode performs the request. For an error status getInputStream below
                // throws, so only a 2xx reply whose body parses as a non-empty JSON array reaches
                // HTTP_OK.
                Log.i("STATUS", String.valueOf(con.getResponseCode()));
                Log.i("MSG", con.getResponseMessage());
                BufferedInputStream is = new BufferedInputStream(con.getInputStream());
                String str = MethodSingleton.getInstance().convertStreamToString(is);
                Log.i("ResponseData", str);
                JSONArray jsonArray = new JSONArray(str);
                // The object itself is not read; fetching index 0 only makes an empty array throw
                // into the error path.
                JSONObject collectionobject = jsonArray.getJSONObject(0); //getting first json object
                response = HttpURLConnection.HTTP_OK;
                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                response = HttpURLConnection.HTTP_INTERNAL_ERROR;
            }

            return response;
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);
            // Both branches open the code dialog and arm the SMS listener. alertBox has to run
            // before the failure branch touches the resend and verify buttons, because it creates
            // them. That branch shows the buttons at once so the user can retry without waiting
            // for an SMS.
            if (response == HttpURLConnection.HTTP_OK) {
                materialProgressBar.setVisibility(View.GONE);
                startSMSListener();
                alertBox();
                MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.otp_sent_successfully));
            } else {
                materialProgressBar.setVisibility(View.GONE);
                startSMSListener();
                alertBox();
                buttonReSendOTP.setVisibility(View.VISIBLE);
                buttonVerifyOtp.setVisibility(View.VISIBLE);
                MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.resend_otp));
            }
        }
    }

    /**
     * <!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<!>
     * /**
     * <!    Task                         Resent OTP To Mobile            !>
     * /**
     * <!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!>
     */

    private class ReSendOTPAsyncTask extends AsyncTask<String, String, Integer> {
        /**
         * Sends the same request as SendOTPAsyncTask with the newest code from the resend button,
         * reusing the dialog that is already open instead of creating one.
         */
        String TAG = ReSendOTPAsyncTask.class.getSimpleName();
        String result = null, url;
        Connection connection;
        PreparedStatement preparedStatement;
        ResultSet resultSet;
        String OtpUrlLink = null;
        int mOTP = 0, response;
        String IMEINO = null;
        String DeviceIp = MethodSingleton.getInstance().getDeviceIP(RegistrationActivity.this);
        String mMobileNumber1;
        boolean isImeiNoExits = false;
        String currentdate;
        String ddmmyyformat;
        String nextDate;
        String CurrentTime;
        String SmsLink = "http://203.0.113.10/smsapi/httpapi.jsp?username=USERNAME&password=PASSWORD&from=SENDER&to=PelmenoSendToMobile&text=PelmenoMessageText&coding=0";

        /**
         * Cancels a running countdown so its onFinish cannot change the dialog buttons while the
         * new code is pending.
         */
        ReSendOTPAsyncTask(int mOTP, String mMobileNumber1) {
            this.mOTP = mOTP;
            this.mMobileNumber1 = mMobileNumber1;
            currentdate = MethodSingleton.getInstance().dateTime();
            ddmmyyformat = MethodSingleton.getInstance().dateTime(MethodSingleton.getInstance().changeCurrentDateInToDateFormat(currentdate));

            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, 0);
            c.add(Calendar.MONTH, 0);
            c.add(Calendar.DATE, 1);
            Date tomorrow = c.getTime();
            nextDate = MethodSingleton.getInstance().dateTime(tomorrow);
            CurrentTime = MethodSingleton.getInstance().CurrentTime(tomorrow);

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            // Same IMEI source rule as the other tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                IMEINO = MethodSingleton.getInstance().imeiNumber(RegistrationActivity.this);
            } else {
                try {
                    IMEINO = userInfo.selectOneField(UserInfo.IMEI);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                // Same endpoint, headers and error handling as the first send; success again
                // requires a 2xx reply with a non-empty JSON array.
                URL object = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");

                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setRequestProperty("Accept", "application/json");
                con.setDoOutput(true);
                con.setDoInput(true);


                String AppVersion = MethodSingleton.getInstance().versionName(RegistrationActivity.this);
                String DeviceName = MethodSingleton.getInstance().getDeviceName();

                StringBuilder jsonsendData = new StringBuilder().append("{")
                        .append(MethodSingleton.getInstance().convert("DoWhat") + ":" + MethodSingleton.getInstance().convert("OTP"))
                        .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                        .append("{")
                        .append(MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" + MethodSingleton.getInstance().convert(IMEINO))
                        .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" + MethodSingleton.getInstance().convert(editTextMobileNumber.getText().toString().trim()))
                        .append("," + MethodSingleton.getInstance().convert("DeviceIp".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(DeviceIp))
                        .append("," + MethodSingleton.getInstance().convert("PelmenoMessageText".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(URLEncoder.encode(" Thank You For Registering, Your OTP is " + String.valueOf(mOTP) + " " + mHashKey + " ,Valid till " + CurrentTime + " hrs " + nextDate + " ", "UTF-8")))
                        .append("," + MethodSingleton.getInstance().convert("AppType".toUpperCase()) + ":" + MethodSingleton.getInstance().convert("Android"))
                        .append("," + MethodSingleton.getInstance().convert("OTP") + ":" + MethodSingleton.getInstance().convert(String.valueOf(mOTP)))
                        .append("}")
                        .append("]")
                        .append("}");
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonsendData));

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(jsonObject.toString());
                os.flush();
                os.close();

                Log.i("STATUS", String.valueOf(con.getResponseCode()));
                Log.i("MSG", con.getResponseMessage());
                BufferedInputStream is = new BufferedInputStream(con.getInputStream());
                String str = MethodSingleton.getInstance().convertStreamToString(is);
                Log.i("ResponseData", str);
                JSONArray jsonArray = new JSONArray(str);
                JSONObject collectionobject = jsonArray.getJSONObject(0); //getting first json object
                response = HttpURLConnection.HTTP_OK;
                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                response = HttpURLConnection.HTTP_INTERNAL_ERROR;
                result = e.getMessage();
            } finally {
                try {
                    DbUtils.closeConnection(connection);
                    DbUtils.closeResultSet(resultSet);
                    DbUtils.closePreparedStatement(preparedStatement);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);

            // On success the dialog spinner stays on until onOTPReceived hides it. On failure it
            // is hidden at once, and the still-visible resend button lets the user try again.
            if (response == HttpURLConnection.HTTP_OK) {
                MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.otp_sent_successfully));
                startSMSListener();
            } else {
                progressBarOTP.setVisibility(View.GONE);
                MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.resend_otp));
            }
        }
    }

    /**
     * <!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<!>
     * /**
     * <!    Task                         Verified OTPS            !>
     * /**
     * <!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!>
     */
    private class verifyOTPAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Handles the verify button. The decisive comparison happens in onPostExecute against the
         * OTP field, and a match closes the dialog and starts registration.
         */
        String TAG = verifyOTPAsyncTask.class.getSimpleName();
        String result = null;
        Connection connection;
        PreparedStatement preparedStatement;
        ResultSet resultSet;
        int mOTP = 0, ServermOTP = 0;
        String IMEINO = null, mMobileNumber1 = null;

        /**
         * mOTP is the parsed value typed by the user, not the generated code.
         */
        verifyOTPAsyncTask(int mOTP, String mMobileNumber1) {
            this.mOTP = mOTP;
            this.mMobileNumber1 = mMobileNumber1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The main progress bar shown here is hidden in every branch of onPostExecute.
            materialProgressBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                IMEINO = MethodSingleton.getInstance().imeiNumber(RegistrationActivity.this);
            } else {
                try {
                    IMEINO = userInfo.selectOneField(UserInfo.IMEI);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override

        protected String doInBackground(String... strings) {
            try {
                if (mOTP == mOTP) {
                    result = getResources().getString(R.string.success);
                }
            } finally {
                try {
                    DbUtils.closePreparedStatement(preparedStatement);
                    DbUtils.closeConnection(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals(getResources().getString(R.string.success))) {
                materialProgressBar.setVisibility(View.GONE);
                // The countdown is cancelled before the comparison, so a wrong code leaves the
                // buttons as they are and the user can retype and verify again.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // Example: OTP holds 482913 from the last send. Typing 482913 dismisses the dialog
                // and, when online, starts RegistrationJsonAsync with the current deviceId. Typing
                // 482910 shows the invalid-code message and leaves the dialog open.
                if (OTP == mOTP) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    if (MethodSingleton.getInstance().getConnectivityStatus(RegistrationActivity.this)) {
                        new RegistrationJsonAsync(deviceId).execute();
                    } else {
                        MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.error_internet_message));
                    }
                } else {
                    MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.enter_valid_otp));
                }
            } else {
                materialProgressBar.setVisibility(View.GONE);
                MethodSingleton.getInstance().message(RegistrationActivity.this, result);
            }
        }
    }

    /**
     * <!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<!>
     * /**
     * <!    Task                         Device Register online Server            !>
     * /**
     * <!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!>
     */

    public class RegistrationJsonAsync extends AsyncTask<Void, Void, String> {
        /**
         * Posts the form details with the push id. Success is judged only by a nonzero id in the
         * reply, because doInBackground returns "Success" whether or not the request worked.
         */
        String mResult, mDeviceId;
        String mImeino = null, fullName = null, userPassword = null, userEmail = null, userMobileNo = null, appVersion = null, deviceName = null;
        String currentDate = null;
        int mUserId = 0;
        List<UserInfoDbModel> userInfoDbModels;

        /**
         * Form values, version, device name and registration time are captured here on the UI
         * thread, and the same values are sent and later saved locally.
         */
        RegistrationJsonAsync(String mDeviceId) {
            this.mDeviceId = mDeviceId;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mImeino = MethodSingleton.getInstance().imeiNumber(RegistrationActivity.this);
            } else {
                try {
                    mImeino = userInfo.selectOneField(UserInfo.IMEI);
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }
            fullName = editTextUserName.getText().toString();
            userEmail = editTextEmailId.getText().toString();
            userMobileNo = editTextMobileNumber.getText().toString();
            appVersion = MethodSingleton.getInstance().versionName(RegistrationActivity.this);
            deviceName = MethodSingleton.getInstance().getDeviceName();
            currentDate = MethodSingleton.getInstance().dateTime();

            userInfoDbModels = new ArrayList<>();
            if (!userInfoDbModels.isEmpty()) {
                userInfoDbModels.clear();
            }
        }

        @Override
        protected void onPreExecute() {
            materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Same endpoint and headers as the code requests; only the DoWhat value and the
                // detail fields differ.
                URL object = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");

                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                con.setRequestProperty("Accept", "application/json");
                con.setDoOutput(true);
                con.setDoInput(true);


                String AppVersion = MethodSingleton.getInstance().versionName(RegistrationActivity.this);
                String DeviceName = MethodSingleton.getInstance().getDeviceName();

                // The IMEI sent here is read from the local table at send time, while the local
                // row saved afterwards uses mImeino captured in the constructor.
                StringBuilder jsonsendData = new StringBuilder().append("{")
                        .append(MethodSingleton.getInstance().convert("DoWhat") + ":" + MethodSingleton.getInstance().convert("NewRegistrationOrUpdateRegistration"))
                        .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                        .append("{")
                        .append(MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)))
                        .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" + MethodSingleton.getInstance().convert(editTextMobileNumber.getText().toString().trim()))
                        .append("," + MethodSingleton.getInstance().convert("AppVersion".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(AppVersion))
                        .append("," + MethodSingleton.getInstance().convert("DeviceName".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(DeviceName))
                        .append("," + MethodSingleton.getInstance().convert("AppType".toUpperCase()) + ":" + MethodSingleton.getInstance().convert("Android"))
                        .append("," + MethodSingleton.getInstance().convert("FullName".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(fullName))
                        .append("," + MethodSingleton.getInstance().convert("DeviceId".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(mDeviceId))
                        .append("," + MethodSingleton.getInstance().convert("RegiDt".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(currentDate))
                        .append("," + MethodSingleton.getInstance().convert("EmailId".toUpperCase()) + ":" + MethodSingleton.getInstance().convert(userEmail))
                        .append("," + MethodSingleton.getInstance().convert("IsActive".toUpperCase()) + ":" + MethodSingleton.getInstance().convert("1"))
                        .append("}")
                        .append("]")
                        .append("}");
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonsendData));
                Log.i("JSON", jsonObject.toString());

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(jsonObject.toString());
                os.flush();
                os.close();

                Log.i("STATUS", String.valueOf(con.getResponseCode()));
                Log.i("MSG", con.getResponseMessage());
                BufferedInputStream is = new BufferedInputStream(con.getInputStream());
                String str = MethodSingleton.getInstance().convertStreamToString(is);
                Log.i("ResponseData", str);

                JSONArray jsonArray = new JSONArray(str);
                JSONObject collectionobject = jsonArray.getJSONObject(0);
                // The server id comes from key "ID" of the first array element. A missing key, an
                // empty array or any earlier failure throws, mUserId stays 0, and onPostExecute
                // reports not registered.
                mUserId = collectionobject.getInt("Id".toUpperCase());

                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("Success")) {
                materialProgressBar.setVisibility(View.GONE);
                // mUserId is the only success signal, since any exception in doInBackground leaves
                // it at 0.
                if (mUserId != 0) {
                    UserInfoDbModel userInfoDbModel = new UserInfoDbModel();
                    userInfoDbModel.setFullName(fullName);
                    userInfoDbModel.setMobileNo(userMobileNo);
                    userInfoDbModel.setDeviceId(mDeviceId);
                    userInfoDbModel.setLastAccess(currentDate);
                    userInfoDbModel.setRegiDt(currentDate);
                    userInfoDbModel.setUserPassword(userPassword);
                    userInfoDbModel.setEmail_Id(userEmail);
                    userInfoDbModel.setAppVersion(appVersion);
                    userInfoDbModel.setDeviceName(deviceName);
                    try {
                        // A fresh DAO is opened to read the stored server address so the saved row
                        // keeps it.
                        userInfo = new UserInfo(RegistrationActivity.this, UserInfoDbHelper.getInstance(RegistrationActivity.this).getSQLiteDatabase());
                        userInfoDbModel.setStaticIp(userInfo.selectOneField(UserInfo.STATIC_IP));
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                    userInfoDbModel.setIsActive(ConstantString.ONE);
                    // A null IMEI is replaced by a fixed fallback string, so the IMEI column is
                    // never null in the saved row.
                    userInfoDbModel.setImeiNo(mImeino == null ? "000000000000000" : mImeino);
                    userInfoDbModels.add(userInfoDbModel);
                    try {
                        UserInfoDbHelper userInfoDbHelper = UserInfoDbHelper.getInstance(RegistrationActivity.this);
                        // The one-element list and the IMEI column name go to the helper's bulk
                        // write. A failure is only logged, and the emptiness check below still
                        // decides whether to move on.
                        userInfoDbHelper.createOrUpdateUserInfoBulkInsert(userInfoDbModels, UserInfo.IMEI);
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                    userInfo = new UserInfo(RegistrationActivity.this, UserInfoDbHelper.getInstance(RegistrationActivity.this).getSQLiteDatabase());
                    // The list is replaced with every row now in the table.
                    userInfoDbModels = userInfo.selectAll();
                    try {
                        // Navigation depends only on the table having any row, not on whether the
                        // write above succeeded.
                        if (userInfo.isNotEmpty()) {
                            Intent i = new Intent(RegistrationActivity.this, TabScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                            MethodSingleton.getInstance().activityOpenAnimation(RegistrationActivity.this);
                        } else {
                            MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.not_register_plz_registered_first));
                            progressBarOTP.setVisibility(View.GONE);
                        }
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                } else {
                    MethodSingleton.getInstance().message(RegistrationActivity.this, "Not Register Yet.");
                }
            }
        }
    }

    @Override
    public void onOTPReceived(String otp) {
        // The code is taken from between "OTP is " and " HashKey" in the message built by the send
        // tasks. For example, "... Your OTP is 482913 HashKey: x ..." yields "482913". If "
        // HashKey" is absent, indexOf returns -1 and substring throws.
        String substring = otp.substring(otp.indexOf("OTP is ") + 7, otp.indexOf(" HashKey"));
        if (!substring.isEmpty()) {
            // Filling the field and revealing both buttons lets the user verify without typing;
            // the cursor is placed after the last digit.
            progressBarOTP.setVisibility(View.GONE);
            editTextSupplierOTP.setText(substring);
            editTextSupplierOTP.requestFocus();
            editTextSupplierOTP.setSelection(substring.length());
            buttonReSendOTP.setVisibility(View.VISIBLE);
            buttonVerifyOtp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOTPTimeOut() {

    }

    @Override
    public void onOTPReceivedError(String error) {

    }

    /**
     * Arms a new SMS Retriever listening session for each send and resend, routing matching
     * messages to onOTPReceived through the receiver.
     */
    private void startSMSListener() {

        try {
            // Unregistering first keeps one receiver per activity, so a message is never delivered
            // twice.
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(RegistrationActivity.this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);
            // The retriever delivers matching messages as SMS_RETRIEVED_ACTION broadcasts to the
            // receiver registered above. The success and failure callbacks are empty, and any
            // exception here is only logged.
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ten-second countdown ticking each second with ticks ignored; if it ends without being
     * cancelled, visibleButtons shows the verify and resend controls.
     */
    public void timer() {
        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                visibleButtons();
            }
        }.start();
    }

    public void visibleButtons() {
        // runOnUiThread keeps these view changes on the main thread whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonVerifyOtp.setVisibility(View.VISIBLE);
                editTextSupplierOTP.setFocusableInTouchMode(true);
                editTextSupplierOTP.setClickable(true);
                buttonVerifyOtp.setClickable(true);
                editTextSupplierOTP.setClickable(true);
                editTextSupplierOTP.setFocusableInTouchMode(true);
                progressBarOTP.setVisibility(View.GONE);
                buttonReSendOTP.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * <!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<!>
     * /**
     * <!    Task                         Verified OTP            !>
     * /**
     * <!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!>
     */

    private TextWatcher generalTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Shows both buttons once the text is exactly six characters long, for example after
        // typing the sixth digit of 482913. Shorter or longer text leaves the buttons as they are,
        // and nothing here hides them again.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(editTextSupplierOTP.getText().toString().trim())) {
                int sixDigitOTP = 6;
                if (s.length() == sixDigitOTP) {
                    buttonReSendOTP.setVisibility(View.VISIBLE);
                    buttonVerifyOtp.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Builds the non-cancelable code dialog and stores its views in the activity's fields. Each
     * call replaces those fields with the new dialog's views. Resend and verify start hidden, and
     * the spinner shows until an SMS fills the code or a send fails.
     */
    public void alertBox() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RegistrationActivity.this);
        mBuilder.setTitle(R.string.action_verify_otp);
        mBuilder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_verify_otp, viewGroup, false);
        mBuilder.setView(mView);
        editTextSupplierOTP = mView.findViewById(R.id.editTextSupplierOtp_Id);
        progressBarOTP = mView.findViewById(R.id.progressbarVerifyOtp_Id);
        progressBarOTP.setVisibility(View.VISIBLE);
        buttonCancelOtp = mView.findViewById(R.id.buttonCancelOtp_Id);
        buttonVerifyOtp = mView.findViewById(R.id.buttonVerifyOtp_Id);
        buttonReSendOTP = mView.findViewById(R.id.buttonResendOtp_Id);
        progressBarOTP.setVisibility(View.VISIBLE);
        buttonReSendOTP.setVisibility(View.GONE);
        buttonVerifyOtp.setVisibility(View.GONE);

        alertDialog = mBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The watcher reads editTextSupplierOTP, which was assigned just above, so it follows the
        // current dialog's field.
        editTextSupplierOTP.addTextChangedListener(generalTextWatcher);
        buttonCancelOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        buttonVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline presses do nothing, with no message.
                if (MethodSingleton.getInstance().getConnectivityStatus(RegistrationActivity.this)) {
                    try {
                        // parseInt turns empty or non-numeric input into NumberFormatException,
                        // shown as the invalid-code message. Leading zeros vanish, so "012345"
                        // becomes 12345 and is compared as that number.
                        new verifyOTPAsyncTask(Integer.parseInt(editTextSupplierOTP.getText().toString().trim()), editTextMobileNumber.getText().toString().trim()).execute();
                    } catch (NumberFormatException e) {
                        MethodSingleton.getInstance().message(RegistrationActivity.this, getResources().getString(R.string.enter_valid_otp));
                    }
                }
            }
        });

        buttonReSendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner turns on even when offline, although no task then starts.
                progressBarOTP.setVisibility(View.VISIBLE);
                // The new code replaces OTP before sending, so only the newest code can pass
                // verification; a code from an earlier SMS is then rejected.
                OTP = MethodSingleton.getInstance().genSixDigit();
                if (MethodSingleton.getInstance().getConnectivityStatus(RegistrationActivity.this)) {
                    new ReSendOTPAsyncTask(OTP, editTextMobileNumber.getText().toString().trim()).execute();
                }
            }
        });

    }

}
