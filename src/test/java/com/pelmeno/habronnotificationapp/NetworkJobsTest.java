package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeno.habronnotificationapp.activity.CLCAdvertActivity;
import com.pelmeno.habronnotificationapp.activity.FullScreenImageViewActivity;
import com.pelmeno.habronnotificationapp.activity.MessageListActicity;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.fragments.AdsFragment;
import com.pelmeno.habronnotificationapp.fragments.MessageFragment;
import com.pelmeno.habronnotificationapp.interfaceclass.HttpResultCallBack;
import com.pelmeno.habronnotificationapp.utils.ConstantString;
import com.pelmeno.habronnotificationapp.utils.FtpFileUploadUtils;
import com.pelmeno.habronnotificationapp.utils.HttpDownloadAsync;
import com.pelmeno.habronnotificationapp.utils.HttpUrlConnection;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.StandInServer;

/** The jobs that talk to the backend and the FTP server, through the real screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends AppTestSupport {
    /**
     * address() gives its base URL, backend.status(id) the status it holds for a message, and
     * server the HTTP server whose contexts interceptBackend swaps.
     */
    private StandInServer server;
    /**
     * Listens on port 21; the preferences below give the app only its host, user and password.
     */
    private FakeFtpServer ftp;

    @Before
    public void startStandIns() throws Exception {
        server = StandInServer.start(0);
        ftp = StandInServer.startFtp(21);
        // resetApp cleared this singleton, so getInstance here builds the instance that the
        // screens will read too.
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString(ConstantString.FTP_IP_PREF, "127.0.0.1");
        preference.putString(ConstantString.FTP_USERNAME_PREF, StandInServer.FTP_USER);
        preference.putString(ConstantString.FTP_PASSWORD_PREF, StandInServer.FTP_PASSWORD);
    }

    @After
    public void stopStandIns() {
        server.stop();
        ftp.stop();
    }

    /** A registered user who has answered the restore offer, on the tab screen. */
    private TabScreenActivity openTabs() throws Exception {
        registerUser(server.address());
        // firstOpenOffersToRestoreTheLast30Days skips this step so that it sees the offer.
        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean(ConstantString.PREF_FIRST_TIME, true);
        return TabScreenActivityTest.launch().get();
    }

    private static MessageFragment messageFragment(TabScreenActivity activity) {
        // Relies on the message fragment coming first among the tab fragments; index 1 is the
        // AdsFragment used below.
        return (MessageFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static List<MessageDbModel> local(String sender, String senderId) {
        // Reads the stored rows directly, in the order the restore test checks: 102, 101, 90.
        return NotifyDbHelper.getInstance(null).findAllByFieldMessageItemDesc(sender, senderId);
    }

    /**
     * Presses OK on the newest dialog, as both the delete confirmations and the restore offer
     * need.
     */
    private static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void senderListRefreshStoresNewMessagesAsDeliveredAndTheBackendMarksThem() throws Exception {
        TabScreenActivity activity = openTabs();
        RecyclerView senders = activity.findViewById(R.id.recyclerViewMessageList_Id);
        messageFragment(activity).onRefresh();
        // Waits for the two sender rows and for the backend's Delivered marks together, since the
        // assertions read both and either may come last.
        waitFor(() -> senders.getAdapter().getItemCount() == 2 && "Delivered".equals(status(102)) && "Delivered".equals(status(103)));

        assertEquals(2, senders.getAdapter().getItemCount());
        // Two CITY BANK messages were new, so the row's delivered count reads 2.
        assertEquals("2", ((TextView) row(senders, R.id.textViewSenderName_Id, "CITY BANK")
                .findViewById(R.id.textViewDeliverMessageCount_Id)).getText().toString());
        for (MessageDbModel message : local("CITY BANK", "7")) {
            assertEquals("Delivered", message.getMsgStatus());
        }
        assertEquals("Delivered", status(101));
        assertEquals("Delivered", status(103));
        // 104 is not among the fetched messages, so its status must stay Sent.
        assertEquals("Sent", status(104));
    }

    /**
     * Wraps the checked exception so status can be called inside waitFor's BooleanSupplier.
     */
    private String status(int id) {
        try {
            return server.backend.status(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstOpenOffersToRestoreTheLast30Days() throws Exception {
        registerUser(server.address());
        TabScreenActivity activity = TabScreenActivityTest.launch().get();
        AlertDialog offer = (AlertDialog) latestDialog();
        // The offer's text is read from the AlertDialog's standard android.R.id.message view.
        assertEquals("Restore the messages of the last 30 days?", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        confirm();
        // Restore brings back three CITY BANK rows, 90 included, which the fetch of new messages
        // does not return.
        waitFor(() -> local("CITY BANK", "7").size() == 3);

        List<String> restored = new ArrayList<>();
        for (MessageDbModel message : local("CITY BANK", "7")) {
            restored.add(message.getMsgId() + " " + message.getMsgStatus());
        }
        // Restored rows keep the backend's status (Sent or Read) and are not marked Delivered.
        assertEquals(List.of("102 Sent", "101 Sent", "90 Read"), restored);
        assertTrue(local("GREEN GROCERS", "8").size() == 1);
        // The flag is set once the offer is answered, so the offer is not shown again.
        assertTrue(SharedPreference.getInstance(activity).getBoolean(ConstantString.PREF_FIRST_TIME, false));
    }

    @Test
    public void longPressDeletesAllMessagesOfASender() throws Exception {
        TabScreenActivity activity = openTabs();
        RecyclerView senders = activity.findViewById(R.id.recyclerViewMessageList_Id);
        messageFragment(activity).onRefresh();
        waitFor(() -> senders.getAdapter().getItemCount() == 2);

        // A long press held and released: the delete dialog opens, the sender's messages do not.
        View bank = row(senders, R.id.textViewSenderName_Id, "CITY BANK");
        // Drains the queue of started activities, so the later assertNull sees only what the long
        // press starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the notification permission request of the tab screen
        }
        // A press held for one second of looper time, longer than the long-press timeout, then
        // released. A quick tap would open the sender's messages instead.
        long down = SystemClock.uptimeMillis();
        bank.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bank.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started, so the release after the long press did not also count as a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Choosing delete in the sender's options dialog opens the confirmation that confirm
        // presses.
        latestDialog().findViewById(R.id.buttonDeleteUser_Id).performClick();
        // Another row long-pressed while the delete runs (held here) does not change the sender deleted.
        CountDownLatch held = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocker holds back any task queued
        // after it, here the delete, until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        // This long press happens while CITY BANK's delete is still waiting, and it must not turn
        // that delete onto GREEN GROCERS.
        row(senders, R.id.textViewSenderName_Id, "GREEN GROCERS").performLongClick();
        // Releases the blocker, so the held delete runs with the sender chosen before.
        held.countDown();
        waitFor(() -> senders.getAdapter().getItemCount() == 1);

        assertEquals(1, senders.getAdapter().getItemCount());
        assertTrue(local("CITY BANK", "7").isEmpty());
        assertEquals(1, local("GREEN GROCERS", "8").size());
        // Every CITY BANK message on the backend, 101 and 90 included, is marked Deleted, while
        // GREEN GROCERS' 103 keeps Delivered.
        assertEquals("Deleted", status(101));
        assertEquals("Deleted", status(90));
        assertEquals("Delivered", status(103));
    }

    /** Opens one sender's messages as a tap on the sender list does. */
    private ActivityController<MessageListActicity> openSender(String name, String senderId) {
        // The two extras are what the message list reads; setup takes the activity through
        // creation to resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActicity.class)
                .putExtra("SenderName", name).putExtra("FromSenderId", senderId);
        return Robolectric.buildActivity(MessageListActicity.class, intent).setup();
    }

    @Test
    public void senderMessagesAreReadRefreshedAndDeletedAll() throws Exception {
        openTabs();
        ActivityController<MessageListActicity> controller = openSender("CITY BANK", "7");
        MessageListActicity list = controller.get();
        // The read notice that the opening sends is answered: messages not yet fetched stay Sent.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        assertEquals("Sent", status(101));
        assertEquals("Sent", status(102));
        // The refresh fetches the sender's two messages and reports them as Delivered.
        list.onRefresh();
        waitFor(() -> local("CITY BANK", "7").size() == 2 && "Delivered".equals(status(102)));
        assertEquals(2, local("CITY BANK", "7").size());

        // Shown again: the shown messages are read, here and on the backend.
        controller.pause().resume();
        // Polls both ids, because the read notice goes out in the background after resume returns.
        waitFor(() -> "Read".equals(status(101)) && "Read".equals(status(102)));
        assertEquals("Read", status(101));
        for (MessageDbModel message : local("CITY BANK", "7")) {
            assertEquals("Read", message.getMsgStatus());
        }

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // Calls the handler directly with the toolbar's menu item instead of clicking it, then
        // confirms.
        list.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_delete_all_id));
        confirm();
        waitFor(() -> local("CITY BANK", "7").isEmpty());
        assertTrue(local("CITY BANK", "7").isEmpty());
        assertEquals("Deleted", status(102));
        // Once everything is deleted, the screen finishes itself.
        assertTrue(list.isFinishing());
    }

    @Test
    public void longPressDeletesOneMessage() throws Exception {
        openTabs();
        // Both messages are stored locally as Delivered, so the list shows them without a fetch,
        // while the backend still holds them as Sent.
        store(message("101", "CITY BANK", "7", "Your salary has been credited.", "2026-12-15 09:30:00", "Delivered"),
                message("102", "CITY BANK", "7", "Your new card is on its way.", "2026-12-16 09:30:00", "Delivered"));
        MessageListActicity list = openSender("CITY BANK", "7").get();
        RecyclerView rows = list.findViewById(R.id.recyclerViewMessageList_Id);

        // A long press on one message asks to delete that message only.
        row(rows, R.id.textView_message_id, "Your new card is on its way.").performLongClick();
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("101", local("CITY BANK", "7").get(0).getMsgId());
        assertEquals("Deleted", status(102));
        // 101 stays Sent on the backend, because only the pressed message was reported.
        assertEquals("Sent", status(101));
    }

    @Test
    public void attachmentIsFetchedOverFtpAndShownFullScreen() throws Exception {
        openTabs();
        MessageDbModel withCard = message("102", "CITY BANK", "7", "Your new card is on its way.", "2026-12-16 09:30:00", "Read");
        withCard.setAttUrl("/attachments/card.png");
        store(withCard);
        // Not on the server yet: the first fetch fails, and the row bound again fetches it anew.
        FileSystemEntry card = ftp.getFileSystem().getEntry("/attachments/card.png");
        // The entry is removed but kept in card, so it can be put back later.
        ftp.getFileSystem().delete("/attachments/card.png");
        MessageListActicity list = openSender("CITY BANK", "7").get();
        RecyclerView rows = list.findViewById(R.id.recyclerViewMessageList_Id);
        // Laying out the row binds it, which starts the first fetch; that fetch fails because the
        // file is missing.
        attachment(rows);
        CountDownLatch firstFetch = new CountDownLatch(1);
        // Relies on the fetch running on SERIAL_EXECUTOR, so this countdown fires only after the
        // failed fetch is done.
        AsyncTask.SERIAL_EXECUTOR.execute(firstFetch::countDown);
        assertTrue(firstFetch.await(10, TimeUnit.SECONDS));
        ftp.getFileSystem().add(card);
        // Binding the rows again starts a new fetch, now that the file is back.
        rows.getAdapter().notifyDataSetChanged();
        waitFor(() -> attachment(rows).getDrawable() != null);

        ImageView attachment = attachment(rows);
        assertNotNull(((BitmapDrawable) attachment.getDrawable()).getBitmap());
        // The fetched image is also saved under the app's external Pictures folder in
        // NotiApp/Images, with its file name kept.
        File saved = new File(list.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "NotiApp/Images/card.png");
        assertTrue(Files.readAllBytes(saved.toPath()).length > 0);
        attachment.performClick();
        // The intent from the tap builds the full-screen activity, which must load the same
        // picture.
        FullScreenImageViewActivity fullScreen = Robolectric.buildActivity(FullScreenImageViewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) fullScreen.findViewById(R.id.imageViewfull_Id)).getDrawable()).getBitmap());
    }

    private static ImageView attachment(RecyclerView rows) {
        return row(rows, R.id.textView_message_id, "Your new card is on its way.").findViewById(R.id.imageView_attachment_id);
    }

    @Test
    public void adsTabShowsTheCityAdvertsAndAClientsAdverts() throws Exception {
        TabScreenActivity activity = openTabs();
        RecyclerView adverts = activity.findViewById(R.id.recyclerView);
        // The adapter is set only once the adverts arrive, so its presence shows the load is done.
        waitFor(() -> adverts.getAdapter() != null);
        assertEquals(3, adverts.getAdapter().getItemCount());
        RecyclerView.Adapter<?> shown = adverts.getAdapter();
        ((AdsFragment) activity.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        // A refresh replaces the adapter rather than updating it, so a new instance shows the
        // reload is done.
        waitFor(() -> adverts.getAdapter() != shown);
        assertNotSame(shown, adverts.getAdapter());
        assertEquals(3, adverts.getAdapter().getItemCount());

        // Measures and lays out the list so it creates child views that can be clicked.
        adverts.measure(0, 0);
        adverts.layout(0, 0, 480, 4000);
        adverts.getChildAt(0).performClick();
        Intent client = shadowOf(activity).getNextStartedActivity();
        // The first advert belongs to client C1, which is passed on as the CLC extra.
        assertEquals("C1", client.getStringExtra("CLC"));
        CLCAdvertActivity clientAds = Robolectric.buildActivity(CLCAdvertActivity.class, client).setup().get();
        RecyclerView grid = clientAds.findViewById(R.id.recyclerViewClcAdvertList_Id);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The toolbar title comes from the client's adverts.
        assertEquals("Green Grocers Ads", ((TextView) clientAds.findViewById(R.id.textView_toolbarSendertitle_id)).getText().toString());
    }

    @Test
    public void ftpUploadHelpersStoreTheFileAndRefuseAWrongPassword() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // FtpFileUploadUtils reads the host and credentials from the preferences set in
        // startStandIns.
        assertTrue(FtpFileUploadUtils.UploadImageOnFTP(file, "/uploads"));
        assertTrue(ftp.getFileSystem().exists("/uploads/photo.jpg"));

        // A wrong password must give false rather than throw.
        assertFalse(HttpUrlConnection.UploadZipDbOnFTP("127.0.0.1", StandInServer.FTP_USER, "wrong", file, "/db"));
        assertTrue(HttpUrlConnection.UploadZipDbOnFTP("127.0.0.1", StandInServer.FTP_USER, StandInServer.FTP_PASSWORD, file, "/db"));
        assertTrue(ftp.getFileSystem().exists("/db/photo.jpg"));
        // Directory names without a leading slash must work as well.
        assertTrue(FtpFileUploadUtils.UploadImageOnFTP(file, "uploads"));
        assertTrue(HttpUrlConnection.UploadZipDbOnFTP("127.0.0.1", StandInServer.FTP_USER, StandInServer.FTP_PASSWORD, file, "db"));
    }

    @Test
    public void downloadDataGetHandsTheBodyOnOnlyFor200() throws Exception {
        final List<String> results = new ArrayList<>();
        // Records the code and whether a body came: true for a non-empty body, null when none was
        // handed on.
        HttpResultCallBack callBack = (code, result) -> results.add(code + " " + (result == null ? null : result.length() > 0));
        assertEquals(200, HttpUrlConnection.downloadDataGet(server.address() + "/ads/green-1.png", "", callBack));
        // A 404 still returns its code, but the callback receives a null result.
        assertEquals(404, HttpUrlConnection.downloadDataGet(server.address() + "/ads/missing.png", "", callBack));
        assertEquals(List.of("200 true", "404 null"), results);
    }

    @Test
    public void httpDownloadIsHandedToTheDownloadManager() throws Exception {
        // The download's base address comes from this preference and is joined with the relative
        // path.
        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).putString(ConstantString.HTTP_DOWNLOAD_URL_PREF, server.address());
        final List<String> results = new ArrayList<>();
        new HttpDownloadAsync(RuntimeEnvironment.getApplication(), "/files/report.pdf", "/NotiApp/", "report.pdf", results::add).execute();
        waitFor(() -> !results.isEmpty());

        assertEquals(List.of("Downloaded"), results);
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager only records the request, so the check is on its URI: base
        // address plus path.
        assertEquals(server.address() + "/files/report.pdf", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    /** Keeps each request's body, answers 500 to the DoWhat values given and passes the rest to the backend. */
    private List<String> interceptBackend(String... failing) {
        // Thread-safe, because the handler adds bodies on the server's threads while the test
        // reads them.
        List<String> bodies = new CopyOnWriteArrayList<>();
        server.server.removeContext("/api/values");
        server.server.createContext("/api/values", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            bodies.add(text);
            for (String doWhat : failing) {
                // Matches only the compact form "DoWhat":"value", with no spaces around the colon.
                if (text.contains("\"DoWhat\":\"" + doWhat + "\"")) {
                    // A length of -1 sends the status with no body.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
            }
            // The body has already been read, so it is put back as a fresh stream before the real
            // backend reads it. The null leaves the response stream unchanged.
            exchange.setStreams(new ByteArrayInputStream(body), null);
            server.backend.handle(exchange);
        });
        return bodies;
    }

    @Test
    public void failedFetchSendsNoDeliveredNotice() throws Exception {
        // Both kinds of fetch fail: the tab screen's and the sender screen's.
        interceptBackend("GetMessages", "GetMessageBySenderId");
        TabScreenActivity activity = openTabs();
        messageFragment(activity).onRefresh();
        // The progress bar is static on TabScreenActivity; the test waits for it to be hidden
        // before going on.
        waitFor(() -> TabScreenActivity.materialProgressBar.getVisibility() == View.GONE);
        openSender("CITY BANK", "7").get().onRefresh();
        waitFor(() -> TabScreenActivity.materialProgressBar.getVisibility() == View.GONE);

        // With every fetch failing, no Delivered notice may reach the backend.
        assertEquals("Sent", status(101));
        assertEquals("Sent", status(103));
    }

    @Test
    public void senderNameReachesTheBackendWhole() throws Exception {
        List<String> bodies = interceptBackend();
        openTabs();
        // The É letters are not ASCII, so this checks that the name survives encoding in each
        // request body.
        String name = "CAF\u00c9 \u00c9CLAIR";
        MessageListActicity list = openSender(name, "7").get();
        list.onRefresh();
        list.onOptionsItemSelected(((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete_all_id));
        confirm();
        // A body counts only if it holds both the DoWhat value and the whole name.
        Predicate<String> whole = doWhat -> bodies.stream().anyMatch(body -> body.contains(doWhat) && body.contains(name));
        waitFor(() -> whole.test("GetMessageBySenderId") && whole.test("MessageStatusRead") && whole.test("DeleteSenderMessage"));

        assertTrue(whole.test("GetMessageBySenderId") && whole.test("MessageStatusRead") && whole.test("DeleteSenderMessage"));
    }

    @Test
    public void backendDownLeavesTheStoredListsAndDoesNotCrash() throws Exception {
        // The user's backend address has nothing listening, so every request fails.
        registerUser(TabScreenActivityTest.NO_BACKEND);
        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean(ConstantString.PREF_FIRST_TIME, true);
        // The stored message must survive both the failed refresh and the failed delete.
        store(message("101", "CITY BANK", "7", "Your salary has been credited.", "2026-12-15 09:30:00", "Delivered"));
        TabScreenActivity activity = TabScreenActivityTest.launch().get();
        RecyclerView senders = activity.findViewById(R.id.recyclerViewMessageList_Id);
        messageFragment(activity).onRefresh();
        waitFor(() -> TabScreenActivity.materialProgressBar.getVisibility() == View.GONE);
        row(senders, R.id.textViewSenderName_Id, "CITY BANK").performLongClick();
        latestDialog().findViewById(R.id.buttonDeleteUser_Id).performClick();
        confirm();
        waitFor(() -> TabScreenActivity.materialProgressBar.getVisibility() == View.GONE);
        // The backend delete failed, so the local row is kept.
        assertEquals(1, local("CITY BANK", "7").size());
        MessageListActicity list = openSender("CITY BANK", "7").get();
        list.onRefresh();
        waitFor(() -> TabScreenActivity.materialProgressBar.getVisibility() == View.GONE);

        assertEquals(1, senders.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerViewMessageList_Id)).getAdapter().getItemCount());
        // Neither screen closed because of the failures.
        assertFalse(activity.isFinishing() || list.isFinishing());
    }
}
