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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.adapter.AdvertAdapter;
import com.pelmeno.habronnotificationapp.db.dao.AdsList;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.AdsListDbModel;
import com.pelmeno.habronnotificationapp.db.models.AdvertModel;
import com.pelmeno.habronnotificationapp.db.models.Data;
import com.pelmeno.habronnotificationapp.db.models.PagerItem;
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

/**
 * Lists ads in a RecyclerView, refreshes the launcher badge with the unread count, and fetches
 * adverts from the server when the device is online.
 */
public class AdsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    ProgressBar progressBarAsyncTaskLoad;
    RelativeLayout relativeLayoutBgSenderList;
    SwipeRefreshLayout swipeRefreshUpdateLayout;

    List<AdsListDbModel> adsListDbModels;
    AdvertAdapter advertAdapter;
    AdsList adsList;
    TextView textViewNoAdsAvailable;
    int badgeCount;
    String mobileNo;
    UserInfo userInfo;
    private InterstitialAd mInterstitialAd;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, so defaults
     * are set here rather than passed in.
     */
    public AdsFragment() {
        badgeCount = 0;
        mobileNo = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads_list, container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init(); the receiver would otherwise keep firing into a
        // destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "pushNotification" broadcast resets the refresh state and re-reads the unread
            // count, so the launcher badge follows new messages.
            onRefresh();
            badgeCount = NotifyDbHelper.getInstance(
                    getActivity()).findUnreadMessageCount();

            ShortcutBadger.applyCount(getActivity(), badgeCount);

        }
    };

    private void init(View view) {
        // Registered before the views exist, so a broadcast arriving at this point would reach
        // onRefresh() before swipeRefreshUpdateLayout is assigned.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("pushNotification"));

        mRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        textViewNoAdsAvailable = view.findViewById(R.id.textView_noImage_id);
        userInfo = new UserInfo(getActivity(), UserInfoDbHelper.getInstance(
                getActivity()).getSQLiteDatabase());
        adsList = new AdsList(getActivity(), NotifyDbHelper.getInstance(
                getActivity()).getSQLiteDatabase());

        adsListDbModels = new ArrayList<>();
        // The list created above is replaced by whatever selectAll() returns.
        adsListDbModels = adsList.selectAll();
        swipeRefreshUpdateLayout = view.findViewById(R.id.swipeRefreshLayoutUpdates_Id);
        progressBarAsyncTaskLoad = view.findViewById(R.id.progressBarAsyncTaskLoad_AdsUpdates_Id);
        relativeLayoutBgSenderList = view.findViewById(R.id.relativeLayoutBgSenderList_Id);

        swipeRefreshUpdateLayout.setOnRefreshListener(this);
        // Color.parseColor throws IllegalArgumentException if the stored "TOOLBAR" value is not a
        // valid colour string.
        swipeRefreshUpdateLayout.setColorSchemeColors(Color.parseColor(SharedPreference.getInstance(
                getActivity()).getString("TOOLBAR", "#111111")));
        // init() runs from onCreateView on the UI thread, so runOnUiThread runs Loader() at once
        // rather than queueing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Loader();
            }
        });
        if (MethodSingleton.getInstance().getConnectivityStatus(getActivity())) {
            GetAdvertbyJsonAsync jsonAsync = new GetAdvertbyJsonAsync("Nagpur");
            jsonAsync.execute();
        }
    }

    /**
     * Sets the launcher badge to the current unread message count.
     */
    private void Loader() {

        badgeCount = NotifyDbHelper.getInstance(
                getActivity()).findUnreadMessageCount();

        ShortcutBadger.applyCount(getActivity(), badgeCount);
    }
    /**
     * Produces one row per input ad, so the output size always equals adsListDbModels.size().
     */
    private List<Data> getData() {
        if (adsListDbModels != null)
            adsListDbModels.clear();

        adsListDbModels = NotifyDbHelper.getInstance(
                getActivity()).findAllByFieldAdsItemDesc();

        // show the empty label when there are no ads
        if (adsListDbModels.size() != 0)
            textViewNoAdsAvailable.setVisibility(View.GONE);
        else
            textViewNoAdsAvailable.setVisibility(View.VISIBLE);

        List<String> tempList = new ArrayList<>();
        List<Data> newlist = new ArrayList<>();

        // group the ads into one pager row per sender
        for (int i = 0; i < adsListDbModels.size(); i++) {
            // Per-sender counter for the "sender:n" labels, restarting at 1 for each new sender.
            int c = 1;
            Data data = new Data();
            data.setViewType(51);
            List<PagerItem> r = new ArrayList<>();
            // For senders A, B, A, the rows are: A (type 52, items "A:1" and "A:2"), B (type 52,
            // item "B:1"), and a third row of type 51 with an empty pager list, because A was
            // already seen.
            if (!tempList.contains(adsListDbModels.get(i).getFromSender())) {

                data.setTextItem(adsListDbModels.get(i).getFromSender());

                for (int j = i; j < adsListDbModels.size(); j++) {
                    // The inner loop always runs at least once, since j starts at i, so every
                    // first occurrence of a sender is marked 52.
                    data.setViewType(52);
                    if (adsListDbModels.get(i).getFromSender().equals(adsListDbModels.get(j).getFromSender())) {
                        // Added once per matching ad, so a sender can appear in tempList several
                        // times; only contains() is used on it.
                        tempList.add(adsListDbModels.get(i).getFromSender());
                        PagerItem pagerItem = new PagerItem();
                        pagerItem.setItemText(adsListDbModels.get(j).getFromSender() + ":" + c);
                        pagerItem.setItemImage(adsListDbModels.get(j).getAdsUrl());
                        pagerItem.setAdsId(adsListDbModels.get(j).getAdsId());
                        pagerItem.setStatus(adsListDbModels.get(j).getMsgStatus());
                        c++;
                        r.add(pagerItem);
                    }
                }

            }
            data.setPagerItemList(r);
            newlist.add(data);
        }
        return newlist;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Only the visible tab updates the shared toolbar title and the tab position.
            TabScreenActivity.textViewToolbarTitle.setText(R.string.action_ads);
            TabScreenActivity.tabPosition = 1;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Loader();
                }
            });
            if (MethodSingleton.getInstance().getConnectivityStatus(getActivity())) {
                TabScreenActivity.imageViewNoInternet.setVisibility(View.GONE);
                onRefresh();
            } else {
                TabScreenActivity.imageViewNoInternet.setVisibility(View.VISIBLE);
            }
        }

    }

    public class GetAdvertbyJsonAsync extends AsyncTask<Void, Void, String> {
        String mCity = null;
        List<AdvertModel> advertModels;

        GetAdvertbyJsonAsync(String city) {
            this.mCity = city;
        }

        @Override
        protected void onPreExecute() {
            advertModels = new ArrayList<>();
            if (advertModels != null)
                advertModels.clear();
            TabScreenActivity.materialProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... urls) {

            try {
                String req_url = userInfo.selectOneField(UserInfo.STATIC_IP) + "/api/values";
                URL url = new URL(req_url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                StringBuilder r = new StringBuilder();
                r.append("{");
                // The body is assembled as text from convert() output and then parsed, so a
                // malformed result throws JSONException here and nothing is posted.
                r.append(MethodSingleton.getInstance().convert("DoWhat") + ":" + MethodSingleton.getInstance().convert("Advert"));
                r.append("," + MethodSingleton.getInstance().convert("Details") + ":[");
                r.append("{");
                r.append(MethodSingleton.getInstance().convert(UserInfo.IMEI) + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.IMEI)));
                r.append("," + MethodSingleton.getInstance().convert(UserInfo.MOBILE_NUMBER) + ":" + MethodSingleton.getInstance().convert(userInfo.selectOneField(UserInfo.MOBILE_NUMBER)));
                r.append("," + MethodSingleton.getInstance().convert("City") + ":" + MethodSingleton.getInstance().convert(mCity));
                r.append("}");
                r.append("]");
                r.append("}");

                JSONObject jr = new JSONObject(String.valueOf(r));

                Log.i("JSON", jr.toString());
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(jr.toString());

                os.flush();
                os.close();

                // The response code is read before the body; HttpURLConnection.getInputStream
                // throws for 4xx/5xx statuses, which ends the loop and leaves advertModels with
                // only the ads parsed so far.
                Log.i("STATUS", String.valueOf(connection.getResponseCode()));
                Log.i("MSG", connection.getResponseMessage());

                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());

                String responseData = MethodSingleton.getInstance().convertStreamToString(in);
                Log.i("ResponseData", responseData);

                JSONArray data = new JSONArray(responseData);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    AdvertModel advertModel = new AdvertModel();
                    // String.valueOf on a null field yields the text "null", so a missing or
                    // JSON-null key is stored as "null", not as null.
                    advertModel.setSTAT(String.valueOf(!object.isNull("STAT") ? object.getString("STAT") : null));
                    advertModel.setCLC(String.valueOf(!object.isNull("CLC") ? object.getString("CLC") : null));
                    advertModel.setCLN(String.valueOf(!object.isNull("CLN") ? object.getString("CLN") : null));
                    advertModel.setCLA(String.valueOf(!object.isNull("CLA") ? object.getString("CLA") : null));
                    // Every "T" is replaced with a space, which turns an ISO-style date-time
                    // separator into a space but also affects any other T in the value.
                    advertModel.setVALID_TRDT(String.valueOf(!object.isNull("VALID_TRDT") ? object.getString("VALID_TRDT") : null).replaceAll("T", " "));
                    advertModel.setPOSTEDON(String.valueOf(!object.isNull("POSTEDON") ? object.getString("POSTEDON") : null).replaceAll("T", " "));
                    advertModel.setSRNOOFADD(String.valueOf(!object.isNull("SRNOOFADD") ? object.getString("SRNOOFADD") : null));
                    advertModel.setURL(String.valueOf(!object.isNull("URL") ? object.getString("URL") : null));
                    advertModel.setCITY(String.valueOf(!object.isNull("CITY") ? object.getString("CITY") : null));

                    advertModels.add(advertModel);
                }

                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when the try block throws, so onPostExecute always runs its Success
            // branch with whatever advertModels holds.
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("Success")) {
                TabScreenActivity.materialProgressBar.setVisibility(View.GONE);
                // An empty result leaves the existing adapter and the empty label as they were.
                if (advertModels.size() > 0) {
                    textViewNoAdsAvailable.setVisibility(View.GONE);
                    advertAdapter = new AdvertAdapter(getActivity(), advertModels);
                    mRecyclerView.setAdapter(advertAdapter);
                }

            }
        }
    }

    @Override
    public void onRefresh() {
        // Toggles the no-internet indicator, clears the cached list and, when connected, fetches
        // the city's adverts again.
        if (MethodSingleton.getInstance().getConnectivityStatus(getActivity())) {
            TabScreenActivity.imageViewNoInternet.setVisibility(View.GONE);
            new GetAdvertbyJsonAsync("Nagpur").execute();
        } else {
            TabScreenActivity.imageViewNoInternet.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            // The shake starts 1 s after the indicator becomes visible; the Handler is bound to
            // the calling thread's Looper, so the calling thread must have one, as the main thread
            // does.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.shake);
                    getActivity().findViewById(R.id.imageView_no_internet).startAnimation(anim);
                }
            }, 1000); // 1000ms delay

        }
        try {
            mobileNo = userInfo.selectOneField(UserInfo.MOBILE_NUMBER);
            if (adsListDbModels != null)
                adsListDbModels.clear();
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // Stops the swipe spinner on every path, including when reading the mobile number fails.
        swipeRefreshUpdateLayout.setRefreshing(false);
    }
}
