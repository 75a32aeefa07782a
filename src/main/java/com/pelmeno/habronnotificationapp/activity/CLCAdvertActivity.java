/*
 * Lists the adverts for one code, passed in the "CLC" intent extra, in a two-column staggered
 * grid. init sets up the toolbar, grid, refresh layout and theme colours. If the device is online,
 * it then runs GetClcAdvertbyJsonAsync. If not, it shows a no-internet image and shakes it after
 * one second. The task posts a JSON request built from the stored device identity, parses the
 * returned array into AdvertModel items on a worker thread, and hands them to ClcAdvertAdapter on
 * the main thread.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.adapter.ClcAdvertAdapter;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.AdvertModel;
import com.pelmeno.habronnotificationapp.utils.HttpHandler;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.SpacesItemDecoration;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CLCAdvertActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    ProgressBar materialProgressBar;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    TextView textViewTitle;
    UserInfo userInfo;
    /**
     * Advert code taken from the launching intent. It stays null when there is no intent or no
     * "CLC" extra, and that value is then what the request carries.
     */
    String CLC = null;
    ImageView imageViewNoInternet;
    SwipeRefreshLayout swipeRefreshUpdateLayout;
    ClcAdvertAdapter clcAdvertAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clc_advert);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation listener is attached only when setSupportActionBar produced an action
        // bar. Tapping the up arrow then goes through onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Two vertical columns. GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager move items
        // between columns to close gaps left by items of unequal height.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView = findViewById(R.id.recyclerViewClcAdvertList_Id);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(false);
        SpacesItemDecoration decoration = new SpacesItemDecoration(16);
        recyclerView.addItemDecoration(decoration);
        // With no item animator, adapter changes show without change animations.
        recyclerView.setItemAnimator(null);
        materialProgressBar = findViewById(R.id.progressBarRefreshData_Id);

        swipeRefreshUpdateLayout = findViewById(R.id.swipeRefreshLayoutUpdates_Id);
        swipeRefreshUpdateLayout.setOnRefreshListener(this);
        swipeRefreshUpdateLayout.setColorSchemeColors(Color.parseColor(SharedPreference.getInstance(this).getString("TOOLBAR", "#111111")));
        textViewTitle = findViewById(R.id.textView_toolbarSendertitle_id);
        imageViewNoInternet = findViewById(R.id.imageView_nomsg_internet);
        // The request later reads the server base address, IMEI and mobile number from this
        // user-info store.
        userInfo = new UserInfo(this, UserInfoDbHelper.getInstance(this).getSQLiteDatabase());

        if (getIntent() != null) {
            // The title is the "CLN" extra plus " Ads". A missing extra gives the text "null Ads".
            textViewTitle.setText(getIntent().getStringExtra("CLN") + " Ads");
            CLC = getIntent().getStringExtra("CLC");
        }

        // Each colour comes from a saved preference with a hard-coded fallback. They are applied
        // only from API 21 up, so older devices keep the layout's toolbar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("TOOLBAR", "#111111")));
            getWindow().setStatusBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("STATUSBAR", "#111111")));
            toolbar.setBackgroundColor(Color.parseColor(SharedPreference.getInstance(this).getString("TOOLBAR", "#111111")));
            textViewTitle.setTextColor(Color.parseColor(SharedPreference.getInstance(this).getString("TITLETEXTCOLOR", "#ffffff")));
            TabScreenActivity.setOverflowButtonColor(toolbar, Color.parseColor(SharedPreference.getInstance(this).getString("SEARCHICONCOLOR", "#fa8529")));
            toolbar.getNavigationIcon().setColorFilter(Color.parseColor(SharedPreference.getInstance(this).getString("SEARCHICONCOLOR", "#fa8529")), PorterDuff.Mode.SRC_ATOP);
        }

        // Connectivity is checked once, here. When offline, no request is made and nothing in this
        // class tries again later.
        if (MethodSingleton.getInstance().getConnectivityStatus(CLCAdvertActivity.this)) {
            imageViewNoInternet.setVisibility(View.GONE);
            new GetClcAdvertbyJsonAsync(CLC).execute();
        } else {
            imageViewNoInternet.setVisibility(View.VISIBLE);
            // The shake starts 1000 ms later on the main looper, and the image is looked up again
            // by id.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation =
                            AnimationUtils.loadAnimation(CLCAdvertActivity.this, R.anim.shake);
                    findViewById(R.id.imageView_nomsg_internet).startAnimation(animation);
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Only stops the spinner that the swipe gesture started. No new request is sent, so the list
     * is not reloaded.
     */
    @Override
    public void onRefresh() {
        swipeRefreshUpdateLayout.setRefreshing(false);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
     * advertModels is filled by the worker and read in onPostExecute, which AsyncTask runs only
     * after doInBackground has returned.
     */
    public class GetClcAdvertbyJsonAsync extends AsyncTask<Void, Void, String> {
        List<AdvertModel> advertModels;
        String mCLC = null;

        GetClcAdvertbyJsonAsync(String CLC) {
            this.mCLC = CLC;
        }

        /**
         * Each run gets a new list, so results from an earlier run are not carried over.
         */
        protected void onPreExecute() {
            advertModels = new ArrayList<>();
            if (advertModels != null) {
                advertModels.clear();
            }
            materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String doInBackground(Void... voids) {
            try {
                // The base address comes from the stored STATIC_IP field with "/api/values"
                // appended. The request is a POST with a JSON body, and JSON is expected back.
                URL url = new URL(userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                StringBuilder sb = new StringBuilder();
                // The body is built by concatenation, with each key and value passed through
                // convert, then parsed with JSONObject. If the text is not valid JSON, the
                // constructor throws and the catch below ends the task with an empty list. Its
                // shape is DoWhat set to CLCAdvert, plus a Details array holding one object with
                // the IMEI, mobile number and CLC entries.
                sb.append("{" + MethodSingleton.getInstance().convert("DoWhat") + ":" + MethodSingleton.getInstance().convert("CLCAdvert"));
                sb.append("," + MethodSingleton.getInstance().convert("Details") + ":[");
                sb.append("{" + MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)));
                sb.append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)));
                sb.append("," + MethodSingleton.getInstance().convert("CLC") + ":" + MethodSingleton.getInstance().convert(mCLC) + "}");
                sb.append("]" + "}");
                JSONObject jsonObject = new JSONObject(String.valueOf(sb));
                Log.i("JSON", jsonObject.toString());
                // writeBytes sends only the low byte of each char, so any character above U+00FF
                // does not reach the server unchanged.
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                os.writeBytes(jsonObject.toString());
                os.flush();
                os.close();
                // getResponseCode sends the request and reads the status. An error status makes
                // getInputStream below throw an IOException, which lands in the catch.
                Log.i("STATUS", String.valueOf(urlConnection.getResponseCode()));
                Log.i("MSG", urlConnection.getResponseMessage());
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                String result = MethodSingleton.getInstance().convertStreamToString(inputStream);

                Log.i("ResponseData", result);
                // The response must be a top-level JSON array of objects, and each object becomes
                // one AdvertModel.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AdvertModel advertModel = new AdvertModel();
                    // A JSON null or a missing key gives a Java null, which String.valueOf turns
                    // into the text "null". As a result, none of these nine fields is ever set to
                    // null.
                    advertModel.setSTAT(String.valueOf(!obj.isNull("STAT") ? obj.getString("STAT") : null));

                    advertModel.setCLC(String.valueOf(!obj.isNull("CLC") ? obj.getString("CLC") : null));

                    advertModel.setCLN(String.valueOf(!obj.isNull("CLN") ? obj.getString("CLN") : null));

                    advertModel.setCLA(String.valueOf(!obj.isNull("CLA") ? obj.getString("CLA") : null));

                    // Every capital T becomes a space, so a value with a T between its date and
                    // time part reads as date, space, time.
                    advertModel.setVALID_TRDT(String.valueOf(!obj.isNull("VALID_TRDT") ? obj.getString("VALID_TRDT") : null).replaceAll("T", " "));

                    advertModel.setPOSTEDON(String.valueOf(!obj.isNull("POSTEDON") ? obj.getString("POSTEDON") : null).replaceAll("T", " "));

                    advertModel.setSRNOOFADD(String.valueOf(!obj.isNull("SRNOOFADD") ? obj.getString("SRNOOFADD") : null));

                    advertModel.setURL(String.valueOf(!obj.isNull("URL") ? obj.getString("URL") : null));
                    advertModel.setCITY(String.valueOf(!obj.isNull("CITY") ? obj.getString("CITY") : null));
                    advertModels.add(advertModel);

                }

                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "Success" is returned even after an exception, so the check in onPostExecute always
            // passes. A failed request just leaves advertModels empty or partly filled.
            return "Success";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("Success")) {
                materialProgressBar.setVisibility(View.GONE);
                // With no items, the progress bar goes away and the grid is left as it was, with
                // no empty-state message.
                if (advertModels.size() > 0) {
                    recyclerView.setVisibility(View.GONE);
                    // Clears the remembered item-to-column mapping and requests a new layout, so
                    // column placement is worked out again for the new items.
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                    clcAdvertAdapter = new ClcAdvertAdapter(CLCAdvertActivity.this, advertModels);
                    clcAdvertAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(clcAdvertAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Jumps to the last item, then 1000 ms later back to position 0. With 10
                    // adverts, that is index 9 and then index 0.
                    recyclerView.scrollToPosition(advertModels.size() - 1);

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Loads a list through HttpHandler.makeServiceCall and keeps only each item's MIMAGEURL,
     * stored as the model's URL.
     */
    private class GetJsonData extends AsyncTask<Void, Void, Void> {
        List<AdvertModel> advertModels;
        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            materialProgressBar.setVisibility(View.VISIBLE);
            advertModels = new ArrayList<>();
            if (advertModels != null) {
                advertModels.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            url = "http://203.0.113.10:8585/api/values?id=Fide=1";
            // Making a request to url and getting response
            Log.e("Constraints", "from url 1: " + url);
            String jsonStr = sh.makeServiceCall(url);

            Log.e("Constraints", "Response from url: " + jsonStr);
            // When makeServiceCall returns null, only a log line is written and the list stays
            // empty. The adapter is still set with that empty list afterwards.
            if (jsonStr != null) {
                try {
                    JSONArray array = new JSONArray(jsonStr);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        AdvertModel advertModel = new AdvertModel();
                        advertModel.setURL(String.valueOf(!obj.isNull("MIMAGEURL") ? obj.getString("MIMAGEURL") : null));

                        advertModels.add(advertModel);
                    }
                } catch (final JSONException e) {

                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                }

            } else {
                Log.e("Constraints", "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.d("EVENT :result ", String.valueOf(result));
            materialProgressBar.setVisibility(View.GONE);

            // Unlike GetClcAdvertbyJsonAsync, this sets the adapter even for an empty list,
            // replacing whatever the grid showed.
            clcAdvertAdapter = new ClcAdvertAdapter(CLCAdvertActivity.this, advertModels);
            recyclerView.setAdapter(clcAdvertAdapter);
            url = null;
        }

    }
}
