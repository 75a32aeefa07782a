/*
 * Shows one sender's notification messages from the local SQLite log in a RecyclerView, marks them
 * read, and syncs them with a server through JSON POST requests. init wires the views, the theme
 * colours from SharedPreference and a local "pushNotification" receiver. Loader reloads the rows
 * from NotifyDbHelper, restores the scroll position, starts the read-status upload when online and
 * refreshes the launcher badge. A swipe refresh runs GetSentMessagebyJsonAsync, which stores the
 * fetched messages, chains SenderSentMessageDeliveredJsonAsync and reloads through Loader.
 * Delete-all goes through a confirmation dialog whose OK callback, onProceed, deletes on the
 * server first and then locally.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.anrwatchdog.ANRWatchDog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.adapter.MessageAdapter;
import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.interfaceclass.AlertMessageBoxOkClickCallback;
import com.pelmeno.habronnotificationapp.interfaceclass.IsMessageDeleted;
import com.pelmeno.habronnotificationapp.utils.AlertDialogMethod;
import com.pelmeno.habronnotificationapp.utils.DbUtils;
import com.pelmeno.habronnotificationapp.utils.DefaultExceptionHandler;
import com.pelmeno.habronnotificationapp.utils.DeleteSenderMessageAsyncTask;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * We prepare the individual sender's message list with this class.
 * Along with local db operation, messages are also fetched from server.
 */
public class MessageListActicity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AlertMessageBoxOkClickCallback {

