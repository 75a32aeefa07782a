/*
 * Sends the server a request to delete one message and reports the outcome to the message list.
 * The constructor stores the message id and a callback and opens a UserInfo reader over the
 * user-info database. onPreExecute shows the list's static progress bar, and doInBackground builds
 * and posts a JSON body on a worker thread. onPostExecute hides the bar and calls
 * IsMessageDeleted.isDeleted with true or false. The server address, IMEI and mobile number all
 * come from the stored user info, so that record must hold them before the task runs.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.MessageListActicity;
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
 * Params, progress and result are all Strings; execute arguments are ignored because the message
 * id comes from the constructor.
 */
public class DeleteMessageAsyncTask extends AsyncTask<String, String, String> {

    Context mContext;

    Connection connection;
    PreparedStatement preparedStatement;

    UserInfo userInfo;

    String TAG = DeleteMessageAsyncTask.class.getSimpleName();

    IsMessageDeleted mIsMessageDeleted;

    String result = null;
    String mMsgId = null;

    /**
     * Holds the STAT text from the server reply; this is what doInBackground returns, and it stays
     * null when any step of the request throws.
     */
    String Result = null;


    public DeleteMessageAsyncTask(Context context, String msgId, IsMessageDeleted isMessageDeleted) {
        mMsgId = msgId;
        mContext = context;
        mIsMessageDeleted = isMessageDeleted;
        // The stored server address, IMEI and mobile number are read through this object while the
        // request is built.
        userInfo = new UserInfo(context, UserInfoDbHelper.getInstance(context).getSQLiteDatabase());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress bar lives in a static field of MessageListActicity; onPostExecute hides it
        // on both outcomes.
        MessageListActicity.materialProgressBarMessagelist.setVisibility(View.VISIBLE);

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
            // convert is applied to every key and value before they are joined with colons and
            // commas, giving an object with DoWhat set to DeleteSingleMessage and a Details array
            // holding one object of IMEI, mobile number and MSGID.
            StringBuilder requestJson = new StringBuilder()
                    .append("{")
                    .append(MethodSingleton.getInstance().convert("DoWhat") + ":"
                            + MethodSingleton.getInstance().convert("DeleteSingleMessage"))
                    .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                    .append("{")
                    .append(MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":"
                            + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)))
                    .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":"
                            + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)))
                    .append("," + MethodSingleton.getInstance().convert("MsgId".toUpperCase()) + ":"
                            + MethodSingleton.getInstance().convert(mMsgId))
                    .append("}")
                    .append("]")
                    .append("}");

            // Parsing the hand-built text checks that it is valid JSON before anything is sent; a
            // malformed body throws here.
            jsonObject = new JSONObject(String.valueOf(requestJson));
            Log.i("JSON", jsonObject.toString());

            wr = new DataOutputStream(urlConnection.getOutputStream());

            // writeBytes sends only the low eight bits of each char, one byte per character.
            wr.writeBytes(jsonObject.toString());
            wr.flush();
            wr.close();

            // getResponseCode sends the request and waits for the reply; getInputStream below
            // throws for error status codes, which also lands in the catch.
            Log.i("STATUS", String.valueOf(urlConnection.getResponseCode()));
            Log.i("MSG", urlConnection.getResponseMessage());
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            String data = MethodSingleton.getInstance().convertStreamToString(inputStream);
            Log.i("ResponseData", data);
            urlConnection.disconnect();
            // The reply must be a JSON array whose first object has a STAT field; an empty array
            // or a missing STAT throws and leaves Result null.
            JSONArray jsonArray = new JSONArray(data);
            JSONObject obj = jsonArray.getJSONObject(0);


            // Any STAT text, whatever its value, sets result to the success string, while Result
            // keeps the raw text.
            Result = obj.getString("STAT");
            if (Result != null) {

                result = HabronnotificationApplication.getInstance().getApplicationContext().getResources().getString(R.string.success);

            }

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

        // Success is reported only when the returned value equals the success string resource
        // exactly; null or any other text takes the else branch.
        if (HabronnotificationApplication.getInstance().getApplicationContext().getResources().getString(R.string.success).equals(string)) {
            MessageListActicity.materialProgressBarMessagelist.setVisibility(View.GONE);
            mIsMessageDeleted.isDeleted(true);
            MethodSingleton.getInstance().message(mContext, mContext.getResources().getString(R.string.success_message_delete));
        } else {
            MessageListActicity.materialProgressBarMessagelist.setVisibility(View.GONE);
            mIsMessageDeleted.isDeleted(false);
        }
    }
}
