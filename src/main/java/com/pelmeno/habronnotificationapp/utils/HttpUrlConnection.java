/*
 * Holds two static network helpers that share no state. UploadZipDbOnFTP opens an Apache Commons
 * FTP session, makes sure the target directory exists, and stores one local file there under its
 * own name, reporting the outcome as a boolean. downloadDataGet issues a blocking HTTP GET, hands
 * the status code and UTF-8 body to the supplied callback, and also returns the status. FTP
 * progress goes through LogUtils, while the GET path logs directly with android.util.Log.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.util.Log;

import com.pelmeno.habronnotificationapp.interfaceclass.HttpResultCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class HttpUrlConnection {


    /**
     * Returns true only when storeFile reports success. Every other path yields false, including a
     * negative greeting, a failed directory change, a rejected store or any exception. The finally
     * block closes the input stream and disconnects whether or not the upload worked, so callers
     * need no cleanup of their own.
     */
    public static boolean UploadZipDbOnFTP(String server, String username, String password, File fileName, String ftpPath) {
        FTPClient ftp = new FTPClient();
        InputStream input = null;
        try {
            ftp.connect(server, FTP.DEFAULT_PORT);
            LogUtils.logE("LOG_TAG", "Connected. Reply: " + ftp.getReplyString());
            if (ftp.isConnected()) {
                LogUtils.logE("isConnected ", "Yes");

                // This reply code is the server's greeting after connect; anything other than a
                // 2xx completion aborts before any credentials are sent.
                int reply = ftp.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    ftp.disconnect();
                    return false;
                }

                ftp.login(username, password);
                LogUtils.logE("LOG_TAG", "Logged in");

                if (ftp.isConnected()) {
                    LogUtils.logE("isConnected ", "Logged in");
                    // Binary type keeps the file's bytes unaltered, since ASCII mode would rewrite
                    // line endings. Passive mode makes the server open the data port and the
                    // client connect to it.
                    ftp.setFileType(FTP.BINARY_FILE_TYPE);
                    ftp.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

                    LogUtils.logE("LOG_TAG", "Downloading");
                    ftp.enterLocalPassiveMode();


                    // cwd returns the raw FTP reply code. 550 means the directory is missing, so
                    // it is created here. 250 means it already exists and is now entered.
                    int cwdReply = ftp.cwd(ftpPath);
                    if (cwdReply == FTPReply.FILE_UNAVAILABLE) {
                        //  Directory doesn't exist
                        ftp.makeDirectory(ftpPath);
                    } else if (cwdReply == FTPReply.FILE_ACTION_OK) {
                        //  Directory exists
                        LogUtils.logE("ftpPath ", "Exits ");


                    }
                    // The short-circuit order matters. When the first cwd already succeeded, the
                    // directory is not entered again; otherwise changeWorkingDirectory enters the
                    // one just created, and if that fails the method returns false without
                    // uploading.
                    if(cwdReply == FTPReply.FILE_ACTION_OK || ftp.changeWorkingDirectory(ftpPath)) {
                        input = new FileInputStream(fileName);
                        LogUtils.logE("PATH", "Downloading: " + fileName);
                        // The remote name is only the file's base name, so the file lands in the
                        // current directory, ftpPath, whatever local folder it came from.
                        boolean isFileUpload = ftp.storeFile(fileName.getName(), input);
                        LogUtils.logE("isFileUpload", String.valueOf(isFileUpload));
                        LogUtils.logE( " ftp.getReplyString(): ",  ftp.getReplyString());
                        if (isFileUpload) {
                            ftp.logout();
                            input.close();
                            return true;
                        }

                    }else{
                        return  false;
                    }
                }
            }
            return false;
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
    }


    /**
     * Opens a GET to url with 1.5-second connect and read timeouts, and blocks the calling thread
     * until the response is read. On 200 the callback receives the joined body; on any other code
     * it receives null. IOExceptions such as a timeout propagate to the caller and never reach the
     * callback.
     */
    public static int downloadDataGet(String url, String postParameters, HttpResultCallBack receiveHttpResponse) throws IOException {
        String responses = null;
        int statusCode = 0;
        Log.e("ContentValues", "requestUrl:get_method " + url);
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setReadTimeout(1500);
        con.setConnectTimeout(1500);
        con.setDoInput(true);
        con.setRequestMethod("GET");

        statusCode = con.getResponseCode();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Each line is appended with a trailing newline, and responses is rebuilt without that
            // last newline. So a body with lines "a" and "b" ends as "a\nb". An empty body never
            // enters the loop, which leaves responses null for the callback.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
                responses = sb.toString().substring(0, sb.toString().length() - 1);
                Log.e("ContentValues", "requestUrl: " + url + " response: " + responses + " statusCode: " + statusCode);
            }
            reader.close();
            receiveHttpResponse.onHttpResultListener(statusCode, responses);

        } else {
            receiveHttpResponse.onHttpResultListener(statusCode, null);
            Log.e("ContentValues", "requestUrl: " + url + " response: " + responses + " statusCode: " + statusCode);
        }
        con.disconnect();
        return statusCode;
    }

}
