/*
 * Lets the user toggle six mute preferences: plain and text-to-speech muting for normal, alert and
 * very-sensitive notifications. Each is stored as a boolean in SharedPreference under its own key.
 * onCreate inflates the layout and calls init, which binds the views and tints the bars from
 * stored colour strings. It then sets each switch from its stored flag, and only after that
 * attaches listeners that write every later toggle straight back. Both the toolbar's up arrow and
 * the back key leave through callBack, which reopens TabScreenActivity.
 */
package com.pelmeno.habronnotificationapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;

public class NotificationSettingActivity extends AppCompatActivity
{
    /**
     * Bound in init; its navigation icon is tinted there, and a click on that icon runs callBack.
     */
    Toolbar toolbar;
    /**
     * Each switch mirrors one preference key, and its listener in onCreate keeps that key equal to
     * the checked state.
     */
    SwitchCompat switchCompatMuteNormalNoti, switchCompatMuteTtsNormalNoti, switchCompatMuteAlertNoti, switchCompatMuteTtsAlertNoti;
    SwitchCompat switchCompatMuteVerySencitiveNoti, switchCompatMuteTtsVerySencitiveNoti;
    /**
     * On API 21 and above, linearLayoutBg takes the TOOLBAR colour and linearLayoutswitchBg takes
     * the SWITCHBG colour; below that neither is recoloured.
     */
    LinearLayout linearLayoutBg, linearLayoutswitchBg;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_notification_setting );

        // init must run after setContentView, because every findViewById it calls searches the
        // layout inflated there.
        init();

        // The three plain mute flags default to false and the three TTS flags default to true, so
        // on a first visit only the TTS switches appear checked.
        boolean muteNormalNoti = SharedPreference.getInstance(this).getBoolean( "muteNormalNoti", false);
        boolean muteTtsNormalNoti = SharedPreference.getInstance(this).getBoolean( "muteTtsNormalNoti", true);

        boolean muteAlertNoti = SharedPreference.getInstance(this).getBoolean( "muteAlertNoti", false);
        boolean muteTtsAlertNoti = SharedPreference.getInstance(this).getBoolean( "muteTtsAlertNoti", true);

        boolean muteVerySencitiveNoti = SharedPreference.getInstance(this).getBoolean( "muteVerySencitiveNoti", false);
        boolean muteTtsVerySencitiveNoti = SharedPreference.getInstance(this).getBoolean( "muteTtsVerySencitiveNoti", true);

        // The switches are set before any listener is attached, so restoring their state here
        // writes nothing back to the preferences.
        if (muteNormalNoti)
        {
            switchCompatMuteNormalNoti.setChecked(true);
        }
        else
        {
            switchCompatMuteNormalNoti.setChecked(false);
        }

        if (muteTtsNormalNoti)
        {
            switchCompatMuteTtsNormalNoti.setChecked(true);
            // This write stores the default explicitly, so the key exists once the screen has been
            // opened even if the switch is never touched. The false branch needs no write, because
            // getBoolean returns false here only when false was actually stored.
            SharedPreference.getInstance(this).putBoolean("muteTtsNormalNoti", true);
        }
        else
        {
            switchCompatMuteTtsNormalNoti.setChecked(false);
        }

        if (muteAlertNoti)
        {
            switchCompatMuteAlertNoti.setChecked(true);
        }
        else
        {
            switchCompatMuteAlertNoti.setChecked(false);
        }

        if (muteTtsAlertNoti)
        {
            switchCompatMuteTtsAlertNoti.setChecked(true);
            // Same write as for the normal TTS flag, which turns the default of true into a stored
            // value.
            SharedPreference.getInstance(this).putBoolean("muteTtsAlertNoti", true);
        }
        else
        {
            switchCompatMuteTtsAlertNoti.setChecked(false);
        }

        if (muteVerySencitiveNoti)
        {
            switchCompatMuteVerySencitiveNoti.setChecked(true);
        }
        else
        {
            switchCompatMuteVerySencitiveNoti.setChecked(false);
        }

        if (muteTtsVerySencitiveNoti)
        {
            switchCompatMuteTtsVerySencitiveNoti.setChecked(true);
            // Same write again, for the very-sensitive TTS key.
            SharedPreference.getInstance(this).putBoolean("muteTtsVerySencitiveNoti", true);
        }
        else
        {
            switchCompatMuteTtsVerySencitiveNoti.setChecked(false);
        }

        // From here on, each toggle writes its new state at once, so there is no separate save
        // step and leaving the screen loses nothing.
        switchCompatMuteNormalNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                if (isChecked)
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteNormalNoti", true);
                }
                else
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteNormalNoti", false);
                }
            }
        });

        switchCompatMuteTtsNormalNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                if (isChecked)
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteTtsNormalNoti", true);
                }
                else
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteTtsNormalNoti", false);
                }
            }
        });

        switchCompatMuteAlertNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                if (isChecked)
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteAlertNoti", true);
                }
                else
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteAlertNoti", false);
                }
            }
        });

        switchCompatMuteTtsAlertNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                if (isChecked)
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteTtsAlertNoti", true);
                }
                else
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteTtsAlertNoti", false);
                }
            }
        });

        switchCompatMuteVerySencitiveNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                if (isChecked)
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteVerySencitiveNoti", true);
                }
                else
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteVerySencitiveNoti", false);
                }
            }
        });

        switchCompatMuteTtsVerySencitiveNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                if (isChecked)
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteTtsVerySencitiveNoti", true);
                }
                else
                {
                    SharedPreference.getInstance(NotificationSettingActivity.this).putBoolean("muteTtsVerySencitiveNoti", false);
                }
            }
        });
    }

    /**
     * Binds the toolbar and the six switches and wires the up arrow to callBack. It also paints
     * the window bars, toolbar and both layouts from colour strings in SharedPreference, each with
     * a hard-coded fallback.
     */
    private void init()
    {
        toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        switchCompatMuteNormalNoti = findViewById( R.id.switchCompatMuteNormalNotification_Id );
        switchCompatMuteTtsNormalNoti = findViewById( R.id.switchCompatMuteTtsNormalNotification_Id );
        switchCompatMuteAlertNoti = findViewById( R.id.switchCompatMuteAlertNotification_Id );
        switchCompatMuteTtsAlertNoti = findViewById( R.id.switchCompatMuteTtsAlertNotification_Id );
        switchCompatMuteVerySencitiveNoti = findViewById( R.id.switchCompatMuteVerysensitiveNotification_Id );
        switchCompatMuteTtsVerySencitiveNoti = findViewById( R.id.switchCompatMuteTtsVerysensitiveNotification_Id );

        // The up arrow and its click listener are set up only when setSupportActionBar produced an
        // action bar.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setDisplayShowHomeEnabled( true );
            toolbar.setNavigationOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    callBack();
                }
            });
        }

        linearLayoutBg = findViewById( R.id.linearLayout_Bg_id );
        linearLayoutswitchBg = findViewById( R.id.linearLayoutswitchBg_Id );

        // setStatusBarColor and setNavigationBarColor exist from API 21, so older devices keep the
        // theme colours. Color.parseColor throws IllegalArgumentException if a stored string is
        // not in #RRGGBB or #AARRGGBB form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The navigation bar reuses the TOOLBAR colour rather than having a key of its own.
            getWindow().setNavigationBarColor( Color.parseColor( SharedPreference.getInstance(this).getString("TOOLBAR", "#111111" )));
            getWindow().setStatusBarColor(Color.parseColor(SharedPreference.getInstance(this).getString("STATUSBAR", "#111111" )));
            toolbar.setBackgroundColor(Color.parseColor(SharedPreference.getInstance(this).getString("TOOLBAR", "#111111" )));
            toolbar.setTitleTextColor(Color.parseColor(SharedPreference.getInstance(this).getString("TITLETEXTCOLOR", "#ffffff" )));
            // One SEARCHICONCOLOR value tints both the overflow button, through the static helper
            // on TabScreenActivity, and the up arrow on the next line.
            TabScreenActivity.setOverflowButtonColor(toolbar, Color.parseColor( SharedPreference.getInstance(this).getString("SEARCHICONCOLOR", "#fa8529" )));
            toolbar.getNavigationIcon().setColorFilter(Color.parseColor( SharedPreference.getInstance(this).getString("SEARCHICONCOLOR", "#fa8529" )), PorterDuff.Mode.SRC_ATOP);

            linearLayoutBg.setBackgroundColor(Color.parseColor( SharedPreference.getInstance(this).getString("TOOLBAR", "#111111" )));
            linearLayoutswitchBg.setBackgroundColor(Color.parseColor( SharedPreference.getInstance(this).getString("SWITCHBG", "#66f7e2ba" )));
        }
    }

    /**
     * Starts TabScreenActivity with its static tabPosition passed as the viewTab extra, then
     * finishes this activity and has MethodSingleton play the back transition.
     */
    public void callBack()
    {
        Intent intent = new Intent(this, TabScreenActivity.class );
        // setFlags replaces any flags already on the intent rather than adding to them, leaving
        // FLAG_ACTIVITY_NEW_TASK as the only one.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra( "viewTab", TabScreenActivity.tabPosition );
        startActivity( intent );
        finish();
        MethodSingleton.getInstance().activityBackAnimation( this );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes this activity; callBack then starts the tab screen,
        // so the back key and the up arrow end in the same place.
        super.onBackPressed();
        callBack();
    }
}
