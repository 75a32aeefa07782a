/*
 * Uploads one local file to the FTP server named in shared preferences, into a given remote
 * directory, and returns whether the store succeeded. It runs on the caller's thread with blocking
 * network calls, so on Android it must be called off the main thread. Each setting falls back to a
 * built-in value when no preference is stored. Early exits and exceptions return false, and the
 * finally block closes the file stream and disconnects.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpFileUploadUtils {

    /**
     * The file is stored under file.getName() inside ftpPath, replacing any path the local file
     * had.
     */
    public static boolean UploadImageOnFTP(File file, String ftpPath) {

        boolean isFileUpload = false;
        FTPClient ftp = new FTPClient();
        InputStream input = null;
        try {
            SharedPreference preference = SharedPreference.getInstance(HabronnotificationApplication.getInstance().getApplicationContext());
            String server = preference.getString(ConstantString.FTP_IP_PREF, "203.0.113.10");
            int port = FTP.DEFAULT_PORT;
            String user = preference.getString(ConstantString.FTP_USERNAME_PREF, "admin");
            String passwordsd = preference.getString(ConstantString.FTP_PASSWORD_PREF, "YOUR_FTP_PASSWORD");

            int reply;
            ftp.connect(server, port);
            LogUtils.logE("LOG_TAG", "Connected. Reply: " + ftp.getReplyString());
            if (ftp.isConnected()) {
                LogUtils.logE("isConnected ", "Yes");
            } else {
                return isFileUpload;
            }

            reply = ftp.getReplyCode();

            // A connect reply outside the 2xx range means the server refused the session, so it
            // disconnects and returns false.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                return isFileUpload;
            }

            ftp.login(user, passwordsd);
            Log.e("LOG_TAG", "Logged in");
            if (ftp.isConnected()) {
                LogUtils.logE("isConnected ", "Logged in");
            } else {
                return isFileUpload;
            }
            // Binary type keeps image bytes unchanged, where ASCII type could rewrite line
            // endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

            LogUtils.logE("LOG_TAG", "Downloading");

            // In passive mode the client opens the data connection, which works when the device is
            // behind NAT.
            ftp.enterLocalPassiveMode();


            // Create the remote directory when it does not exist yet; when it exists, cwd enters it
            int cwdReply = ftp.cwd(ftpPath);
            if (cwdReply == FTPReply.FILE_UNAVAILABLE) {
                ftp.makeDirectory(ftpPath);
            } else if (cwdReply == FTPReply.FILE_ACTION_OK) {
                LogUtils.logE("ftpPath ", "Exits ");
            }
            // After makeDirectory, this second change enters the new folder. For example, a
            // missing folder makes cwd fail, mkdir creates it, changeWorkingDirectory succeeds,
            // and the upload runs. Any other failure skips the upload and returns false.
            if (cwdReply == FTPReply.FILE_ACTION_OK || ftp.changeWorkingDirectory(ftpPath)) {
                input = new FileInputStream(file);
                LogUtils.logE("PATH", "Downloading: " + file);
                isFileUpload = ftp.storeFile(file.getName(), input);
                LogUtils.logE("isFileUpload", String.valueOf(isFileUpload));
                LogUtils.logE(" ftp.getReplyString(): ", ftp.getReplyString());

                // Logout happens only after a successful store; the finally block disconnects in
                // every case.
                if (isFileUpload) {
                    ftp.logout();
                    input.close();
                }
            } // end of if
        } catch (Exception e) {
            LogUtils.logE(" image uplode  ", "" + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (input != null) input.close();
                if (ftp.isConnected()) ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isFileUpload;
    }
}
