/*
 * Shows the app's about screen. It loads the layout, fills in the version name, tints the system
 * bars from saved colour preferences and starts the mobile ads SDK. Whenever the screen returns to
 * the foreground, it sets the launcher badge to the unread-message count. Going back opens
 * TabScreenActivity at the tab held in that class's static tabPosition.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.utils.DefaultExceptionHandler;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AboutActivity extends AppCompatActivity {
	int badgeCount;
	RelativeLayout linearLayoutBg;
	TextView textViewEventDetails;
	TextView textViewVersioncode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Replaces the uncaught exception handler for the whole process, not just this screen,
		// each time the activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
		inIt();
	}

	public void inIt() {
		textViewVersioncode = findViewById(R.id.textViewVersioncode_Id);
		textViewEventDetails = findViewById(R.id.textViewEventDetails_Id);
		String versionNumber = MethodSingleton.getInstance().versionName(AboutActivity.this);
		textViewVersioncode.setText(versionNumber);
		linearLayoutBg = findViewById(R.id.linearLayout_Bg_id);
		// The bar colours and the background drawable are applied only from API 21 up, so older
		// devices keep the layout defaults. A colour that was never saved falls back to "#111111".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("TOOLBAR", "#111111")));
			getWindow().setStatusBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("STATUSBAR", "#111111")));
			linearLayoutBg.setBackgroundResource(R.drawable.about_background);
		}
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, so the badge shows the unread count as it stands when the
		// screen reappears.
		badgeCount = NotifyDbHelper.getInstance(this).findUnreadMessageCount();
		ShortcutBadger.applyCount(this, badgeCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void backCall() {
		Intent intent = new Intent(AboutActivity.this, TabScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("viewTab", TabScreenActivity.tabPosition);
		startActivity(intent);
		finish();
		MethodSingleton.getInstance().activityBackAnimation(AboutActivity.this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first. backCall then starts the tab screen
		// with the saved tab position and plays the back transition.
		super.onBackPressed();
		backCall();
	}
}