    Toolbar toolbar;
    TextView textViewTitle;
    RecyclerView recyclerView;
    MessageAdapter messageAdapter;
    SwipeRefreshLayout swipeRefreshUpdateLayout;
    /**
     * Public and static, so other classes can reach this progress bar; it holds the view found by
     * the most recent init.
     */
    public static ProgressBar materialProgressBarMessagelist;
    UserInfo userInfo;
    Message message;
    String mobileNo = null;
    String greaterThanId = null;
    /**
     * Id of the message to scroll to, taken from the launching intent. The broadcast receiver
     * clears it, so later loads restore the saved scroll position instead.
     */
    String messageId = null;
    /**
     * Sender id from the launching intent. It filters the local query in Loader and is sent as the
     * sender id in every server request and in the local delete.
     */
    String FromSenderId = null;
    String SenderName = null;
    /**
     * Last unread count pushed to the launcher badge. It is recomputed from the database before
     * every apply, never incremented.
     */
    int badgeCount = 0;
    int recyclePosition = 0;
    /**
     * Rows currently shown. Loader replaces the reference on each load, and
     * UpdateNotiStatusJsonAsyncTask reads it again after its request has finished, so it may see a
     * newer list than the one it started with.
     */
    List<MessageDbModel> messageDbModels;
    LinearLayout linearLayoutBgMessageList;
    ImageView imageViewNoInternet;
    /**
     * Passed to the confirmation dialog, so the dialog's result arrives in this activity's
     * onProceed or onCancel.
     */
    private AlertMessageBoxOkClickCallback alertMessageBoxOkClickCallback = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // Installs the app's handler as the process-wide default for uncaught exceptions before
        // any other setup, so failures during init reach it too.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(MessageListActicity.this));
        init();
    }

    private void init() {
        // Listens for local "pushNotification" broadcasts for the lifetime of the activity;
        // onDestroy unregisters the same receiver object.
        LocalBroadcastManager.getInstance(MessageListActicity.this).registerReceiver(broadcastReceiver, new IntentFilter("pushNotification"));
        toolbar = findViewById(R.id.toolbar);
        textViewTitle = findViewById(R.id.textView_toolbarSendertitle_id);
        imageViewNoInternet=findViewById(R.id.imageView_nomsg_internet);
        linearLayoutBgMessageList=findViewById(R.id.linearLayout_BgMessageList_Id);
        // The extras are read only when SenderName is present. Without it the title keeps its
        // layout text and FromSenderId stays null, and Loader then queries with those values.
        if (getIntent().getStringExtra("SenderName") != null) {
            textViewTitle.setText(getIntent().getStringExtra("SenderName"));
            SenderName = getIntent().getStringExtra("SenderName");
            messageId = getIntent().getStringExtra("MessageId");
            FromSenderId = getIntent().getStringExtra("FromSenderId");
        }
        setSupportActionBar(toolbar);
        // The DAOs, list, RecyclerView and swipe layout are created only inside this branch.
        // setSupportActionBar has just installed the toolbar, and Loader, onRefresh and the tasks
        // all rely on these fields being set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Two DAOs over separate databases. userInfo reads the device profile (server address,
            // IMEI, mobile number, device id), and message reads the notification log.
            userInfo = new UserInfo(MessageListActicity.this, UserInfoDbHelper.getInstance(MessageListActicity.this).getSQLiteDatabase());
            message = new Message(MessageListActicity.this, NotifyDbHelper.getInstance(MessageListActicity.this).getSQLiteDatabase());
            messageDbModels = new ArrayList<>();
            recyclerView = findViewById(R.id.recyclerViewMessageList_Id);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MessageListActicity.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Tells the RecyclerView that adapter changes do not alter its own size, so it can
            // skip a full relayout when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            materialProgressBarMessagelist = findViewById(R.id.progressBarRefreshData_Id);
            swipeRefreshUpdateLayout = findViewById(R.id.swipeRefreshLayoutUpdates_Id);
            swipeRefreshUpdateLayout.setOnRefreshListener(this);
            // The refresh spinner follows the saved toolbar colour, with "#111111" as the default.
            // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
            // colour.
            swipeRefreshUpdateLayout.setColorSchemeColors(
                    Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("TOOLBAR", "#111111")));
        }
        // First load from the database. onResume runs right after onCreate and calls Loader again,
        // so on launch the list is read twice.
        Loader();
        if (MethodSingleton.getInstance().getConnectivityStatus(MessageListActicity.this)) {
            imageViewNoInternet.setVisibility(View.GONE);
        } else {
            imageViewNoInternet.setVisibility(View.VISIBLE);
            // Shows the no-internet icon, then shakes it one second later through a runnable
            // posted on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(MessageListActicity.this, R.anim.shake);
                    findViewById(R.id.imageView_nomsg_internet).startAnimation(animation);
                }
            }, 1000);
        }
        // Starts a watchdog thread that reports when the main thread stops responding. A new
        // watchdog is started each time init runs.
        new ANRWatchDog().start();
        // Window bar colours need API 21. Below that, the toolbar, title and icon tints also keep
        // their layout defaults, because all theming sits inside this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MessageListActicity.this.getWindow().setNavigationBarColor(Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("TOOLBAR", "#111111")));
            MessageListActicity.this.getWindow().setStatusBarColor(Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("STATUSBAR", "#111111")));
            toolbar.setBackgroundColor(Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("TOOLBAR", "#111111")));
            textViewTitle.setTextColor(Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("TITLETEXTCOLOR", "#ffffff")));
            TabScreenActivity.setOverflowButtonColor(toolbar, Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("SEARCHICONCOLOR", "#fa8529")));
            // Tints the up arrow. This relies on the navigation icon that
            // setDisplayHomeAsUpEnabled(true) installed in the action-bar branch above.
            toolbar.getNavigationIcon().setColorFilter(Color.parseColor(SharedPreference.getInstance(MessageListActicity.this).getString("SEARCHICONCOLOR", "#fa8529")), PorterDuff.Mode.SRC_ATOP);
        }

        // On every scroll callback, the first visible position plus one is saved as
        // "CurrentScrollPosition", and Loader scrolls back to it when messageId is null. For
        // example, with row 4 at the top, 5 is stored and a later Loader scrolls to position 5.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Running sum of the vertical scroll distance across onScrolled calls; it lives as
            // long as this listener.
            int scrollDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollDy = scrollDy + dy;
                SharedPreference.getInstance(MessageListActicity.this).putInt("CurrentScrollPosition", getCurrentItem() + 1);
                Log.e("Scroll", String.valueOf(getCurrentItem() + 1));
            }
        });

        // Starts the Google Mobile Ads SDK. The completion callback does nothing.
        MobileAds.initialize(MessageListActicity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * The cast is valid because init installs a LinearLayoutManager. findFirstVisibleItemPosition
     * returns -1 (NO_POSITION) when no row is visible, so the scroll listener then stores 0.
     */
    private int getCurrentItem() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * On a push notification it clears messageId, so the reload keeps the user's saved scroll
     * position instead of jumping to the launching message. It then calls onResume directly, which
     * reloads and updates the badge, and runs Loader once more.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messageId = null;
            onResume();
            Loader();
        }
    };

    /**
     * Reloads before super.onResume. Loader's runnable runs inline on the UI thread, so Delivered
     * rows are already marked Read when the unread count is taken on the next line, and the badge
     * drops accordingly.
     */
    @Override
    protected void onResume() {
        Loader();
        badgeCount = NotifyDbHelper.getInstance(MessageListActicity.this).findUnreadMessageCount();
        ShortcutBadger.applyCount(MessageListActicity.this, badgeCount);
        super.onResume();
    }

    /**
     * Also reloads and recounts when the screen is left, so the badge includes reads done while
     * this list was shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Loader();
        badgeCount = NotifyDbHelper.getInstance(MessageListActicity.this).findUnreadMessageCount();
        ShortcutBadger.applyCount(MessageListActicity.this, badgeCount);
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in init, then sets the badge a final time from the
        // database.
        LocalBroadcastManager.getInstance(MessageListActicity.this).unregisterReceiver(broadcastReceiver);
        badgeCount = NotifyDbHelper.getInstance(MessageListActicity.this).findUnreadMessageCount();
        ShortcutBadger.applyCount(MessageListActicity.this, badgeCount);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete-all item only opens a confirmation dialog with request code 0. The actual
        // delete happens in onProceed when OK is pressed.
        if (item.getItemId() == R.id.action_delete_all_id) {
            AlertDialogMethod.alertDialogBox(MessageListActicity.this, "",
                    getResources().getString(R.string.dialog_delete_all_messages),
                    getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_cancel), 0, alertMessageBoxOkClickCallback);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_all, menu);
        return true;
    }

    /**
     * Reloads this sender's rows and redraws the list. Its work is wrapped in runOnUiThread, which
     * runs inline when already on the UI thread, because it touches the adapter and RecyclerView.
     * It is called from lifecycle methods, the receiver, onRefresh, the fetch task and the delete
     * callback. Order: query, new adapter, scroll, start the status upload when online, mark
     * Delivered rows Read locally, then recount the badge.
     */
    private void Loader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empties the previous list, which the previous adapter also holds, before the
                // query below supplies a new one.
                if (messageDbModels != null) {
                    messageDbModels.clear();
                }
                // Filters by both the trimmed toolbar title and FromSenderId. A null result skips
                // everything down to the badge update, leaving the old adapter in place.
                messageDbModels = NotifyDbHelper.getInstance(MessageListActicity.this).findAllByFieldMessageItemDesc(textViewTitle.getText().toString().trim(), FromSenderId);
                if (messageDbModels != null) {
                    // Each load builds a fresh adapter over the new list instead of updating the
                    // existing one.
                    messageAdapter = new MessageAdapter(MessageListActicity.this, messageDbModels);
                    recyclerView.setAdapter(messageAdapter);
                    messageAdapter.notifyDataSetChanged();
                    // Scans the whole list, and with duplicate ids the last match wins. For
                    // example, ids [9, 7, 5] with messageId "7" set recyclePosition to 1 and
                    // scroll there.
                    if (messageId != null) {
                        for (int i = 0; i < messageDbModels.size(); i++) {
                            if (messageId.equals(messageDbModels.get(i).getMsgId())) {
                                recyclePosition = i;
                                recyclerView.scrollToPosition(recyclePosition);
                            }
                        }
                    } else {
                        // Falls back to the position saved by the scroll listener, or to 0 (the
                        // top) when nothing has been stored yet.
                        recyclerView.scrollToPosition(SharedPreference.getInstance(MessageListActicity.this)
                                .getInt("CurrentScrollPosition", 0));
                    }
                    if (MethodSingleton.getInstance().getConnectivityStatus(MessageListActicity.this)) {
                        // The code is already on the UI thread here, so this runnable runs at
                        // once. The thread-pool executor lets the upload run alongside other
                        // AsyncTasks instead of queuing behind them on the serial executor.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new UpdateNotiStatusJsonAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                    // Local Read marking runs whether or not the device is online and whatever the
                    // server later answers. Only the database rows change; the models in
                    // messageDbModels keep their old status text.
                    for (int j = 0; j < messageDbModels.size(); j++) {
                        if (messageDbModels.get(j).getMsgStatus().equals("Delivered")) {
                            try {
                                NotifyDbHelper.getInstance(MessageListActicity.this).UpdateStatusMessage("NotificationLog",
                                        Message.MSG_ID, messageDbModels.get(j).getMsgId(), Message.STATUS, "Read");
                            } catch (DAOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Recounts after the marking above, so the badge excludes the messages just shown.
                badgeCount = NotifyDbHelper.getInstance(MessageListActicity.this).findUnreadMessageCount();
                ShortcutBadger.applyCount(MessageListActicity.this, badgeCount);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and callBack then explicitly opens the tab
        // screen.
        super.onBackPressed();
        callBack();
    }

    /**
     * Opens TabScreenActivity on the tab saved in TabScreenActivity.tabPosition, passing the
     * stored device id as "regId". If that lookup throws DAOException, the extra is left out and
     * the intent still starts. Then it finishes this activity and plays the back transition.
     */
    public void callBack() {
        Intent intent = new Intent(MessageListActicity.this, TabScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("viewTab", TabScreenActivity.tabPosition);
        try {
            intent.putExtra("regId", userInfo.selectOneField(UserInfo.DEVICE_ID));
        } catch (DAOException e) {
            e.printStackTrace();
        }
        startActivity(intent);
        finish();
        MethodSingleton.getInstance().activityBackAnimation(MessageListActicity.this);
    }

    @Override
    public void onRefresh() {
        if (MethodSingleton.getInstance().getConnectivityStatus(MessageListActicity.this)) {
            imageViewNoInternet.setVisibility(View.GONE);
        } else {
            imageViewNoInternet.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(MessageListActicity.this, R.anim.shake);
                    findViewById(R.id.imageView_nomsg_internet).startAnimation(animation);
                }
            }, 1000);
        }
        try {
            mobileNo = userInfo.selectOneField(UserInfo.MOBILE_NUMBER);
            // Reads the largest MSG_ID in NotificationLog through selectMaxField and adds one.
            greaterThanId = String.valueOf(message.selectMaxField(Message.MSG_ID, "NotificationLog") + 1);
            // Empties the list the adapter is showing until the Loader call at the end of this
            // method fills a new one.
            if (messageDbModels != null) {
                messageDbModels.clear();
            }
            if (MethodSingleton.getInstance().getConnectivityStatus(MessageListActicity.this)) {
                imageViewNoInternet.setVisibility(View.GONE);
                // Uses the serial AsyncTask executor. The delivered notice that the fetch starts
                // in its onPostExecute is queued behind it.
                new GetSentMessagebyJsonAsync(FromSenderId).execute();
            } else {
                imageViewNoInternet.setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(MessageListActicity.this, R.anim.shake);
                        findViewById(R.id.imageView_nomsg_internet).startAnimation(animation);
                    }
                }, 1000);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
        // Stops the swipe spinner at once. Network progress is shown on TabScreenActivity's static
        // progress bar instead.
        swipeRefreshUpdateLayout.setRefreshing(false);
        Loader();
    }


    /**
     * A task to update message status
     */
    private class UpdateNotiStatusJsonAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Posts a MessageStatusRead request for this sender to the stored server's /api/values and
         * returns the STAT field of the reply's first array element. It returns null on any
         * exception. When STAT equals the app's success string, onPostExecute moves each local row
         * one status step forward.
         */
        String TAG = UpdateNotiStatusJsonAsyncTask.class.getSimpleName();
        String Result;
        /**
         * Set only after the whole exchange completes, so a failure at any step makes
         * doInBackground return null.
         */
        String result = null;
        Connection connection;
        ResultSet resultSet;
        PreparedStatement preparedStatement;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String STR_URL = userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values";
                URL url = new URL(STR_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                MethodSingleton.getInstance().versionName(MessageListActicity.this);
                MethodSingleton.getInstance().getDeviceName();
                StringBuilder stringBuilder = new StringBuilder();
                // The body is built as text and then parsed by JSONObject, which throws
                // JSONException, caught below, if the pieces do not form valid JSON. Shape:
                // DoWhat, plus a Details array holding one object with IMEI, mobile number,
                // FROMSENDERID and SENDERNAME; here the last two keys are upper-cased.
                stringBuilder.append("{" + MethodSingleton.getInstance().convert("DoWhat") + ":" +
                        MethodSingleton.getInstance().convert("MessageStatusRead"));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("Details") + ":[");
                stringBuilder.append("{" + MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" +
                        MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)));
                stringBuilder.append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" +
                        MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("FromSenderId".toUpperCase()) + ":" +
                        MethodSingleton.getInstance().convert(FromSenderId));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("SenderName".toUpperCase()) + ":" +
                        MethodSingleton.getInstance().convert(SenderName) + "}");
                stringBuilder.append("]");
                stringBuilder.append("}");
                JSONObject jsonObject = new JSONObject(String.valueOf(stringBuilder));
                Log.i("JSON", jsonObject.toString());
                DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
                // Encodes the body as UTF-8, matching the charset declared in Content-Type.
                os.write(jsonObject.toString().getBytes("UTF-8"));
                os.flush();
                os.close();
                // getResponseCode sends the request and reads the status line; the body is read
                // afterwards.
                Log.i("STATUS", String.valueOf(httpURLConnection.getResponseCode()));
                Log.i("MSG", httpURLConnection.getResponseMessage());
                // getInputStream throws IOException for HTTP error statuses, which ends in the
                // catch with a null result.
                BufferedInputStream responseIs = new BufferedInputStream(httpURLConnection.getInputStream());
                String responseData = MethodSingleton.getInstance().convertStreamToString(responseIs);
                Log.i("ResponseData", responseData);
                JSONArray jArray = new JSONArray(responseData);
                // Only the first element's STAT is used. An empty array or a missing key throws
                // JSONException, giving null.
                Result = jArray.getJSONObject(0).getString("STAT");
                httpURLConnection.disconnect();
                result = Result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    DbUtils.closeResultSet(resultSet);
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
            // Compares with the app's success string resource. A null or different STAT leaves all
            // local statuses untouched.
            if (result != null && result.equals(getResources().getString(R.string.success))) {
                // The badge is recounted before the loop below runs, so it reflects the counts
                // from before these updates.
                badgeCount = NotifyDbHelper.getInstance(MessageListActicity.this).findUnreadMessageCount();
                ShortcutBadger.applyCount(MessageListActicity.this, badgeCount);
                // Both checks read the in-memory status, which these updates never change, so each
                // row advances only one step per run. For example, a row listed as "Sent" becomes
                // Delivered in the database, not Read, and a row listed as "Delivered" becomes
                // Read.
                for (int i = 0; i < messageDbModels.size(); i++) {
                    try {
                        if (messageDbModels.get(i).getMsgStatus().equals("Delivered")) {
                            NotifyDbHelper.getInstance(MessageListActicity.this).UpdateStatusMessage("NotificationLog",
                                    Message.MSG_ID, messageDbModels.get(i).getMsgId(), Message.STATUS, "Read");
                        }
                        if (messageDbModels.get(i).getMsgStatus().equals("Sent")) {
                            NotifyDbHelper.getInstance(MessageListActicity.this).UpdateStatusMessage("NotificationLog",
                                    Message.MSG_ID, messageDbModels.get(i).getMsgId(), Message.STATUS, "Delivered");
                        }
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A task to fetch list of existing messages from sender
     */
    public class GetSentMessagebyJsonAsync extends AsyncTask<Void, Void, String> {
        /**
         * Filled from the JSON reply in the background and written to the database in
         * onPostExecute on the UI thread.
         */
        List<MessageDbModel> messageDbModelList;
        String mSenderId = null;

        GetSentMessagebyJsonAsync(String mSenderId) {
            this.mSenderId = mSenderId;
        }

        @Override
        protected void onPreExecute() {
            // A new list is made for each run, so the clear below runs on an empty list.
            messageDbModelList = new ArrayList<>();
            if (messageDbModelList != null) {
                messageDbModelList.clear();
            }
            // Shows TabScreenActivity's static progress bar, not this activity's, so that field
            // must already have been set by TabScreenActivity.
            TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                MessageDbModel messageDbModel = null;
                String STR_URL = userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values";
                URL url = new URL(STR_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{" + MethodSingleton.getInstance().convert("DoWhat") + ":" +
                        MethodSingleton.getInstance().convert("GetMessageBySenderId"));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("Details") + ":[");
                stringBuilder.append("{" + MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" +
                        MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)));
                stringBuilder.append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" +
                        MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)));
                // Unlike the status request, the keys "FromSenderId" and "SenderName" are sent
                // here without upper-casing.
                stringBuilder.append("," + MethodSingleton.getInstance().convert("FromSenderId") + ":" +
                        MethodSingleton.getInstance().convert(mSenderId));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("SenderName") + ":" +
                        MethodSingleton.getInstance().convert(SenderName)
                        + "}");
                stringBuilder.append("]");
                stringBuilder.append("}");
                JSONObject jsonObject = new JSONObject(String.valueOf(stringBuilder));
                Log.i("JSON", jsonObject.toString());
                DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
                os.write(jsonObject.toString().getBytes("UTF-8"));
                os.flush();
                os.close();
                Log.i("STATUS", String.valueOf(httpURLConnection.getResponseCode()));
                Log.i("MSG", httpURLConnection.getResponseMessage());
                BufferedInputStream responseIs = new BufferedInputStream(httpURLConnection.getInputStream());
                String responseData = MethodSingleton.getInstance().convertStreamToString(responseIs);
                Log.i("ResponseData", responseData);
                JSONArray jArray = new JSONArray(responseData);
                // Each array element becomes one MessageDbModel. Every field is looked up under
                // the upper-cased Message column constant, and a JSON null becomes the four-letter
                // string "null" through String.valueOf.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    messageDbModel = new MessageDbModel();
                    messageDbModel.setMsgId(String.valueOf((!json_data.isNull(Message.MSG_ID.toUpperCase()) ?
                            json_data.getString(Message.MSG_ID.toUpperCase()) : null)));
                    messageDbModel.setFromSender(String.valueOf((!json_data.isNull(Message.FROM_SENDER.toUpperCase()) ?
                            json_data.getString(Message.FROM_SENDER.toUpperCase()) : null)));
                    messageDbModel.setMessage(String.valueOf((!json_data.isNull(Message.MESSAGE.toUpperCase()) ?
                            json_data.getString(Message.MESSAGE.toUpperCase()) : null)));
                    // replaceAll swaps every "T" for a space, turning an ISO date-time separator
                    // into the space form; other T characters in the value change too.
                    messageDbModel.setMsgDt(String.valueOf((!json_data.isNull(Message.MSG_DT.toUpperCase()) ?
                            json_data.getString(Message.MSG_DT.toUpperCase()) : null)).replaceAll("T", " "));
                    messageDbModel.setFromSenderId(String.valueOf((!json_data.isNull(Message.FROM_SENDER_ID.toUpperCase()) ?
                            json_data.getString(Message.FROM_SENDER_ID.toUpperCase()) : null)));
                    messageDbModel.setExpD(String.valueOf((!json_data.isNull(Message.EXPD.toUpperCase()) ?
                            json_data.getString(Message.EXPD.toUpperCase()) : null)).replaceAll("T", " "));
                    messageDbModel.setMsgStatus(String.valueOf((!json_data.isNull(Message.STATUS.toUpperCase()) ?
                            json_data.getString(Message.STATUS.toUpperCase()) : null)));
                    messageDbModel.setFlag(String.valueOf((!json_data.isNull(Message.Flag.toUpperCase()) ?
                            json_data.getString(Message.Flag.toUpperCase()) : null)));
                    messageDbModel.setAttUrl(String.valueOf((!json_data.isNull(Message.ATT_URL.toUpperCase()) ?
                            json_data.getString(Message.ATT_URL.toUpperCase()) : null)));
                    // The status from the server is overwritten with "Delivered", so the next
                    // Loader marks these rows Read in the database.
                    messageDbModel.setMsgStatus("Delivered");
                    messageDbModelList.add(messageDbModel);
                }
                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // On a failed request or parse nothing is inserted and no delivered notice is sent.
                return "Failed";
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success it hides the bar, starts the delivered notice, bulk-writes the rows with
            // MSG_ID as the key column, then reloads. The notice task shows the same bar again and
            // hides it when it ends.
            if (result.equals("Success")) {
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
                new SenderSentMessageDeliveredJsonAsync(mSenderId).execute();
                if (messageDbModelList != null) {
                    try {
                        NotifyDbHelper.getInstance(MessageListActicity.this).createOrUpdateMessageBulkInsert(messageDbModelList, Message.MSG_ID);
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }
                Loader();
            } else {
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A task to mark the sender's messages as delivered
     */
    public class SenderSentMessageDeliveredJsonAsync extends AsyncTask<Void, Void, String> {
        /**
         * Sender whose sent messages are reported as delivered. This task posts
         * MarkSentMessagesAsDelivered, parses the reply as a JSON array and then discards it.
         */
        String mSenderId = null;

        SenderSentMessageDeliveredJsonAsync(String mSenderId) {
            this.mSenderId = mSenderId;
        }

        @Override
        protected void onPreExecute() {
            TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String STR_URL = userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values";
                URL url = new URL(STR_URL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{" + MethodSingleton.getInstance().convert("DoWhat") + ":" +
                        MethodSingleton.getInstance().convert("MarkSentMessagesAsDelivered"));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("Details") + ":[");
                stringBuilder.append("{" + MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" +
                        MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)));
                stringBuilder.append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" +
                        MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)));
                stringBuilder.append("," + MethodSingleton.getInstance().convert("FromSenderId") + ":" +
                        MethodSingleton.getInstance().convert(mSenderId)
                        + "}");
                stringBuilder.append("]");
                stringBuilder.append("}");
                JSONObject jsonObject = new JSONObject(String.valueOf(stringBuilder));
                Log.i("JSON", jsonObject.toString());
                DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes writes only the low eight bits of each char, whereas the other two
                // tasks encode the body as UTF-8.
                os.writeBytes(jsonObject.toString());
                os.flush();
                os.close();
                Log.i("STATUS", String.valueOf(httpURLConnection.getResponseCode()));
                Log.i("MSG", httpURLConnection.getResponseMessage());
                BufferedInputStream responseIs = new BufferedInputStream(httpURLConnection.getInputStream());
                String responseData = MethodSingleton.getInstance().convertStreamToString(responseIs);
                Log.i("ResponseData", responseData);
                // Parsed only to validate the response
                new JSONArray(responseData);
                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns "Success" even after a caught exception, so onPostExecute always hides the
            // progress bar.
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("Success")) {
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPostResume() {
        // Runs after onResume has completed and recounts the badge once more from the database.
        super.onPostResume();
        badgeCount = NotifyDbHelper.getInstance(MessageListActicity.this).findUnreadMessageCount();
        ShortcutBadger.applyCount(MessageListActicity.this, badgeCount);
    }

    @Override
    public void onProceed(int requestCode) {
        // Request code 0 is the one the delete-all dialog passes from onOptionsItemSelected; other
        // codes are ignored.
        if (requestCode == 0) {
            try {
                // Runs the server-side delete for this sender with the stored mobile number. If
                // reading that number throws DAOException, the task never starts and nothing is
                // deleted.
                new DeleteSenderMessageAsyncTask(MessageListActicity.this, SenderName, FromSenderId,
                        userInfo.selectOneField(UserInfo.MOBILE_NUMBER), new IsMessageDeleted() {
                    @Override
                    public void isDeleted(boolean isDelete) {
                        // Only after a reported deletion: it marks every local row of this sender
                        // as Deleted, shows the success string, reloads the list, and leaves
                        // through onBackPressed, which opens the tab screen.
                        if (isDelete) {
                            try {
                                NotifyDbHelper.getInstance(MessageListActicity.this).UpdateDeleteStatus("NotificationLog",
                                        Message.FROM_SENDER_ID, FromSenderId, Message.STATUS, "Deleted");
                                MethodSingleton.getInstance().message(MessageListActicity.this,
                                        getResources().getString(R.string.success_message_delete));
                                Loader();
                                onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel() {

    }
}
