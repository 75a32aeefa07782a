/*
 * Shows the list of message senders stored in the local notification database and keeps that list
 * in step with a server. Loader rebuilds the RecyclerView adapter from NotifyDbHelper for the
 * stored mobile number. It runs when the view is built, on resume, on each local
 * "pushNotification" broadcast and after server rows are stored. A swipe refresh, or cancelling
 * the first-run dialog, starts GetSentMessagebyJsonAsync, which POSTs a GetMessages request,
 * stores the returned rows as Delivered and then starts SentMessageDeliveredJsonAsync to report
 * them. Confirming the first-run dialog starts Restore30DaysMessagebyJsonAsync instead, and all
 * three tasks read the server address and identity fields through the shared userInfo DAO.
 */
package com.pelmeno.habronnotificationapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.adapter.SenderListAdapter;
import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.db.models.SenderListDbModel;
import com.pelmeno.habronnotificationapp.interfaceclass.AlertMessageBoxOkClickCallback;
import com.pelmeno.habronnotificationapp.utils.AlertDialogMethod;
import com.pelmeno.habronnotificationapp.utils.ConstantString;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/*MessageList Fragment Show senderList*/
public class MessageFragment extends Fragment implements AlertMessageBoxOkClickCallback, SwipeRefreshLayout.OnRefreshListener {

    View view;
    /**
     * Static, so code outside this fragment can reach the label and the adapter; each init and
     * each Loader run overwrite them with the newest instance.
     */
    public static TextView textViewVendorSearchNull;
    public static SenderListAdapter senderListAdapter;
    /**
     * Replaced with a new list on every Loader run; the current adapter keeps whichever list it
     * was built with.
     */
    List<SenderListDbModel> senderListDbModels;
    RecyclerView recyclerView;
    TextView textViewNomessageAvailable;
    SwipeRefreshLayout swipeRefreshUpdateLayout;
    LinearLayout linearLayoutBgSenderList;
    String TAG = MessageFragment.class.getSimpleName();
    /**
     * Handed to the restore dialog so that its buttons call back into onProceed or onCancel on
     * this fragment.
     */
    AlertMessageBoxOkClickCallback alertMessageBoxOkClickCallback = MessageFragment.this;
    UserInfo userInfo;
    Message message;
    /**
     * Holds the last unread count pushed to the launcher badge; it is refreshed on each broadcast
     * and on pause.
     */
    int badgeCount = 0;
    /**
     * mobileNo is the filter Loader uses for the sender query; it starts null and is set only in
     * setUserVisibleHint, onRefresh and onProceed.
     */
    String mobileNo = null, greaterThanId = null;

    //  intialize broadcast receiver
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Loader();


            // Counting unread rows straight from the database keeps the badge equal to what is
            // stored, not to how many broadcasts arrived.
            badgeCount = NotifyDbHelper.getInstance(getActivity()).findUnreadMessageCount();

