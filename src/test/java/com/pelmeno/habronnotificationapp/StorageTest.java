/*
 * Exercises the app's SQLite storage under Robolectric: the NotifyDbHelper message store and the
 * UserInfo table, reached through the helper singletons and fresh UserInfo and Message DAOs over
 * their databases. Each test writes rows through the inherited store and registerUser helpers or
 * the DAO create calls, then reads them back through the helpers' query methods. The assertions
 * therefore fix both what the writes leave behind and how the queries order, group and filter. One
 * test builds a version-1 database by hand before the helper next opens it, to check the upgrade
 * path.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.db.models.SenderListDbModel;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest extends AppTestSupport {

    /**
     * Calls getInstance on every use instead of keeping the helper in a field.
     */
    private NotifyDbHelper messages() {
        return NotifyDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a new UserInfo DAO on each call, over the database of the UserInfoDbHelper singleton.
     */
    private UserInfo userInfo() {
        return new UserInfo(RuntimeEnvironment.getApplication(), UserInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).getSQLiteDatabase());
    }

    @Test
    public void refetchedMessagesAreUpdatedNotDuplicated() throws Exception {
        // Message 1 goes in as Delivered and is then stored again with the same ID as Read; the
        // test expects the second store to change that row, not add a third.
        store(message("1", "BANK", "7", "Salary credited", "2026-12-01 10:00:00", "Delivered"),
                message("2", "BANK", "7", "Card used", "2026-12-02 10:00:00", "Delivered"));
        store(message("1", "BANK", "7", "Salary credited", "2026-12-01 10:00:00", "Read"));

        // The rows are expected newest first, so message 1, the older one, sits at index 1.
        List<MessageDbModel> rows = messages().findAllByFieldMessageItemDesc("BANK", "7");
        assertEquals(2, rows.size());
        assertEquals("Read", rows.get(1).getMsgStatus());
    }

    @Test
    public void selectOneFieldAndMaxFieldOnEmptyAndFilledTables() throws Exception {
        // Wraps the same SQLiteDatabase that the message helper exposes.
        Message message = new Message(RuntimeEnvironment.getApplication(), messages().getSQLiteDatabase());
        // On empty tables the single-field read gives null and the max query gives 0, not an
        // exception.
        assertNull(userInfo().selectOneField(UserInfo.MOBILE_NUMBER));
        assertEquals(0, message.selectMaxField(Message.MSG_ID, Message.TABLE_NAME));

        // Seeds a row that holds only the server address before registerUser runs, so the later
        // read shows the mobile number is found with that row present.
        UserInfoDbModel staticIpOnly = new UserInfoDbModel();
        staticIpOnly.setStaticIp("http://127.0.0.1:8585");
        userInfo().create(staticIpOnly);
        registerUser("http://127.0.0.1:8585");
        // IDs 41 and 9 are stored out of order; the max of MSG_ID is 41 either way.
        store(message("41", "BANK", "7", "a", "2026-12-01 10:00:00", "Delivered"),
                message("9", "SHOP", "8", "b", "2026-12-02 10:00:00", "Delivered"));

        assertEquals(MOBILE, userInfo().selectOneField(UserInfo.MOBILE_NUMBER));
        assertEquals(41, message.selectMaxField(Message.MSG_ID, Message.TABLE_NAME));
    }

    @Test
    public void senderListCountsUnreadAndShowsTheLastMessage() throws Exception {
        // BANK has three messages, two of them Delivered, and its newest is "Limit raised"; SHOP
        // has one Read message, older than BANK's newest.
        store(message("1", "BANK", "7", "Salary credited", "2026-12-01 10:00:00", "Read"),
                message("2", "BANK", "7", "Card used", "2026-12-03 10:00:00", "Delivered"),
                message("3", "BANK", "7", "Limit raised", "2026-12-04 10:00:00", "Delivered"),
                message("4", "SHOP", "8", "Sale today", "2026-12-02 10:00:00", "Read"));

        // One entry per sender is expected, with BANK first because its last message is newer.
        List<SenderListDbModel> senders = messages().findAllByFieldSenderList(MOBILE);
        assertEquals(2, senders.size());
        assertEquals("BANK", senders.get(0).getFromSenderName());
        // The count comes back as a string: "2" for BANK's two Delivered messages.
        assertEquals("2", senders.get(0).getMessageDeliverCount());
        assertEquals("Limit raised", senders.get(0).getNewMessage());
        // A sender with no Delivered messages gets null rather than "0".
        assertNull(senders.get(1).getMessageDeliverCount());
        // The unread total over all senders is 2, both from BANK.
        assertEquals(2, messages().findUnreadMessageCount());
    }

    @Test
    public void searchMatchesSenderOrTextAndSoftDeleteHidesTheSender() throws Exception {
        store(message("1", "BANK", "7", "Salary credited", "2026-12-01 10:00:00", "Read"),
                message("2", "SHOP", "8", "Sale on bank holiday", "2026-12-02 10:00:00", "Read"));

        // "bank" matches BANK by its name and SHOP by its text, regardless of case, so both
        // senders come back; "salary" matches only BANK's text.
        assertEquals(2, messages().SearchSenderList("bank").size());
        assertEquals(1, messages().SearchSenderList("salary").size());
        assertTrue(messages().SearchSenderList("nothing like it").isEmpty());

        // Marks sender id 7's rows Deleted in NotificationLog; the sender list then drops BANK,
        // while search still finds one sender for "bank", which is SHOP through its text.
        messages().UpdateDeleteStatus("NotificationLog", Message.FROM_SENDER_ID, "7", Message.STATUS, "Deleted");
        List<SenderListDbModel> senders = messages().findAllByFieldSenderList(MOBILE);
        assertEquals(1, senders.size());
        assertEquals("SHOP", senders.get(0).getFromSenderName());
        assertEquals(1, messages().SearchSenderList("bank").size());
    }

    @Test
    public void userBulkInsertUpdatesTheRowWithTheSameUniqueValue() throws Exception {
        // A first row with the same IMEI value as the registered model below, but no mobile
        // number.
        UserInfoDbModel saved = new UserInfoDbModel();
        saved.setImeiNo(MOBILE);
        saved.setStaticIp("http://127.0.0.1:8585");
        userInfo().create(saved);

        UserInfoDbModel registered = new UserInfoDbModel();
        registered.setImeiNo(MOBILE);
        registered.setMobileNo(MOBILE);
        registered.setStaticIp("http://127.0.0.1:8585");
        // Bulk insert keyed on the IMEI column: the value matches the saved row, so that row gets
        // the mobile number instead of a second row being added. Null is passed as context after
        // userInfo() has already called getInstance with the application.
        UserInfoDbHelper.getInstance(null).createOrUpdateUserInfoBulkInsert(Collections.singletonList(registered), UserInfo.IMEI);
        UserInfoDbModel other = new UserInfoDbModel();
        // A different IMEI, so this insert adds a second row, making two in all.
        other.setImeiNo("000000000000000");
        UserInfoDbHelper.getInstance(null).createOrUpdateUserInfoBulkInsert(Collections.singletonList(other), UserInfo.IMEI);

        List<UserInfoDbModel> rows = userInfo().selectAll();
        assertEquals(2, rows.size());
        assertEquals(MOBILE, rows.get(0).getMobileNo());
        // Sets DEVICE_ID on the row whose IMEI is MOBILE, expects true, then reads the token back.
        assertTrue(UserInfoDbHelper.getInstance(null).UpdateStatusUser(UserInfo.TABLE_NAME, UserInfo.IMEI, MOBILE, UserInfo.DEVICE_ID, "token-1"));
        assertEquals("token-1", userInfo().selectOneField(UserInfo.DEVICE_ID));
    }

    @Test
    public void databaseOfVersionOneGetsTheColumnsOfEveryLaterVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Closes the helper and deletes its file, so the next open finds only the hand-built
        // tables.
        messages().close();
        app.deleteDatabase(NotifyDbHelper.DATABASE_NAME);
        SQLiteDatabase old = app.openOrCreateDatabase(NotifyDbHelper.DATABASE_NAME, 0, null);
        // Version-1 schema: NotificationLog has no attachment column and AdsList has no flag
        // column; setVersion(1) marks the file as version 1 for the helper's next open.
        old.execSQL("CREATE TABLE NotificationLog (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, FromSender TEXT,"
                + " Message TEXT, MDateTime TEXT, FromSenderId TEXT, ExpD TEXT, Status TEXT)");
        old.execSQL("CREATE TABLE AdsList (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, FromSender TEXT, AdsUrl TEXT,"
                + " Type TEXT, MDateTime TEXT, FromSenderId TEXT, ExpD TEXT, Status TEXT)");
        old.setVersion(1);
        old.close();
        // Runs only after the old file is closed, so the next messages() call meets the old
        // schema.
        resetApp();

        MessageDbModel withAttachment = message("1", "BANK", "7", "Statement", "2026-12-01 10:00:00", "Delivered");
        withAttachment.setAttUrl("statement.png");
        store(withAttachment);
        // The attachment URL round-trips, which needs the upgraded NotificationLog to have that
        // column.
        assertEquals("statement.png", messages().findAllByFieldMessageItemDesc("BANK", "7").get(0).getAttUrl());
        // The query fails if AdsList has no flag column; the cursor is closed at once because only
        // the query's success matters.
        messages().getSQLiteDatabase().rawQuery("select flag from AdsList", null).close();
    }

    @Test
    public void expiredMessagesAreDeletedUpToTheGivenDate() throws Exception {
        MessageDbModel expired = message("1", "BANK", "7", "Old offer", "2026-11-01 10:00:00", "Read");
        // The expiry uses the ISO form with a T, unlike the message time; the first expiry falls
        // before the cutoff passed below and the second after it.
        expired.setExpD("2026-12-01T10:00:00");
        MessageDbModel valid = message("2", "BANK", "7", "New offer", "2026-12-10 10:00:00", "Read");
        valid.setExpD("2027-01-09T10:00:00");
        store(expired, valid);

        // Rows whose expiry is up to the given date are removed, so only "New offer" is left.
        messages().DeleteExpMessage("2026-12-17");
        List<MessageDbModel> rows = messages().findAllByFieldMessageItemDesc("BANK", "7");
        assertEquals(1, rows.size());
        assertEquals("New offer", rows.get(0).getMessage());
    }
}
