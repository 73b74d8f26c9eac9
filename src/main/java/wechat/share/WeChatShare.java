/*
 * Wraps the WeChat Open SDK to request login authorization and to share text or an image to a chat
 * session. init stores the application context, replaces the shared instance and reads the app id
 * from manifest meta-data. authorize parses an app id and scope from a query-style string,
 * registers an IWXAPI and sends an auth request; the reply goes through handleIntent to a given
 * handler and is checked by onAuthResponse, which reports to the stored ShareCallback. The share
 * methods register lazily with the meta-data app id and only log problems.
 */
package wechat.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class WeChatShare {

    /**
     * Result of authorize: onSuccess receives the authorization code from an ERR_OK reply, and
     * onFailure receives a message saying why it failed.
     */
    public interface ShareCallback {
        void onSuccess(String code);

        void onFailure(String error);
    }

    /**
     * 32768 bytes; compressThumb returns the first JPEG below this size, and shareImage refuses
     * thumbnails at or above it.
     */
    public static long thumbLimit = 32 * 1024;

    /**
     * Set by authorize from the url and not cleared, so a later url without a scope pair reuses
     * the previous scope.
     */
    public String scope = "";
    /**
     * Random per instance and sent with each auth request; onAuthResponse rejects replies carrying
     * a different value, and init's new instance gets a new state.
     */
    public String state = UUID.randomUUID().toString();

    public IWXAPI api;
    public ShareCallback callback;
    public static Context appContext;
    public boolean registered = false;
    public String userOpenId = "";
    /**
     * Manifest app id read by init, possibly null; the share methods register with it, while
     * authorize uses the id parsed from its url instead.
     */
    public String appId = "";



    public static WeChatShare instance;
    public static boolean initialized = false;

    /**
     * Lossless PNG encoding, so the quality value has no effect; any exception yields an empty
     * array, which shareImage treats as no thumbnail.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Crops the top-left square whose side is the shorter edge and encodes it as JPEG, e.g.
     * 256x455 becomes 256x256; with recycle set the source is freed after drawing, and on
     * exception the PNG of the source is returned.
     */
    public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
        try {
            int width;
            int height;
            if (bitmap.getHeight() > bitmap.getWidth()) {
                width = bitmap.getWidth();
                height = bitmap.getWidth();
            } else {
                width = bitmap.getHeight();
                height = bitmap.getHeight();
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            if (recycle) {
                bitmap.recycle();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            result.recycle();
            byte[] bytes = stream.toByteArray();
            stream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return toPngBytes(bitmap);
        }
    }

    /**
     * An instance created here has an empty appId, and because init has not run, initialized is
     * still false.
     */
    public static WeChatShare getInstance() {
        if (null == instance) {
            instance = new WeChatShare();
        }
        return instance;
    }

    /**
     * Tries widths 256, 128, down to 2 (256 >> i for i 0..7), keeping the aspect ratio, and
     * returns the first cropped JPEG under thumbLimit; e.g. 1080x1920 gives alpha about 1.78, a
     * 256x455 scale and a 256x256 crop. If all eight exceed the limit a 2-pixel-wide PNG is
     * returned.
     */
    public static byte[] compressThumb(Bitmap bitmap) {
        try {
            byte[] bytes;
            float alpha = bitmap.getHeight() * 1.0f / bitmap.getWidth();
            for (int i = 0; i < 8; i++) {
                int side = 256 >> i;
                // Height truncates: for a 10000x10 bitmap, 256 * 0.001 gives 0, createScaledBitmap
                // throws and the result is an empty array.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, side, (int) (side * alpha), true);
                bytes = toJpegBytes(thumb, true);
                if (bytes.length < thumbLimit) {
                    return bytes;
                }
            }

            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 2, (int) (2 * alpha), true);

            return toPngBytes(thumb);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }

    }

    public WeChatShare() {

    }

    /**
     * Must run before authorize can succeed; replacing instance discards any api, callback and
     * scope held by the previous shared instance.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        instance = new WeChatShare();
        instance.appId = instance.getAppIdFromMetaData(context);
        initialized = true;
    }

    /**
     * url holds '&'-separated key=value pairs with case-insensitive keys, e.g. "appid=a1&scope=s1"
     * gives appId a1 and scope s1. Checks run in order: app id present, register, scope present,
     * init done, registered; each failing check calls onFailure and returns.
     */
    public void authorize(final String url, final ShareCallback callback) {
        this.callback = callback;
        String appId = "";
        try {
            String params[] = url.split("&");
            for (String s : params) {
                if (!s.contains("=")) continue;
                String tmp[] = s.split("=");
                // Java split drops trailing empty strings, so "scope=" gives one part and "a=b=c"
                // gives three; both are skipped.
                if (tmp.length != 2) continue;
                switch (tmp[0].toLowerCase()) {
                    case "appid":
                        appId = tmp[1];
                        break;
                    case "scope":
                        scope = tmp[1];
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("微信 wxAppId | scope 格式错误=>" + url);
            }
            return;
        }

        try {
            if (TextUtils.isEmpty(appId)) {
                if (callback != null) {
                    callback.onFailure("微信 wxAppId is empty");
                }
                return;
            }

            registerApp2(appId);

            if (TextUtils.isEmpty(scope)) {
                if (callback != null) {
                    callback.onFailure("微信 scope is empty");
                }
                return;
            }

            if (!initialized) {
                if (callback != null) {
                    callback.onFailure("Sdk is not initialized");
                }
                return;
            }

            if (!registered) {
                if (callback != null) {
                    callback.onFailure("微信 Sdk is not register");
                }
                return;
            }

            sendAuthRequest();

        } catch (Exception e) {
            // Exceptions after parsing are only printed; the callback is not told.
            e.printStackTrace();
        }
    }

    /**
     * Reads the ARROW_WX_APP_ID meta-data entry; returns null when there is no meta-data, the key
     * is absent or the lookup throws.
     */
    public final String getAppIdFromMetaData(Context context) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (null == bundle) {
                Log.e("wechat", "not set StatsConfig, meta data is empty");
                return null;
            } else {
                return bundle.getString("ARROW_WX_APP_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards an incoming intent so the SDK can dispatch the reply to the handler; does nothing
     * before registration.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler callback) {
        if (null != api)
            api.handleIntent(intent, callback);
    }

    /**
     * Reports failure when the WeChat app is absent; otherwise sends the stored scope and state
     * for onAuthResponse to match.
     */
    public final void sendAuthRequest() {
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onFailure("未安装微信");
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        api.sendReq(req);
    }

    public void onAuthResponse(BaseResp resp) {

        if (!(resp instanceof SendAuth.Resp) || resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) return;

        SendAuth.Resp response = (SendAuth.Resp) resp;

        // A reply with a null state also fails here, since equals(null) is false.
        if (!state.equals(response.state)) {
            if (callback != null) {
                callback.onFailure("ERR_STATE_MISMATCH");
            }
            return;
        }

        String code = response.code;

        // Only ERR_OK yields onSuccess with the code; cancel, denial and other codes map to fixed
        // failure messages.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (callback != null) {
                    callback.onSuccess(code);
                }
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (callback != null) {
                    callback.onFailure("ERR_USER_CANCEL");
                }
                return;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (callback != null) {
                    callback.onFailure("ERR_AUTH_DENIED");
                }
                return;
            default:
                if (callback != null) {
                    callback.onFailure("ERR_UNKNOWN:" + response.errStr);
                }
                return;
        }

    }


    /**
     * Creates a fresh API with signature checking enabled and registers the id; registered is set
     * true regardless of registerApp's result.
     */
    public final void registerApp2(String appId) {
        api = WXAPIFactory.createWXAPI(appContext, appId, true);
        api.registerApp(appId);
        registered = true;
    }

    /**
     * Sends the full image plus a compressed thumbnail to a chat session; it registers lazily with
     * appId, and each failure is logged rather than reported.
     */
    public void shareImage(Bitmap image) {
        try {
            if (null == api) {
                if (TextUtils.isEmpty(appId)) {
                    Log.i("wechat", "shareTextToSession: api instance is null, check your appId first");
                    return;
                }
                registerApp2(appId);
            }

            WXImageObject object = new WXImageObject(image);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = object;
            byte[] thumbData = compressThumb(image);
            msg.thumbData = thumbData;
            if (null == msg.thumbData || msg.thumbData.length <= 0) {
                Log.i("wechat", "shareImageToSession: thumb image byte array length <= 0, thumbData=null=>" + (msg.thumbData == null));
                return;
            }

            // compressThumb does not check its 2-pixel PNG fallback against the limit, so the size
            // is checked here.
            if (msg.thumbData.length >= thumbLimit) {
                Log.i("wechat", "shareImageToSession: image thumb size >= 32kb, " + msg.thumbData.length);
                return;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            if (!TextUtils.isEmpty(userOpenId)) {
                req.userOpenId = userOpenId;
            }

            Log.i("wechat", "shareImageToSession: sendReq=>" + api);

            api.sendReq(req);
        } catch (Exception e) {
            Log.i("wechat", "shareImageToSession: sendReq=>" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends text to a chat session, using it as both body and description; it registers lazily
     * like shareImage and only prints exceptions.
     */
    public void shareText(String text) {
        try {
            if (null == api) {
                if (TextUtils.isEmpty(appId)) {
                    Log.i("wechat", "shareTextToSession: api instance is null, check your appId first");
                    return;
                }
                registerApp2(appId);

            }
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
