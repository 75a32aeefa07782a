/*
 * Downloads one file from the FTP server in a background task and hands a status string to a
 * listener. doInBackground reads the server address and credentials from SharedPreference, then
 * downloadAndSaveFile connects, logs in, enters mFtpPath and streams the named file to a local
 * path chosen by MethodSingleton.findImagesPath. The shared result field carries the outcome: the
 * success resource string when the transfer completes, an error string otherwise. onPostExecute
 * passes that string to FtpImageDownloadListener unchanged.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.interfaceclass.FtpImageDownloadListener;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpVideosDownloaderAsync extends AsyncTask<String, String, String> {

    Context mContext;

    FtpImageDownloadListener mFtpImageDownloadListener;

    String TAG = FtpVideosDownloaderAsync.class.getSimpleName();

    String result = null;
    String mImagePath = null;
    String mFtpPath = null;
    String mFolderPath = null;
    /**
     * Each read fills at most this many bytes, so a 12,000-byte file arriving in full chunks is
     * copied as 5000, 5000 and 2000.
     */
    private static final int BUFFER_SIZE = 5000;


    /**
     * imagePath is the remote file name and also names the local copy through findImagesPath;
     * ftpPath is the remote directory, and folderPath is passed to findImagesPath.
     */
    public FtpVideosDownloaderAsync(Context context, String imagePath, String ftpPath, String folderPath, FtpImageDownloadListener ftpImageDownloadListener) {

        mContext = context;
        mImagePath = imagePath;
        mFtpPath = ftpPath;
        mFolderPath = folderPath;
        mFtpImageDownloadListener = ftpImageDownloadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @SuppressLint("WrongThread")
    @Override
    protected String doInBackground(String... args) {

        // Each setting falls back to a built-in default when the preference has not been stored.
        String SERVER_IP = SharedPreference.getInstance(HabronnotificationApplication.getInstance().getApplicationContext()).getString(ConstantString.FTP_IP_PREF, "203.0.113.10");
        String SERVER_USERNAME = SharedPreference.getInstance(HabronnotificationApplication.getInstance().getApplicationContext()).getString(ConstantString.FTP_USERNAME_PREF, "admin");
        String SERVER_PASSWORD = SharedPreference.getInstance(HabronnotificationApplication.getInstance().getApplicationContext()).getString(ConstantString.FTP_PASSWORD_PREF, "YOUR_FTP_PASSWORD");
        String fileName = mImagePath;

        try {
            downloadAndSaveFile(SERVER_IP, FTP.DEFAULT_PORT, SERVER_USERNAME, SERVER_PASSWORD, fileName);
        } catch (IOException i) {
            i.printStackTrace();
            result = "Error when retrieve image";
        }
        return result;
    }


    private void downloadAndSaveFile(String server, int portNumber, String user, String password, String filename) throws IOException {
        FTPClient ftp = null;
        OutputStream output = null;

        // Names with a .. segment are refused with the error string before any network use, so a
        // name such as ../x never reaches the server or the local path.
        if (hasParentSegment(filename)) {
            result = mContext.getResources().getString(R.string.error_retrieve_pdf);
            return;
        }

        try {
            ftp = new FTPClient();
            ftp.connect(server, portNumber);
            Log.e("LOG_TAG", "Connected. Reply: " + ftp.getReplyString());
            if (ftp.isConnected()) {
                Log.e("isConnected ", "Yes");
            } else {
                result = mContext.getResources().getString(R.string.error_retrieve_pdf);
            }

            // A connect reply outside 2xx ends the download with the error string after
            // disconnecting.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                try {
                    result = mContext.getResources().getString(R.string.error_retrieve_pdf);
                    throw new Exception("Exception in connecting to FTP Server");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            ftp.login(user, password);
            Log.e("LOG_TAG", "Logged in");
            if (ftp.isConnected()) {
                Log.e("isConnected ", "Logged in");
            } else {
                result = mContext.getResources().getString(R.string.error_retrieve_pdf);
            }

            ftp.setFileType(FTP.BINARY_FILE_TYPE);

            Log.e("LOG_TAG", "Downloading");

            ftp.enterLocalPassiveMode();


            // A local file is created only once the remote directory has been entered; otherwise
            // the error string is set and nothing is written.
            if (ftp.changeWorkingDirectory(mFtpPath)) {
                output = new BufferedOutputStream(
                        new FileOutputStream(MethodSingleton.getInstance().findImagesPath(mContext, filename, mFolderPath)));
                // retrieveFileStream opens the data connection and leaves the transfer command
                // pending; if it returns null, the read below throws into the catch, which sets
                // the error string.
                InputStream input = ftp.retrieveFileStream(filename);

                byte[] bytesArray = new byte[BUFFER_SIZE];
                int bytesRead = -1;
                while ((bytesRead = input.read(bytesArray)) != -1) {
                    output.write(bytesArray, 0, bytesRead);
                }

                // completePendingCommand reads the server's final transfer reply and must follow
                // the full read of the stream before any other FTP command; its result decides
                // between the success and error strings.
                boolean success = ftp.completePendingCommand();
                if (success) {
                    Log.e("success:  ", "File #2 has been downloaded successfully.");
                    result = mContext.getResources().getString(R.string.error_in_sql_server_success);
                } else {
                    result = mContext.getResources().getString(R.string.error_retrieve_pdf);
                }
                output.close();
                input.close();
            } else {
                result = mContext.getResources().getString(R.string.error_retrieve_pdf);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = mContext.getResources().getString(R.string.error_retrieve_pdf);
        } finally {
            try {
                if (output != null) output.close();
                if (ftp != null && ftp.isConnected()) ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits on both / and \ and looks for a part that is exactly ..; a/../b gives a, .., b and
     * returns true, while a..b or .hidden return false, and null returns false.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);

        // Both branches pass the same string, so the listener tells success from failure by
        // comparing it with the success resource.
        if (string.equals(mContext.getResources().getString(R.string.error_in_sql_server_success))) {
            mFtpImageDownloadListener.onFtpImageDownloading(string);
        } else {
            mFtpImageDownloadListener.onFtpImageDownloading(string);
        }
    }
}
