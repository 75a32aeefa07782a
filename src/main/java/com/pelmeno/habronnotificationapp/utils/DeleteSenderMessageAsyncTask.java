/*
 * Asks the server to run its DeleteSenderMessage action for one sender and reports the outcome to
 * a callback. The sender name, sender id and mobile number are passed in, and the server address
 * and IMEI are read from the stored user info. onPreExecute shows the tab screen's static progress
 * bar, doInBackground posts the JSON body and keeps the STAT field of the reply, and onPostExecute
 * hides the bar and calls IsMessageDeleted.isDeleted.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.interfaceclass.IsMessageDeleted;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Execute arguments are unused; every request value comes from the constructor.
 */
public class DeleteSenderMessageAsyncTask extends AsyncTask<String, String, String> {

    Context mContext;

    Connection connection;
    PreparedStatement preparedStatement;

    UserInfo userInfo;

    String TAG = DeleteSenderMessageAsyncTask.class.getSimpleName();

    IsMessageDeleted mIsMessageDeleted;

    String result = null;
    /**
     * Receives the server's STAT text, which doInBackground returns; it stays null if the request,
     * the reply or its parsing fails.
     */
    String Result = null;
    String mFromSenderId  = null;
    String mSenderName = null;
    String mMobileNo = null;


    /**
     * mobileNo is sent as given rather than read from the stored user info, while the IMEI still
     * comes from storage.
     */
    public DeleteSenderMessageAsyncTask(Context context, String senderName,String fromSenderId, String mobileNo, IsMessageDeleted isMessageDeleted) {
        mSenderName = senderName;
        mFromSenderId = fromSenderId;
        mMobileNo = mobileNo;
        mContext = context;
        mIsMessageDeleted = isMessageDeleted;
        userInfo = new UserInfo(context, UserInfoDbHelper.getInstance(context).getSQLiteDatabase());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress bar is a static field of TabScreenActivity; both branches of onPostExecute
        // hide it again.
        TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    protected String doInBackground(String... args) {

        URL url;
        HttpURLConnection urlConnection;
        try {
            url = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            MethodSingleton.getInstance().versionName(mContext);


            MethodSingleton.getInstance().getDeviceName();

            JSONObject jsonObject;
            DataOutputStream wr;
            // The body is an object with DoWhat set to DeleteSenderMessage and a Details array of
            // one object holding IMEI, mobile number, FROMSENDERID and SENDERNAME. Each key and
            // value passes through convert before being joined.
            StringBuilder requestJson = new StringBuilder()
                    .append("{")
                    .append(MethodSingleton.getInstance().convert("DoWhat") + ":"
                            + MethodSingleton.getInstance().convert("DeleteSenderMessage"))
                    .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                    .append("{")
                    .append(MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":"
                            + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)))
                    .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":"
                            + MethodSingleton.getInstance().convert(mMobileNo))
                    .append("," + MethodSingleton.getInstance().convert("FromSenderId".toUpperCase()) + ":"
                            + MethodSingleton.getInstance().convert(mFromSenderId))
                    .append("," + MethodSingleton.getInstance().convert("SenderName".toUpperCase()) + ":"
                            + MethodSingleton.getInstance().convert(mSenderName))
                    .append("}")
                    .append("]")
                    .append("}");

            // Parsing the built text fails fast, before sending, if the joined pieces do not form
            // valid JSON.
            jsonObject = new JSONObject(String.valueOf(requestJson));
              Log.i("JSON", jsonObject.toString());

            wr = new DataOutputStream(urlConnection.getOutputStream());

            // The body is encoded as UTF-8 before writing, so characters beyond one byte in a
            // sender name are sent in full, matching the charset declared in Content-Type.
            wr.write(jsonObject.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();

            // getResponseCode sends the request and blocks for the status; an error status makes
            // getInputStream throw into the catch.
            Log.i("STATUS", String.valueOf(urlConnection.getResponseCode()));
            Log.i("MSG", urlConnection.getResponseMessage());
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            String data = MethodSingleton.getInstance().convertStreamToString(inputStream);
            Log.i("ResponseData", data);
            urlConnection.disconnect();
            // Only the first element of the reply array is read; an empty array or an element
            // without STAT throws, and Result stays null.
            JSONArray jsonArray = new JSONArray(data);
            JSONObject obj = jsonArray.getJSONObject(0);

            Result = obj.getString("STAT");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                DbUtils.closePreparedStatement(preparedStatement);
                DbUtils.closeConnection(connection);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return Result;
    }


    @Override
    protected void onPostExecute(String string) {

        // isDeleted(true) is passed only when the STAT text equals the success string resource
        // exactly; null from a failed request goes to the else branch, and no toast is shown
        // either way.
        if (HabronnotificationApplication.getInstance().getApplicationContext().getResources().getString(R.string.success).equals(string)) {
            TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
            mIsMessageDeleted.isDeleted(true);
        } else {
            TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
            mIsMessageDeleted.isDeleted(false);
        }
    }
}
