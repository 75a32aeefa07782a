package com.pelmeno.habronnotificationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.db.models.UserInfoDbModel;
import com.pelmeno.habronnotificationapp.utils.HabronnotificationApplication;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.UserInfoDbHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Robolectric gives each test a new application and empty storage, but the app's singletons are
 * static: they are dropped and the application opens its databases again before each test.
 */
public abstract class AppTestSupport {
    public static final String MOBILE = "9876543210";

    @Before
    public void resetApp() throws Exception {
        NotifyDbHelper.getInstance(null).close();
        UserInfoDbHelper.getInstance(null).getSQLiteDatabase().close();
        clear(NotifyDbHelper.class, "dbHelper");
        clear(UserInfoDbHelper.class, "dbHelper");
        clear(SharedPreference.class, "instance");
        HabronnotificationApplication.getInstance().initiateDB(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A device's package is always signed; Robolectric's is not (the SMS app hash reads it). */
    public static void installSignature() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /** A registered user, as RegistrationActivity leaves it, pointed at the given backend. */
    public static void registerUser(String staticIp) throws Exception {
        UserInfoDbModel user = new UserInfoDbModel();
        user.setFullName("ASHA RAO");
        user.setMobileNo(MOBILE);
        user.setImeiNo(MOBILE);
        user.setStaticIp(staticIp);
        new UserInfo(RuntimeEnvironment.getApplication(), UserInfoDbHelper.getInstance(null).getSQLiteDatabase()).create(user);
    }

    public static MessageDbModel message(String id, String sender, String senderId, String text, String date, String status) {
        MessageDbModel message = new MessageDbModel();
        message.setMsgId(id);
        message.setFromSender(sender);
        message.setFromSenderId(senderId);
        message.setMessage(text);
        message.setMsgDt(date);
        message.setMsgStatus(status);
        message.setFlag("1");
        return message;
    }

    public static void store(MessageDbModel... messages) throws Exception {
        NotifyDbHelper.getInstance(null).createOrUpdateMessageBulkInsert(Arrays.asList(messages), "ID");
    }

    /** The row of a list whose view holds the text (the list laid out first). */
    public static View row(RecyclerView list, int textViewId, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
