/*
 * Shared string keys: a preferences file name, two database names, a first-run key, the literal
 * "1", and preference keys for FTP and HTTP download settings.
 */
package com.pelmeno.habronnotificationapp.utils;

public class ConstantString {
    public static final String PREFERENCES = "HabronNotificationPreferences";
    public static final String NOTIFICATION_DB_HELPER = "NotificationDb";
    public static final String USER_INFO_DB_HELPER = "UserInfoDb";
    public static final String ONE = "1";
    public static final String PREF_FIRST_TIME = "prefFirstTime";
    public static final String FTP_IP_PREF = "ftpIp";
    public static final String FTP_USERNAME_PREF = "ftpUserName";
    public static final String FTP_PASSWORD_PREF = "ftpPassword";
    public static final String HTTP_DOWNLOAD_URL_PREF = "httpDownloadUrl";
}
