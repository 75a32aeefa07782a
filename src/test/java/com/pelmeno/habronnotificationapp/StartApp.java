/*
 * main runs the nested Launch class through JUnitCore, prints each failure's trace, and exits with
 * 0 on success or 1 on failure. Launch starts the backend and FTP servers, installs a signature,
 * stores the FTP login, and launches the tab screen from a launcher intent. It follows one
 * redirect, drains the main looper for a while, prints every visible text and any open dialog,
 * then stops both servers.
 */
package com.pelmeno.habronnotificationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.utils.ConstantString;
import com.pelmeno.habronnotificationapp.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

/**
 * The start (not a test): runs the app in its host here, Robolectric, with the backend stand-in on
 * 127.0.0.1:8585 (the app's default address) and the FTP server on port 21, launches it from its
 * launcher intent and prints what the screen shows. Run it with `mvn -q test-compile exec:exec@start`.
 */
public class StartApp {

    public static void main(String[] args) {
        // Running through JUnitCore is what gives Launch the Robolectric runner and its Android
        // environment, which main alone would not have.
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            StandInServer backend = StandInServer.start(8585);
            FakeFtpServer ftp = StandInServer.startFtp(21);
            // What a device has and Robolectric does not: a signed package.
            AppTestSupport.installSignature();
            SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
            // These FTP preferences point the app at the local FTP server with the credentials
            // StandInServer accepts.
            preference.putString(ConstantString.FTP_IP_PREF, "127.0.0.1");
            preference.putString(ConstantString.FTP_USERNAME_PREF, StandInServer.FTP_USER);
            preference.putString(ConstantString.FTP_PASSWORD_PREF, StandInServer.FTP_PASSWORD);

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), TabScreenActivity.class);
            Activity activity = Robolectric.buildActivity(TabScreenActivity.class, launcher).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // If the first screen finished after starting another, that one is built and printed
            // instead; only one such hop is followed.
            if (activity.isFinishing() && next != null) {
                System.out.println("The launcher screen opened " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Forty rounds of draining the main looper with 25 ms sleeps give background replies
            // about a second to land and run their callbacks.
            for (int i = 0; i < 40; i++) { // lets the first backend answers arrive
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            System.out.println("Screen: " + activity.getClass().getSimpleName());
            ViewPager tabs = activity.findViewById(R.id.viewPager_Id);
            // Tab titles are printed only when the screen shown has a ViewPager.
            if (tabs != null) {
                System.out.println("Tabs: " + tabs.getAdapter().getPageTitle(0) + " | " + tabs.getAdapter().getPageTitle(1));
            }
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog is printed only if it is still showing, so a dismissed one is
            // ignored.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Open dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            ftp.stop();
            backend.stop();
        }

        /**
         * Walks the view tree depth first. A view that is not VISIBLE is skipped along with its
         * children. EditText is checked before TextView because it is one, and prints its hint and
         * text in brackets. Other TextViews print only when they have text. Every level uses the
         * same indent, so the output is flat.
         */
        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof EditText) {
                System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
