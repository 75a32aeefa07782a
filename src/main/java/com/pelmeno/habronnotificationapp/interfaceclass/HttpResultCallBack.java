/*
 * HTTP outcome: an integer result code plus the response text.
 */
package com.pelmeno.habronnotificationapp.interfaceclass;

public interface HttpResultCallBack {
    void onHttpResultListener(int resultCode, String result);
}