            // to change the badge value in mobile
            ShortcutBadger.applyCount(getActivity(), badgeCount);


        }
    };

    /* default constructor */
    public MessageFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_messages, container, false);

        // init must run before the view is returned, because Loader inside it needs recyclerView
        // and the empty-state label.
        init(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when this tab becomes visible: it claims the toolbar title, records tab 0 and
        // rereads the mobile number and the highest stored message id. On a DAOException the
        // fields keep their earlier values.
        if (isVisibleToUser) {

            TabScreenActivity.textViewToolbarTitle.setText(R.string.action_messages);
            TabScreenActivity.tabPosition = 0;
            try {
                userInfo = new UserInfo(getActivity(), UserInfoDbHelper.getInstance(getActivity()).getSQLiteDatabase());
                message = new Message(getActivity(), NotifyDbHelper.getInstance(getActivity()).getSQLiteDatabase());
                mobileNo = userInfo.selectOneField(UserInfo.MOBILE_NUMBER);
                // Here the id is stored as read, with no +1 as in onRefresh.
                greaterThanId = String.valueOf(message.selectMaxField(Message.MSG_ID, "NotificationLog"));

            } catch (DAOException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init; without it the receiver would still get
        // broadcasts after the fragment is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);//unregister
    }

    /*initialize method*/
    private void init(View view) {
        // These DAOs are built before anything else, because the restore check below and the async
        // tasks read the server address, IMEI and mobile number through userInfo.
        userInfo = new UserInfo(getActivity(), UserInfoDbHelper.getInstance(getActivity()).getSQLiteDatabase());
        message = new Message(getActivity(), NotifyDbHelper.getInstance(getActivity()).getSQLiteDatabase());
        senderListDbModels = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerViewMessageList_Id);
        textViewVendorSearchNull = view.findViewById(R.id.textViewVendorSearchNull_Id);
        textViewNomessageAvailable = view.findViewById(R.id.textView_noMessage_id);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list's size does not depend on adapter content, so RecyclerView can skip
        // re-measuring itself on item changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshUpdateLayout = view.findViewById(R.id.swipeRefreshLayoutUpdates_Id);
        linearLayoutBgSenderList = view.findViewById(R.id.linearLayout_bg_senderList_Id);
        swipeRefreshUpdateLayout.setOnRefreshListener(this);
        // The refresh spinner takes its colour from the "TOOLBAR" preference and falls back to
        // "#111111"; Color.parseColor throws IllegalArgumentException if the stored string is not
        // a valid colour.
        swipeRefreshUpdateLayout.setColorSchemeColors(Color.parseColor(SharedPreference.getInstance(getActivity()).getString("TOOLBAR", "#111111")));

        try {
            // The restore offer appears only when a user row exists and PREF_FIRST_TIME is still
            // false; 3215 is the request code that onProceed matches.
            if (userInfo.isNotEmpty() && !SharedPreference.getInstance(getActivity()).getBoolean(ConstantString.PREF_FIRST_TIME, false)) {
                AlertDialogMethod.alertDialogBox(getActivity(),
                        getResources().getString(R.string.dialog_title_restore),
                        getResources().getString(R.string.dialog_message_restore),
                        getResources().getString(R.string.btn_ok),
                        getResources().getString(R.string.btn_cancel), 3215, alertMessageBoxOkClickCallback);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }

//       function call to loader method
        Loader();

//       To register broadcast receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("pushNotification"));


    }


    /*M.E to get the senderlist from the localdb*/
    public void Loader() {
        // Empties the list the current adapter holds; the query below then replaces the field with
        // a fresh list.
        if (senderListDbModels != null) {
            senderListDbModels.clear();
        }

        // Activity.runOnUiThread runs the block at once when called on the main thread and posts
        // it otherwise, so both the database query and the adapter swap happen on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Filters senders by the current mobileNo, so the result depends on which of the
                // methods that set it ran last.
                senderListDbModels = NotifyDbHelper.getInstance(getActivity()).findAllByFieldSenderList(mobileNo);
                // The "no message" label is shown exactly when the query returned no senders.
                if (senderListDbModels.size() != 0) {
                    textViewNomessageAvailable.setVisibility(View.GONE);

                } else {
                    textViewNomessageAvailable.setVisibility(View.VISIBLE);
                }
                if (senderListDbModels != null || senderListDbModels.size() != 0) {
                    // A new adapter is built on every call instead of updating the old one, which
                    // also refreshes the static reference other classes read.
                    senderListAdapter = new SenderListAdapter(getActivity(), senderListDbModels);
                    recyclerView.setAdapter(senderListAdapter);
                    senderListAdapter.notifyDataSetChanged();
                }


            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on resume shows rows that were stored while the fragment was in the
        // background.
        Loader();
    }

    /*Fetches new messages from the server on swipe refresh*/
    @Override
    public void onRefresh() {

        // The connectivity check only toggles the no-internet icon; the fetch below starts either
        // way.
        if (MethodSingleton.getInstance().getConnectivityStatus(getActivity())) {
            TabScreenActivity.imageViewNoInternet.setVisibility(View.GONE);
        } else {
            TabScreenActivity.imageViewNoInternet.setVisibility(View.VISIBLE);

            // After a 1000 ms delay the no-internet icon plays the shake animation to draw
            // attention to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    getActivity().findViewById(R.id.imageView_no_internet).startAnimation(shake);

                }
            }, 1000);

        }

        try {
            // The mobile number is reread before each fetch, so a number stored after this
            // fragment was created is picked up.
            mobileNo = userInfo.selectOneField(UserInfo.MOBILE_NUMBER);
            greaterThanId = String.valueOf(message.selectMaxField(Message.MSG_ID, "NotificationLog") + 1);
            // AsyncTask.execute has to be called from the main thread, so the task is started
            // through runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetSentMessagebyJsonAsync().execute();
                }
            });

        } catch (DAOException e) {
            e.printStackTrace();
        }

        // The pull spinner stops as soon as the task is queued; from then on TabScreenActivity's
        // progress bar shows the fetch.
        swipeRefreshUpdateLayout.setRefreshing(false);

    }


    /**
     * Only request code 3215, from the restore dialog raised in init, is handled; it rereads the
     * user row so the restore request carries the current mobile number.
     */
    @Override
    public void onProceed(int requestCode) {
        if (requestCode == 3215) {
            try {
                userInfo = new UserInfo(getActivity(), UserInfoDbHelper.getInstance(getActivity()).getSQLiteDatabase());
                mobileNo = userInfo.selectOneField(UserInfo.MOBILE_NUMBER);
            } catch (DAOException e) {
                e.printStackTrace();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the task starts, so the restore dialog is not offered
                    // again even if the restore fails.
                    SharedPreference.getInstance(getActivity()).putBoolean(ConstantString.PREF_FIRST_TIME, true);
                    new Restore30DaysMessagebyJsonAsync().execute();
                }
            });
        }
    }

    /**
     * Cancelling the restore still marks first use as done, and runs a normal fetch instead of the
     * 30-day restore.
     */
    @Override
    public void onCancel() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreference.getInstance(getActivity()).putBoolean(ConstantString.PREF_FIRST_TIME, true);
                new GetSentMessagebyJsonAsync().execute();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Resyncs the launcher badge each time the fragment leaves the foreground, for example
        // after messages were read.
        badgeCount = NotifyDbHelper.getInstance(getActivity()).findUnreadMessageCount();

        // to change the badge value in mobile
        ShortcutBadger.applyCount(getActivity(), badgeCount);

    }


    /*Fetches the sent messages from the server and stores them as delivered*/
    public class GetSentMessagebyJsonAsync extends AsyncTask<Void, Void, String> {
        /**
         * Filled in doInBackground on a worker thread and read in onPostExecute on the main
         * thread; AsyncTask makes sure the worker finishes first.
         */
        List<MessageDbModel> messageDbModelList;

        @Override
        protected void onPreExecute() {
            messageDbModelList = new ArrayList<>();
            if (messageDbModelList != null) {
                messageDbModelList.clear();
            }
            // The shared progress bar stays visible until onPostExecute hides it, on success or
            // failure.
            TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {

            try {

                URL url = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // Builds {DoWhat:GetMessages, Details:[{IMEI, mobile number}]} as text, running
                // each key and value through MethodSingleton.convert. Parsing it into a JSONObject
                // throws JSONException if the result is not valid JSON, before anything is sent.
                StringBuilder builder = new StringBuilder()
                        .append("{")
                        .append(MethodSingleton.getInstance().convert("DoWhat")
                                + ":" + MethodSingleton.getInstance().convert("GetMessages"))
                        .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                        .append("{")
                        .append(MethodSingleton.getInstance().convert(UserInfo.IMEI)
                                + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)))
                        .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":"
                                + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)))
                        .append("}")
                        .append("]")
                        .append("}");

                JSONObject mainJsonObject = new JSONObject(String.valueOf(builder));

                Log.i("JSON", mainJsonObject.toString());

                // DataOutputStream.writeBytes writes only the low eight bits of each char.
                DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());

                os.writeBytes(mainJsonObject.toString());
                os.flush();
                os.close();

                // getResponseCode is what sends the request; if the status is an HTTP error,
                // getInputStream below throws IOException and the task reports "Failed".
                Log.i("STATUS", String.valueOf(httpURLConnection.getResponseCode()));
                Log.i("MSG", httpURLConnection.getResponseMessage());

                BufferedInputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                String responseData = MethodSingleton.getInstance().convertStreamToString(inputStream);
                Log.i("ResponseData", responseData);
                // The reply must be a JSON array of message objects; any other shape throws
                // JSONException and nothing is stored.
                JSONArray messageArray = new JSONArray(responseData);
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject jsonObject = messageArray.getJSONObject(i);
                    MessageDbModel messageDbModel = new MessageDbModel();
                    // server keys are the upper-case column names; missing values become "null"
                    messageDbModel.setMsgId(String.valueOf(!jsonObject.isNull(Message.MSG_ID.toUpperCase())
                            ? jsonObject.getString(Message.MSG_ID.toUpperCase()) : null));
                    messageDbModel.setFromSender(String.valueOf(!jsonObject.isNull(Message.FROM_SENDER.toUpperCase())
                            ? jsonObject.getString(Message.FROM_SENDER.toUpperCase()) : null));
                    messageDbModel.setMessage(String.valueOf(!jsonObject.isNull(Message.MESSAGE.toUpperCase())
                            ? jsonObject.getString(Message.MESSAGE.toUpperCase()) : null));
                    // replaceAll turns every "T" into a space, so an ISO value shaped like
                    // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss".
                    messageDbModel.setMsgDt(String.valueOf(!jsonObject.isNull(Message.MSG_DT.toUpperCase())
                            ? jsonObject.getString(Message.MSG_DT.toUpperCase()) : null).replaceAll("T", " "));
                    messageDbModel.setFromSenderId(String.valueOf(!jsonObject.isNull(Message.FROM_SENDER_ID.toUpperCase())
                            ? jsonObject.getString(Message.FROM_SENDER_ID.toUpperCase()) : null));
                    messageDbModel.setExpD(String.valueOf(!jsonObject.isNull(Message.EXPD.toUpperCase())
                            ? jsonObject.getString(Message.EXPD.toUpperCase()) : null).replaceAll("T", " "));
                    messageDbModel.setMsgStatus(String.valueOf(!jsonObject.isNull(Message.STATUS.toUpperCase())
                            ? jsonObject.getString(Message.STATUS.toUpperCase()) : null));
                    messageDbModel.setFlag(String.valueOf(!jsonObject.isNull(Message.Flag.toUpperCase())
                            ? jsonObject.getString(Message.Flag.toUpperCase()) : null));
                    messageDbModel.setAttUrl(String.valueOf(!jsonObject.isNull(Message.ATT_URL.toUpperCase())
                            ? jsonObject.getString(Message.ATT_URL.toUpperCase()) : null));
                    // Overwrites the status read just above, so every row from this fetch is
                    // stored as Delivered, whatever the server sent.
                    messageDbModel.setMsgStatus("Delivered");
                    messageDbModelList.add(messageDbModel);
                }


                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // When the request or parsing threw, nothing is stored and the server is not told
                // that the messages were delivered, so it sends them again on the next fetch.
                return "Failed";
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the delivery report task is queued first; the bulk insert then runs right
            // here on the main thread, followed by the list reload.
            if (result.equals("Success")) {
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
                new SentMessageDeliveredJsonAsync().execute();

                if (messageDbModelList != null) {
                    try {
                        // Message.MSG_ID is passed as the key column for the bulk write of the
                        // fetched rows.
                        NotifyDbHelper.getInstance(getActivity()).createOrUpdateMessageBulkInsert(messageDbModelList, Message.MSG_ID);
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }

                // Reloading after the insert makes newly stored senders show up without waiting
                // for a broadcast or a resume.
                Loader();


            } else {
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
            }

        }
    }

    /*Tells the server that the sent messages were delivered*/
    public class SentMessageDeliveredJsonAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shows the shared progress bar again, because the fetch task hid it just before
            // starting this one.
            TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {

            try {

                // Posts to the same "/api/values" endpoint as the fetch; only the DoWhat value in
                // the body differs.
                URL url = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // Same body shape as the fetch, with DoWhat set to MarkSentMessagesAsDelivered, so
                // the server can tell which device and number to mark.
                StringBuilder builder = new StringBuilder()
                        .append("{")
                        .append(MethodSingleton.getInstance().convert("DoWhat")
                                + ":" + MethodSingleton.getInstance().convert("MarkSentMessagesAsDelivered"))
                        .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                        .append("{")
                        .append(MethodSingleton.getInstance().convert(UserInfo.IMEI)
                                + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)))
                        .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":"
                                + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)))
                        .append("}")
                        .append("]")
                        .append("}");

                JSONObject mainJsonObject = new JSONObject(String.valueOf(builder));

                Log.i("JSON", mainJsonObject.toString());

                DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());

                os.writeBytes(mainJsonObject.toString());
                os.flush();
                os.close();

                // As in the fetch, reading the response code is what sends the request.
                Log.i("STATUS", String.valueOf(httpURLConnection.getResponseCode()));
                Log.i("MSG", httpURLConnection.getResponseMessage());

                BufferedInputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                String responseData = MethodSingleton.getInstance().convertStreamToString(inputStream);
                Log.i("ResponseData", responseData);
                // Parsing the reply as a JSON array throws JSONException for any other reply
                // shape, which the catch below logs.
                JSONArray messageArray = new JSONArray(responseData);


                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("Success")) {
                // Hides the shared progress bar once the delivery report has finished.
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);


            }

        }
    }

    /*Restores the last 30 days of messages from the server*/
    public class Restore30DaysMessagebyJsonAsync extends AsyncTask<Void, Void, String> {
        /**
         * The restored rows are collected here on the worker thread and written to the database in
         * onPostExecute.
         */
        List<MessageDbModel> messageDbModelList;

        @Override
        protected void onPreExecute() {
            messageDbModelList = new ArrayList<>();
            if (messageDbModelList != null) {
                messageDbModelList.clear();
            }
            // The progress bar stays up until onPostExecute hides it.
            TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {

            try {

                // Uses the same stored static IP and endpoint as the other two tasks.
                URL url = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // Same body shape as the fetch, with DoWhat set to Restore30DaysMessage.
                StringBuilder builder = new StringBuilder()
                        .append("{")
                        .append(MethodSingleton.getInstance().convert("DoWhat")
                                + ":" + MethodSingleton.getInstance().convert("Restore30DaysMessage"))
                        .append("," + MethodSingleton.getInstance().convert("Details") + ":[")
                        .append("{")
                        .append(MethodSingleton.getInstance().convert(UserInfo.IMEI)
                                + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)))
                        .append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":"
                                + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)))
                        .append("}")
                        .append("]")
                        .append("}");

                JSONObject mainJsonObject = new JSONObject(String.valueOf(builder));

                Log.i("JSON", mainJsonObject.toString());

                DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());

                os.writeBytes(mainJsonObject.toString());
                os.flush();
                os.close();

                Log.i("STATUS", String.valueOf(httpURLConnection.getResponseCode()));
                Log.i("MSG", httpURLConnection.getResponseMessage());

                BufferedInputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                String responseData = MethodSingleton.getInstance().convertStreamToString(inputStream);
                Log.i("ResponseData", responseData);
                // Like the fetch, the reply must be a JSON array of message objects.
                JSONArray messageArray = new JSONArray(responseData);
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject jsonObject = messageArray.getJSONObject(i);
                    MessageDbModel messageDbModel = new MessageDbModel();
                    // server keys are the upper-case column names; missing values become "null"
                    messageDbModel.setMsgId(String.valueOf(!jsonObject.isNull(Message.MSG_ID.toUpperCase())
                            ? jsonObject.getString(Message.MSG_ID.toUpperCase()) : null));
                    messageDbModel.setFromSender(String.valueOf(!jsonObject.isNull(Message.FROM_SENDER.toUpperCase())
                            ? jsonObject.getString(Message.FROM_SENDER.toUpperCase()) : null));
                    messageDbModel.setMessage(String.valueOf(!jsonObject.isNull(Message.MESSAGE.toUpperCase())
                            ? jsonObject.getString(Message.MESSAGE.toUpperCase()) : null));
                    messageDbModel.setMsgDt(String.valueOf(!jsonObject.isNull(Message.MSG_DT.toUpperCase())
                            ? jsonObject.getString(Message.MSG_DT.toUpperCase()) : null).replaceAll("T", " "));
                    messageDbModel.setFromSenderId(String.valueOf(!jsonObject.isNull(Message.FROM_SENDER_ID.toUpperCase())
                            ? jsonObject.getString(Message.FROM_SENDER_ID.toUpperCase()) : null));
                    messageDbModel.setExpD(String.valueOf(!jsonObject.isNull(Message.EXPD.toUpperCase())
                            ? jsonObject.getString(Message.EXPD.toUpperCase()) : null).replaceAll("T", " "));
                    messageDbModel.setMsgStatus(String.valueOf(!jsonObject.isNull(Message.STATUS.toUpperCase())
                            ? jsonObject.getString(Message.STATUS.toUpperCase()) : null));
                    messageDbModel.setFlag(String.valueOf(!jsonObject.isNull(Message.Flag.toUpperCase())
                            ? jsonObject.getString(Message.Flag.toUpperCase()) : null));
                    messageDbModel.setAttUrl(String.valueOf(!jsonObject.isNull(Message.ATT_URL.toUpperCase())
                            ? jsonObject.getString(Message.ATT_URL.toUpperCase()) : null));
                    // Unlike the fetch, each row keeps the status the server sent, and no delivery
                    // report follows a restore.
                    messageDbModelList.add(messageDbModel);
                }


                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("Success")) {
                // Hides the progress bar before the rows are written to the database.
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);

                if (messageDbModelList != null) {
                    try {
                        // Restored rows go through the same bulk write, keyed on Message.MSG_ID,
                        // as fetched rows.
                        NotifyDbHelper.getInstance(getActivity()).createOrUpdateMessageBulkInsert(messageDbModelList, Message.MSG_ID);
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }

                // Reloads the sender list so the restored conversations appear at once.
                Loader();


            }

        }
    }

}
