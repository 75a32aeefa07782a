/*
 * Drives the main tabbed screen, and the screens it opens, under Robolectric, with the backend
 * address set to NO_BACKEND so network calls fail quickly. Each test seeds the user and message
 * tables, starts TabScreenActivity through launch, then checks what the screen shows, which
 * activity it starts next through shadowOf, and what lands in UserInfo. Several checks read static
 * fields of TabScreenActivity and MessageFragment rather than views of one instance.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelmeno.habronnotificationapp.activity.AboutActivity;
import com.pelmeno.habronnotificationapp.activity.FullScreenImageViewActivity;
import com.pelmeno.habronnotificationapp.activity.MessageListActicity;
import com.pelmeno.habronnotificationapp.activity.NotificationSettingActivity;
import com.pelmeno.habronnotificationapp.activity.RegistrationActivity;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.fragments.MessageFragment;
import com.pelmeno.habronnotificationapp.utils.MethodSingleton;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TabScreenActivityTest extends AppTestSupport {
    /** A closed port on this machine: the backend calls these screens make fail at once. */
    static final String NO_BACKEND = "http://127.0.0.1:9";

    /**
     * Builds the activity with a MAIN/LAUNCHER intent and takes it through setup, which creates,
     * starts, resumes and shows it.
     */
    static ActivityController<TabScreenActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TabScreenActivity.class);
        return Robolectric.buildActivity(TabScreenActivity.class, launcher).setup();
    }

    private UserInfo userInfo() {
        // Passes no context to getInstance; every use comes after launch or registerUser in the
        // same test.
        return new UserInfo(RuntimeEnvironment.getApplication(), UserInfoDbHelper.getInstance(null).getSQLiteDatabase());
    }

    @Test
    public void launcherSendsSomeoneNotRegisteredToRegistrationAndStoresTheBackendOnce() throws Exception {
        // Launches twice with no user registered: the first screen forwards to registration and
        // finishes, and the second launch checks that the backend address row is not written
        // again.
        TabScreenActivity first = launch().get();
        launch();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // One row is left after two launches, holding the address from the static_ip string
        // resource.
        assertEquals(1, userInfo().selectAll().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.static_ip), userInfo().selectOneField(UserInfo.STATIC_IP));
    }

    @Test
    public void registeredUserSeesBothTabsAndTheirSenders() throws Exception {
        // Registers with NO_BACKEND; the later STATIC_IP check shows that launch keeps this
        // address instead of writing the resource one.
        registerUser(NO_BACKEND);
        store(message("1", "BANK", "7", "Salary credited", "2026-12-01 10:00:00", "Delivered"));
        TabScreenActivity activity = launch().get();

        ViewPager pager = activity.findViewById(R.id.viewPager_Id);
        assertEquals("Messages", pager.getAdapter().getPageTitle(0));
        assertEquals("Ads", pager.getAdapter().getPageTitle(1));
        assertEquals("Messages", TabScreenActivity.textViewToolbarTitle.getText().toString());
        assertEquals(NO_BACKEND, userInfo().selectOneField(UserInfo.STATIC_IP));
        RecyclerView senders = activity.findViewById(R.id.recyclerViewMessageList_Id);
        // One sender row, for BANK's single message.
        assertEquals(1, senders.getAdapter().getItemCount());

        // Back from another screen, on the tab it last showed.
        Intent back = new Intent(activity, TabScreenActivity.class).putExtra("viewTab", 1);
        // A second screen built with viewTab 1 opens on the Ads page, and the static toolbar title
        // follows it.
        TabScreenActivity adsTab = Robolectric.buildActivity(TabScreenActivity.class, back).setup().get();
        assertEquals(1, ((ViewPager) adsTab.findViewById(R.id.viewPager_Id)).getCurrentItem());
        assertEquals("Ads", TabScreenActivity.textViewToolbarTitle.getText().toString());
    }

    @Test
    public void menuOpensAboutWithTheVersionAndSettingsThatKeepASwitch() throws Exception {
        registerUser(NO_BACKEND);
        TabScreenActivity activity = launch().get();
        // clickMenuItem fires the options item, and getNextStartedActivity removes the started
        // intent from the queue, so each check reads exactly one launch.
        shadowOf(activity).clickMenuItem(R.id.action_about_id);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The About screen is expected to show this exact version string in its version view.
        assertEquals("2.1.19", ((TextView) aboutActivity.findViewById(R.id.textViewVersioncode_Id)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_notification_settings_id);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), settings.getComponent().getClassName());
        ActivityController<NotificationSettingActivity> first = Robolectric.buildActivity(NotificationSettingActivity.class, settings).setup();
        SwitchCompat muteAlert = first.get().findViewById(R.id.switchCompatMuteAlertNotification_Id);
        // Checking the switch, destroying the screen and then building a fresh one from the same
        // intent shows that the choice is kept outside the activity instance.
        muteAlert.setChecked(true);
        first.pause().stop().destroy();
        NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class, settings).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchCompatMuteAlertNotification_Id)).isChecked());
    }

    @Test
    public void searchShowsMatchingSendersOrTheNoResultTextAndClosesOnTheSenderList() throws Exception {
        registerUser(NO_BACKEND);
        // Two Delivered BANK messages and one Read SHOP message give two senders and a BANK count
        // of "2".
        store(message("1", "BANK", "7", "Salary credited", "2026-12-01 10:00:00", "Delivered"),
                message("2", "BANK", "7", "Card used", "2026-12-02 10:00:00", "Delivered"),
                message("3", "SHOP", "8", "Sale today", "2026-12-02 10:00:00", "Read"));
        TabScreenActivity activity = launch().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The search view is the action view of the toolbar's search item.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_id).getActionView();
        // Readable on the dark toolbar.
        TextView searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Luminance runs from 0 for black to 1 for white; the text must be over 0.5 and the hint
        // over 0.3.
        assertTrue(Color.luminance(searchText.getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(searchText.getCurrentHintTextColor()) > 0.3f);

        // Expanding search on its own keeps both senders and hides the no-result text.
        menu.findItem(R.id.action_search_id).expandActionView();
        assertEquals(2, MessageFragment.senderListAdapter.getItemCount());
        assertEquals(View.GONE, MessageFragment.textViewVendorSearchNull.getVisibility());
        // setQuery with submit false filters as the text changes: "shop" matches by name and
        // "card" by BANK's text, each leaving one sender.
        searchView.setQuery("shop", false);
        assertEquals(1, MessageFragment.senderListAdapter.getItemCount());
        searchView.setQuery("card", false);
        assertEquals(1, MessageFragment.senderListAdapter.getItemCount());
        assertEquals(View.GONE, MessageFragment.textViewVendorSearchNull.getVisibility());
        // A query with no match empties the adapter and shows textViewVendorSearchNull.
        searchView.setQuery("nothing like it", false);
        assertEquals(0, MessageFragment.senderListAdapter.getItemCount());
        assertEquals(View.VISIBLE, MessageFragment.textViewVendorSearchNull.getVisibility());

        // Collapsing search brings back the full list, and BANK's count cell still reads "2".
        menu.findItem(R.id.action_search_id).collapseActionView();
        RecyclerView senders = activity.findViewById(R.id.recyclerViewMessageList_Id);
        assertEquals(2, senders.getAdapter().getItemCount());
        assertEquals("2", ((TextView) row(senders, R.id.textViewSenderName_Id, "BANK")
                .findViewById(R.id.textViewDeliverMessageCount_Id)).getText().toString());
        assertEquals(View.GONE, MessageFragment.textViewVendorSearchNull.getVisibility());
    }

    @Test
    public void messageRowShowsItsSavedAttachmentAndOpensItFullScreen() throws Exception {
        registerUser(NO_BACKEND);
        MessageDbModel withPhoto = message("5", "BANK", "7", "Your card", "2026-12-01 10:00:00", "Read");
        withPhoto.setAttUrl("/attachments/card.png");
        store(withPhoto);
        // findImagesPath gives the local path for card.png under the given folder; the 4x4 PNG
        // written there is what the row and the full-screen view load.
        String path = MethodSingleton.getInstance().findImagesPath(RuntimeEnvironment.getApplication(), "card.png", "/NotiApp/Images/");
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opens the message list for sender BANK, id 7, and message 5, through the extras that
        // screen reads.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageListActicity.class)
                .putExtra("SenderName", "BANK").putExtra("FromSenderId", "7").putExtra("MessageId", "5");
        MessageListActicity list = Robolectric.buildActivity(MessageListActicity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerViewMessageList_Id);
        // Measuring and laying out within 480x800 makes the RecyclerView bind its first row, so
        // getChildAt(0) has a view.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        ImageView attachment = rows.getChildAt(0).findViewById(R.id.imageView_attachment_id);
        assertEquals(View.VISIBLE, attachment.getVisibility());
        // The click starts the full-screen viewer, with the stored URL rather than the local path
        // in its Url extra.
        attachment.performClick();

        Intent full = shadowOf(list).getNextStartedActivity();
        assertEquals("/attachments/card.png", full.getStringExtra("Url"));
        FullScreenImageViewActivity fullScreen = Robolectric.buildActivity(FullScreenImageViewActivity.class, full).setup().get();
        ImageView image = fullScreen.findViewById(R.id.imageViewfull_Id);
        // A BitmapDrawable holding a bitmap shows that the file was decoded.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
