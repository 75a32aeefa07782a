/*
 * Download outcome as a string, compared against a success resource.
 */
package com.pelmeno.habronnotificationapp.interfaceclass;

public interface FtpImageDownloadListener {
    void onFtpImageDownloading(String result);
}
