// Stands in for the one-key verify SDK's UMTokenRet (a replacement written from AuthActivity.kt): never null,
// fields stay null when the JSON does not parse.
package com.umeng.umverify.model;

import org.json.JSONObject;

public class UMTokenRet {

    private String code, token, msg;

    public static UMTokenRet fromJson(String json) {
        UMTokenRet ret = new UMTokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code", null);
            ret.token = o.optString("token", null);
            ret.msg = o.optString("msg", null);
        } catch (Exception ignored) {
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }
}
