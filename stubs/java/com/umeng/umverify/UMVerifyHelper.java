/*
 * Stands in for the one-key verify SDK's UMVerifyHelper (a sign-in service that is not rebuilt; written from
 * AuthOneKey.kt). No login page is shown: getLoginToken reads the device's own number
 * (TelephonyManager.getLine1Number; no permission or no number means none) and answers on the main looper
 * onTokenSuccess({"code":"600000","token":"onekey:<number>",...}) or onTokenFailed({"code":"600007",...}).
 */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMVerifyHelper {

    public interface UIClickListener {
        void onClick(String code, Context context, String jsonString);
    }

    private final Context context;
    private UMTokenResultListener listener;

    private UMVerifyHelper(Context context, UMTokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(context.getApplicationContext(), listener);
    }

    public void setAuthSDKInfo(String info) {
    }

    /**
     * Does nothing and calls no listener, whereas the SDK reports the result of the environment
     * check through the token listener.
     */
    public void checkEnvAvailable(int type) {
    }

    public void setUIClickListener(UIClickListener listener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    /**
     * The timeout is ignored: the answer is posted at once, whereas the SDK fails the request once
     * the timeout runs out.
     */
    public void getLoginToken(Context context, int timeout) {
        String phone = null;
        try {
            TelephonyManager tm = (TelephonyManager) (context != null ? context : this.context)
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phone = tm.getLine1Number();
        } catch (Exception ignored) {
        }
        boolean has = phone != null && !phone.isEmpty();
        Map<String, String> ret = new HashMap<>();
        ret.put("code", has ? "600000" : "600007");
        ret.put("msg", has ? "获取token成功" : "未检测到SIM卡");
        if (has) ret.put("token", "onekey:" + phone);
        String json = new JSONObject(ret).toString();
        UMTokenResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            if (has) l.onTokenSuccess(json);
            else l.onTokenFailed(json);
        });
    }
}
