// Stands in for the one-key verify SDK's UMTokenResultListener (a replacement written from AuthOneKey.kt).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
