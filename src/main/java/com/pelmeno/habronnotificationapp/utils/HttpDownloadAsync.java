/*
 * Hands a file download to Android's DownloadManager and reports to a listener whether the request
 * was queued. The constructor joins a base URL from SharedPreference with the given file path.
 * doInBackground builds a request with a destination in public external storage and enqueues it,
 * and onPostExecute passes the status string on. The task ends once the request is queued, so the
 * success string means queued, not downloaded.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.pelmeno.habronnotificationapp.R;
import com.pelmeno.habronnotificationapp.interfaceclass.FtpImageDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadAsync extends AsyncTask<String, String, String> {

    Context mContext;

    FtpImageDownloadListener mFtpImageDownloadListener;

    String result = null;
    String mStorePath, mFileName;
    URL mUrl;
    File apkStorage = null;
    File outputFile = null;




    /**
     * filePath is appended to the base as is: a base B and /files/a.pdf give B/files/a.pdf. The
     * base falls back to a default when the preference is unset, and mUrl stays null if the joined
     * text is not a valid URL.
     */
    public HttpDownloadAsync(Context context, String filePath, String storePath, String fileName, FtpImageDownloadListener ftpImageDownloadListener) {

        mContext = context;
        try {
            mUrl = new URL(SharedPreference.getInstance(context).getString(ConstantString.HTTP_DOWNLOAD_URL_PREF, "http://203.0.113.20:8080") + filePath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        mStorePath = storePath;
        mFileName = fileName;
        mFtpImageDownloadListener = ftpImageDownloadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... args) {
        try {
            DownloadManager downloadManager = (DownloadManager) mContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // String.valueOf turns a null mUrl into the text null, which DownloadManager.Request
            // rejects for lacking an http or https scheme, so the catch sets the error string.
            Uri Download_Uri = Uri.parse(String.valueOf(mUrl));
            DownloadManager.Request request = new DownloadManager.Request(
                    Download_Uri);

            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);
            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle("Download");
            //Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription("File Downloading...");

            // From Android 10, the file goes into the public Pictures directory with mStorePath +
            // mFileName as the subpath, so Habron/ and a.jpg give Pictures/Habron/a.jpg. On older
            // versions, mStorePath is the public directory type and mFileName the subpath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, mStorePath + mFileName);

            } else {
                request.setDestinationInExternalPublicDir(mStorePath, mFileName);
            }

            //Enqueue the download
            downloadManager.enqueue(request);
            // This is set right after enqueue, so it only means the system accepted the request;
            // the transfer continues in DownloadManager after this task ends.
            result = mContext.getResources().getString(R.string.error_in_sql_server_success);

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            result = mContext.getResources().getString(R.string.error_retrieve_pdf);
        }
        return result;
    }


    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);

        // The listener gets the same string either way and must compare it with the success
        // resource to tell a queued request from a failed one.
        if (string.equals(mContext.getResources().getString(R.string.error_in_sql_server_success))) {
            mFtpImageDownloadListener.onFtpImageDownloading(string);
        } else {
            mFtpImageDownloadListener.onFtpImageDownloading(string);
        }
    }


    /**
     * Non-static inner class, so creating one needs an enclosing HttpDownloadAsync;
     * isSDCardPresent is true only for MEDIA_MOUNTED, not for read-only media.
     */
    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }

    }

    private static void copyInputStreamToFile(InputStream in, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Throwable e) {
            // Close the output stream even if copying fails.
            try {
                out.close();
            } catch (Throwable ignore) {
            }
            throw e;
        }
        out.close();
    }

}
