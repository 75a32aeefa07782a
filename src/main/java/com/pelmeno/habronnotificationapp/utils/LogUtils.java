/*
 * The bodies of logE, logI and logV are empty, so every call discards its tag and message.
 */
package com.pelmeno.habronnotificationapp.utils;

public class LogUtils {

    public static void logE(String tag, String msg) {
    }

    public static void logI(String tag, String msg) {
    }

    public static void logV(String tag, String msg) {
    }
}
