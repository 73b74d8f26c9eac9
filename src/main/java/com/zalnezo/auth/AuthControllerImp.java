/*
 * Bridges the SDK's AuthController to Alipay and WeChat. auth picks a provider by type and runs
 * it. Every outcome goes through onAuthDeal or onWeChatAuthDeal to the single AuthCallback set by
 * registerAuthCallback. Results that arrive before a callback is registered are dropped, so
 * registerAuthCallback should come before auth. One instance is shared through getInstance, and
 * its Activity backs the Alipay task, the WXEntryActivity check and failure toasts. WeChat image
 * and text sharing go straight to WeChatShare, which the constructor initialises.
 */
package com.zalnezo.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.alipay.sdk.app.AuthTask;
import com.zalnezo.base.auth.AuthController;

import sdk.internal.base.auth.AuthCallback;
import sdk.internal.base.auth.AuthResult;
import app.log.ArrowLogger;
import wechat.share.WeChatShare;

import java.io.FileInputStream;
import java.util.Map;

@Keep
public class AuthControllerImp implements AuthController {
    /**
     * Created lazily by getInstance. Once it is set, any Activity passed to a later getInstance
     * call is ignored and the first one is kept.
     */
    public static AuthControllerImp INSTANCE;

    public Activity activity;
    public AuthCallback mCallback;

    public AuthControllerImp(Activity activity) {
        this.activity = activity;
        // WeChatShare.getInstance() is used by auth and both share methods, so WeChatShare is
        // initialised here, before any of those calls can run.
        WeChatShare.init(activity);
    }

    public static AuthControllerImp getInstance(Activity context) {

        if (INSTANCE == null) {
            synchronized (AuthControllerImp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthControllerImp(context);
                }
            }
        }
        return INSTANCE;
    }


    private void onAuthDeal(Map<String, String> result, String auth_tag) {
        /**
         对返回的结果进行处理，返回的错误信息只打印
         1. 处理result 的code回调
         2. 处理返回的authCode 回调
         */
        try {
            // Codes passed to authError are 101 for a non-success status, 99 when parsing or the
            // callback throws, and 100 (in auth) for an unknown type. Example: resultStatus "9000"
            // with result_code "201" fails the check and reports 101.
            AuthResult authResult = new AuthResult(result, true);

            // 判断resultStatus 为9000且result_code为200则成功
            if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                if (mCallback != null) {
                    mCallback.authResult(authResult, auth_tag);
                }
            } else {
                if (mCallback != null) {
                    String errMsg = " 授权失败：支付宝状态码" + authResult.getResultStatus();
                    mCallback.authError(101, errMsg, auth_tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                String errMsg = "sdk 内部错误 " + e.getMessage();
                mCallback.authError(99, errMsg, auth_tag);
            }
        }
    }

    /**
     * Success is signalled by a non-empty code with an empty errMsg, and failure by an empty code.
     * If the callback itself throws, it is called again with an empty code and the exception text.
     */
    private void onWeChatAuthDeal(String appid, String code , String errMsg, String auth_tag) {
        try {
            if (mCallback != null) {
                mCallback.authWeChatResult(appid, code , errMsg, auth_tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                String errMsgStr = "sdk 内部错误 " + e.getMessage();
                mCallback.authWeChatResult(appid, "", errMsgStr , auth_tag);
            }
        }
    }

    @Override
    public void auth(final int type, final String authContent, final String authTag) {
        ArrowLogger.info("auth method : type " + type + " authContent " + authContent + " auth_tag" + authTag);
        // Type 0 selects Alipay and 1 selects WeChat; any other value reports error 100.
        if (type == 0) {
            // AuthTask.authV2 blocks until the user finishes, so it runs on a new thread. The
            // callback is therefore invoked on that worker thread, not the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AuthTask authTask = new AuthTask(activity);
                    Map<String, String> result = authTask.authV2(authContent, true);
                    onAuthDeal(result, authTag);
                }
            }).start();
        } else if (1 == type) {

            //判断是否存在clazz如果出现错误 回调错误类型
            try {
                // WeChat delivers login results to <package>.wxapi.WXEntryActivity, so authorize
                // could not complete without it. A missing class is reported at once, with
                // authContent as the appid and an empty code.
                Class.forName(activity.getPackageName() + ".wxapi.WXEntryActivity");
            } catch (Exception e) {
                e.printStackTrace();
                onWeChatAuthDeal(authContent , "" , "WXEntryActivity Not Found" , authTag);
                return;
            }

            // authContent is passed to authorize and is also echoed back as the appid in every
            // WeChat result.
            WeChatShare.getInstance().authorize(authContent, new WeChatShare.ShareCallback() {
                @Override
                public void onSuccess(String code) {
                    onWeChatAuthDeal(authContent, code, "", authTag);
                }

                @Override
                public void onFailure(String errorMsg) {
                    onWeChatAuthDeal(authContent, "", errorMsg, authTag);
                }
            });
        } else {
            if (mCallback != null) {
                mCallback.authError(100, "不支持的授权类型", authTag);
            }
        }
    }

    @Override
    public void registerAuthCallback(AuthCallback callback) {
        mCallback = callback;
    }

    @Override
    public void shareImageToWxSession(String path) {
        try {
            // A missing or unreadable file throws and is only logged. A file that is not a
            // decodable image yields null and shows a toast instead.
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            if(bitmap == null) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                return;
            }
            WeChatShare.getInstance().shareImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareTextToWxSession(String text) {
        WeChatShare.getInstance().shareText(text);
    }
}
