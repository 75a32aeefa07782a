/*
 * Robolectric tests of the push path, where each test feeds data-only RemoteMessages from push
 * into a MyFirebaseMessagingService and checks what the app does with them. The tests check the
 * toast on the registration screen, the sender list and its unread count, the badge broadcast,
 * posted notifications and where a tap leads, and text-to-speech. Every call to service gets a new
 * service object. So whatever links two pushes, such as a repeated ID or a mute setting, lives in
 * application state like SharedPreference, not in the service.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelmeno.habronnotificationapp.activity.RegistrationActivity;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.fragments.MessageFragment;
import com.pelmeno.habronnotificationapp.utils.MyFirebaseMessagingService;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest extends AppTestSupport {

    /**
     * Only id, sender, text and FLAG vary between tests. The tests pair FLAG "1" with the
     * muteTtsNormalNoti preference and FLAG "3" with muteVerySencitiveNoti, and they send "2" with
     * no mute set.
     */
    private static RemoteMessage push(String id, String sender, String text, String flag) {
        Map<String, String> data = new HashMap<>();
        data.put("ID", id);
        data.put("FROMSENDER", sender);
        data.put("FROMSENDERID", "7");
        data.put("MESSAGE", text);
        data.put("MDATETIME", "2026-12-05T09:30:00");
        data.put("STATUS", "Sent");
        data.put("FLAG", flag);
        return new RemoteMessage.Builder("app@fcm").setData(data).build();
    }

    /**
     * A bare ResolveInfo naming one activity in a single fake package is enough for the shadow
     * package manager to answer an intent query with it.
     */
    private static ResolveInfo resolveInfo(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.launcher";
        info.activityInfo.name = "com.example.launcher." + name;
        return info;
    }

    /**
     * setupService creates the service and runs its onCreate, as the system would before
     * delivering a message.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * The shadow of this manager records every posted notification, so the tests count them to see
     * whether a push was shown or suppressed.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void newTokenReachesRegistration() {
        installSignature();
        // The token is handed over the same way the messaging library would deliver a refreshed
        // one.
        service().onNewToken("token-42");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.buttonRegister_id).performClick();
        // Clicking register is expected to toast the token saved by onNewToken, which proves it
        // reached the registration screen.
        assertEquals("token-42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedMessageReachesTheOpenSenderListAndTheBadge() throws Exception {
        registerUser(TabScreenActivityTest.NO_BACKEND);
        Application app = RuntimeEnvironment.getApplication();
        // A device's home screen, and a launcher that takes the standard badge broadcast.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolveInfo("Home"));
        // The test expects a BADGE_COUNT_UPDATE broadcast at the end, so the package manager must
        // report both a home activity and a receiver for that action.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), resolveInfo("BadgeReceiver"));
        TabScreenActivity activity = TabScreenActivityTest.launch().get();
        RecyclerView senders = activity.findViewById(R.id.recyclerViewMessageList_Id);
        // The list starts empty, so any row found later came from the push.
        assertEquals(0, senders.getAdapter().getItemCount());

        service().onMessageReceived(push("11", "BANK", "Salary credited", "1"));
        // The same push, with ID "11", arrives twice from two service objects. One sender row with
        // a count of "1" shows that the repeat was not counted again.
        service().onMessageReceived(push("11", "BANK", "Salary credited", "1"));
        // The list is updated asynchronously, so the test polls until the row appears.
        waitFor(() -> senders.getAdapter().getItemCount() == 1);
        assertEquals(1, senders.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) would be null.
        senders.measure(0, 0);
        senders.layout(0, 0, 480, 800);
        assertEquals("1", ((TextView) senders.getChildAt(0).findViewById(R.id.textViewDeliverMessageCount_Id)).getText().toString());
        // The loop keeps the last matching broadcast, so the latest badge count is checked. If
        // none was sent, badge stays null and the next line fails the test.
        Intent badge = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(broadcast.getAction())) {
                badge = broadcast;
            }
        }
        assertEquals(1, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void notificationOpensTheMessagesTabUnlessItsCategoryIsMuted() throws Exception {
        registerUser(TabScreenActivityTest.NO_BACKEND);
        service().onMessageReceived(push("12", "BANK", "Card used", "2"));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        // The notification's PendingIntent keeps the intent it would fire, which shows which
        // screen a tap opens.
        Intent open = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(TabScreenActivity.class.getName(), open.getComponent().getClassName());
        // Tapped in a new process: no tab screen's views yet; what opens is created and refreshed.
        TabScreenActivity.materialProgressBar = null;
        TabScreenActivity.imageViewNoInternet = null;
        TabScreenActivity.textViewToolbarTitle = null;
        TabScreenActivity tabs = Robolectric.buildActivity(TabScreenActivity.class, open).setup().get();
        ((MessageFragment) tabs.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The progress bar going to GONE marks the end of the refresh, after which the list can be
        // read.
        waitFor(() -> TabScreenActivity.materialProgressBar.getVisibility() == View.GONE);
        row(tabs.findViewById(R.id.recyclerViewMessageList_Id), R.id.textViewSenderName_Id, "BANK");

        // With very sensitive notifications muted, a FLAG "3" push must leave the notification
        // count at one.
        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean("muteVerySencitiveNoti", true);
        service().onMessageReceived(push("13", "BANK", "Login from a new phone", "3"));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void textIsSpokenOnlyWhenItsSpokenMuteIsOff() {
        service().onMessageReceived(push("14", "BANK", "Card used", "1"));
        // With no preference stored, a FLAG "1" push creates no TextToSpeech at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean("muteTtsNormalNoti", false);
        service().onMessageReceived(push("15", "BANK", "Salary credited", "1"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test delivers SUCCESS through the captured init listener, and only then checks the
        // spoken text.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the sender, a period and a space, then the message.
        assertEquals("BANK. Salary credited", shadowOf(tts).getLastSpokenText());
        // Both pushes were posted as notifications, whether or not they were spoken.
        assertTrue(shadowOf(notifications()).getAllNotifications().size() == 2);
    }
}
