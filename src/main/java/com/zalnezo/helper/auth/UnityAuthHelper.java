/*
 * Bridges AuthHelper to Unity messages in both directions. For incoming messages, consume reads
 * method_name and the positional keys method_params0, method_params1 and so on, then calls the
 * matching AuthHelper method. For outgoing messages, this object is its own AuthCallback: each
 * auth outcome is packed into the same name-plus-params shape and sent through
 * UnityChannelHelper.callUnity under module 2. Callbacks are registered in the constructor, but
 * they reach Unity only after setChannelHelper supplies mHelper; until then they are only logged.
 */
package com.zalnezo.helper.auth;

import android.app.Activity;

import androidx.annotation.Keep;

import com.zalnezo.helper.channel.UnityChannelHelper;

import sdk.internal.base.auth.AuthCallback;
import sdk.internal.base.auth.AuthResult;
import app.log.ArrowLogger;
import d.d.e.handler.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UnityAuthHelper extends AuthHelper implements ApiHandler, AuthCallback {
    public static final String METHOD_NAME = "method_name";
    public static final String METHOD_PARAMS = "method_params";

    /**
     * Module id that UnityChannelHelper maps this handler to; replies carry it so they route back
     * to the auth module.
     */
    public final int mModuleName = 2;
    public UnityChannelHelper mHelper;

    public UnityAuthHelper(Activity activity) {
        super(activity);
        // Runs after super has tried to load mController; if that failed, registration is dropped
        // and no callbacks ever arrive.
        registerAuthCallback(this);
    }

    /**
     * Starts an outgoing message as {"method_name": name}; callers then add the method_params
     * fields.
     */
    private JSONObject createEmptyMethod(String methodName) {
        JSONObject methodObject = new JSONObject();
        try {
            methodObject.put(METHOD_NAME, methodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return methodObject;
    }

    // --------------------unity 调用 ----------------------------

    // 在 unity 判断当前 moduleTag 是否消费
    public boolean isConsume(JSONObject methodObject) {
        return false;
    }

    // unity 对于当前 moduleName 的所有调用
    @Override
    public String consume(JSONObject methodObject) throws JSONException {
        // A missing method_name throws JSONException up to UnityChannel.onUnityCall, which replies
        // ""; unknown names also reply "".
        String methodName = methodObject.getString(METHOD_NAME);
        switch (methodName) {
            case "auth":
                return auth(methodObject);
            case "shareTextToWxSession":
                return shareTextToWxSession(methodObject);
            case "shareImageToWxSession":
                return shareImageToWxSession(methodObject);
            default:
                break;
        }
        return "";
    }

    // 调用方法
    public String auth(JSONObject methodObject) throws JSONException {
        // Reads are strict. For
        // {"method_name":"auth","method_params0":1,"method_params1":"p","method_params2":"t"} this
        // calls auth(1, "p", "t"), but a missing or non-numeric method_params0 throws out of
        // consume.
        auth(methodObject.getInt(METHOD_PARAMS + "0"),
                methodObject.getString(METHOD_PARAMS + "1"),
                methodObject.getString(METHOD_PARAMS + "2"));
        return "";
    }

    private String shareTextToWxSession(JSONObject methodObject) {
        try {
            // optString turns a missing method_params0 into "", so the share call still runs with
            // an empty argument.
            shareTextToWxSession(methodObject.optString(METHOD_PARAMS + "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String shareImageToWxSession(JSONObject methodObject) {
        try {
            shareImageToWxSession(methodObject.optString(METHOD_PARAMS + "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ------------------ 设法返回给 客户端调用 系列方法 ---------------------
    @Override
    public void authError(int errorCode, String errorMessage, String authTag) {
        ArrowLogger.debug("authError : error_code " + errorCode + " error_message " + errorMessage + " auth_tag" + authTag);
        if (mHelper != null) {
            // Sent as
            // {"method_name":"authError","method_params0":code,"method_params1":message,"method_params2":tag};
            // callUnity then wraps it with module_name 2.
            JSONObject methodObject = createEmptyMethod("authError");
            try {
                methodObject.put(METHOD_PARAMS + "0", errorCode);
                methodObject.put(METHOD_PARAMS + "1", errorMessage);
                methodObject.put(METHOD_PARAMS + "2", authTag);
            } catch (Exception e) {
                e.getMessage();
            }
            mHelper.callUnity(mModuleName, methodObject);
        }
    }

    @Override
    public void authResult(AuthResult authResult, String authTag) {
        ArrowLogger.info("authResult : auth_code " + authResult.getAuthCode() + " auth_tag" + authTag);
        if (mHelper != null) {
            // Same layout as authError: auth code, then auth info, then tag.
            JSONObject methodObject = createEmptyMethod("authResult");
            try {
                methodObject.put(METHOD_PARAMS + "0", authResult.getAuthCode());
                methodObject.put(METHOD_PARAMS + "1", authResult.getAuthInfo());
                methodObject.put(METHOD_PARAMS + "2", authTag);
            } catch (Exception e) {
                e.getMessage();
            }
            mHelper.callUnity(mModuleName, methodObject);
        }
    }

    @Override
    public void authWeChatResult(String openId, String unionId, String appId, String appName) {
        ArrowLogger.debug(String.format("authWeChatResult: useId=%s; code=%s; error=%s; tag=%s", openId, unionId, appId, appName));
        if (mHelper != null) {
            // Four positional params in argument order: openId, unionId, appId, appName.
            JSONObject methodObject = createEmptyMethod("authWeChatResult");
            try {
                methodObject.put(METHOD_PARAMS + "0", openId);
                methodObject.put(METHOD_PARAMS + "1", unionId);
                methodObject.put(METHOD_PARAMS + "2", appId);
                methodObject.put(METHOD_PARAMS + "3", appName);
            } catch (Exception e) {
                e.getMessage();
            }
            mHelper.callUnity(mModuleName, methodObject);
        }
    }

    /**
     * Returns this so creation and wiring chain in one expression, as UnityChannelHelper does.
     */
    public UnityAuthHelper setChannelHelper(UnityChannelHelper helper) {
        this.mHelper = helper;
        return this;
    }

}
