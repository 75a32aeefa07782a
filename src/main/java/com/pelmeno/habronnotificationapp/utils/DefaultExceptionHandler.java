/*
 * As an uncaught-exception handler, it logs the throwable with the thread name. It then sets a
 * one-shot alarm that starts TabScreenActivity in a fresh task about one second later, finishes
 * the activity and kills its own process.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;

/**
 * Logs an uncaught exception, schedules the launcher screen to open again and ends the process.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public DefaultExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("DefaultExceptionHandler", "Uncaught exception in " + thread.getName(), ex);
        Intent intent = new Intent(activity, TabScreenActivity.class);
        // The launch comes from an alarm outside any activity, so NEW_TASK is required; CLEAR_TASK
        // drops whatever stack is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager holds the alarm outside this process, so it survives the kill below. RTC
        // does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        activity.finish();
        // The kill comes after the alarm is set; reversed, the restart would never be scheduled.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
