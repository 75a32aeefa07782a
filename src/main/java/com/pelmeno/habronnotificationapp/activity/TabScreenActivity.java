/*
 * Builds the launcher screen in a fixed order inside onCreate. It first makes sure the user-info
 * row has a default static IP, and it leaves early for a launcher start with no stored mobile
 * number. Only then does it inflate the layout, ask for the notification permission and tint the
 * bars and toolbar from stored preference colours. It then attaches a two-page pager and, after
 * layout, moves to the page named by the "viewTab" extra. The progress bar, the no-internet image
 * and the title view are published as public static fields, so code outside the activity can reach
 * the last-created screen's views. The menu's search box filters MessageFragment's sender list
 * through NotifyDbHelper on every keystroke.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.SenderListDbModel;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.fragments.AdsFragment;
import com.pelmeno.habronnotificationapp.fragments.MessageFragment;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.util.List;

/**
 * The launcher: the Messages and Ads tabs under one toolbar. Opened from the launcher by someone
 * not registered yet, it sends them to registration first.
 */
public class TabScreenActivity extends AppCompatActivity {
    /**
     * These static view references are reassigned in each onCreate. They stay null until the first
     * onCreate runs, and after that they point at the newest instance's views.
     */
    public static ProgressBar materialProgressBar;
    public static ImageView imageViewNoInternet;
    public static TextView textViewToolbarTitle;
    /**
     * Starts at 0, which is the Messages page in getItem.
     */
    public static int tabPosition = 0;
    Toolbar toolbar;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DAO over the shared user-info database; both checks below read single fields through it.
        UserInfo userInfo = new UserInfo(this, UserInfoDbHelper.getInstance(this).getSQLiteDatabase());
        try {
            // Every backend request reads StaticIp; the string resource is the default address.
            if (userInfo.selectOneField(UserInfo.STATIC_IP) == null) {
                UserInfoDbModel userInfoDbModel = new UserInfoDbModel();
                userInfoDbModel.setStaticIp(getString(R.string.static_ip));
                userInfo.create(userInfoDbModel);
            }
            // Only ACTION_MAIN starts check registration. An explicit intent with no action, like
            // the one the push notification builds, skips the check.
            if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && userInfo.selectOneField(UserInfo.MOBILE_NUMBER) == null) {
                startActivity(new Intent(this, RegistrationActivity.class));
                // finish and return come before setContentView, so no layout, permission request
                // or pager is built for a screen that is leaving.
                finish();
                return;
            }
        } catch (DAOException e) {
            // A DAO failure is only printed, and the screen goes on building as if the user were
            // registered.
            e.printStackTrace();
        }
        setContentView(R.layout.activity_tab_screen);
        // POST_NOTIFICATIONS is a runtime permission only from API 33; request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textViewToolbarTitle = findViewById(R.id.textView_toolbarTitle_id);
        materialProgressBar = findViewById(R.id.progressBarRefreshData_Id);
        imageViewNoInternet = findViewById(R.id.imageView_no_internet);

        SharedPreference preference = SharedPreference.getInstance(this);
        // Colours are stored as "#rrggbb" strings, and Color.parseColor throws
        // IllegalArgumentException on a malformed value. The navigation bar reuses the TOOLBAR
        // key, so it always matches the toolbar.
        getWindow().setNavigationBarColor(Color.parseColor(preference.getString("TOOLBAR", "#111111")));
        getWindow().setStatusBarColor(Color.parseColor(preference.getString("STATUSBAR", "#111111")));
        toolbar.setBackgroundColor(Color.parseColor(preference.getString("TOOLBAR", "#111111")));
        textViewToolbarTitle.setTextColor(Color.parseColor(preference.getString("TITLETEXTCOLOR", "#ffffff")));
        setOverflowButtonColor(toolbar, Color.parseColor(preference.getString("SEARCHICONCOLOR", "#fa8529")));

        viewPager = findViewById(R.id.viewPager_Id);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Chosen once both pages are attached: a page made current before that gets
        // setUserVisibleHint(true) without an activity.
        final int viewTab = getIntent().getIntExtra("viewTab", 0);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(viewTab);
            }
        });
    }

    /**
     * mutate() gives this icon its own drawable state, so the tint does not spread to other users
     * of the same resource. SRC_ATOP keeps the icon's shape and replaces its colour. A toolbar
     * without an overflow icon is left unchanged.
     */
    public static void setOverflowButtonColor(Toolbar toolbar, int color) {
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tab_screen, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_id);
        // The menu's action view must be androidx SearchView, or this cast throws
        // ClassCastException.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; all filtering
                // happens in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query (search just opened, or closed) shows the sender list.
                NotifyDbHelper notifyDbHelper = NotifyDbHelper.getInstance(TabScreenActivity.this);
                // An empty query requests the whole list with a null argument; any other text goes
                // through the search query.
                List<SenderListDbModel> senders = newText.isEmpty() ? notifyDbHelper.findAllByFieldSenderList(null) : notifyDbHelper.SearchSenderList(newText);
                // This relies on MessageFragment's static adapter and label already being set when
                // the text changes.
                MessageFragment.senderListAdapter.setFilter(senders);
                // The "nothing found" label needs both a non-empty query and no matches. For
                // example, "ab" with 0 senders shows it, while "" with 0 senders hides it.
                MessageFragment.textViewVendorSearchNull.setVisibility(senders.isEmpty() && !newText.isEmpty() ? View.VISIBLE : View.GONE);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts its screen and then applies the slide-in transition, which must follow
        // startActivity to take effect.
        if (item.getItemId() == R.id.action_notification_settings_id) {
            startActivity(new Intent(this, NotificationSettingActivity.class));
            MethodSingleton.getInstance().activityOpenAnimation(this);
        } else if (item.getItemId() == R.id.action_about_id) {
            startActivity(new Intent(this, AboutActivity.class));
            MethodSingleton.getInstance().activityOpenAnimation(this);
        }
        // Handled items still return super's result rather than true.
        return super.onOptionsItemSelected(item);
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        @SuppressWarnings("deprecation")
        TabPagerAdapter(FragmentManager fragmentManager) {
            // The fragments rely on setUserVisibleHint to learn which tab is shown.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists in
            // the manager. After recreation, the restored fragments are reused. Every position
            // other than 0 yields the Ads page.
            return position == 0 ? new MessageFragment() : new AdsFragment();
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titles below.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.action_messages : R.string.action_ads);
        }
    }
}
