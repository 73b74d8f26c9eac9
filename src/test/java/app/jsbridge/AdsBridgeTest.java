/*
 * Exercises the JS bridge and the sign-in helper in Robolectric. Bridge calls are checked against
 * an AdsHelper that has no ads, and an AES round trip must give back its input. Sign-in requests
 * go through AuthHelper, whose callbacks land in a Results recorder. Each request uses its own
 * tag, so the recorded answers can be matched to requests in order. The app sign-in answer is
 * replayed by packing a response into a bundle, sending it through MMessageActV2, and starting
 * WXEntryActivity with the captured intent.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.AuthTask;
import com.pets.vacation.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalnezo.helper.ads.AdsHelper;
import com.zalnezo.helper.auth.AuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.internal.base.auth.AuthCallback;
import sdk.internal.base.auth.AuthResult;
import wechat.share.WeChatShare;

/** The landing page's JS bridge answers through AdsHelper; sign-in calls back with its result or error. */
@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {
    /**
     * Flattens each callback into one string of outcome, code, message and tag, so a test can
     * compare whole answers. The list is thread-safe because callbacks may arrive from other
     * threads.
     */
    static class Results implements AuthCallback {
        final List<String> got = new CopyOnWriteArrayList<>();

        public void authResult(AuthResult result, String tag) {
            got.add("ok " + result.getAuthCode() + " " + tag);
        }

        public void authError(int code, String message, String tag) {
            got.add("error " + code + " " + tag);
        }

        public void authWeChatResult(String appId, String code, String message, String tag) {
            got.add("wechat " + code + " " + message + " " + tag);
        }

        /**
         * Polls every 50 ms for up to 100 tries, about 5 seconds, then removes and returns the
         * oldest answer, or null if none came.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 100 && got.isEmpty(); i++) Thread.sleep(50);
            return got.isEmpty() ? null : got.remove(0);
        }
    }

    @Test
    public void jsCallsReachAdsHelperAndAesRoundTrips() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AdsBridge bridge = new AdsBridge(page, new AdsHelper(page));
        // No ads module in the build yet: AdsHelper reports no ad ready.
        assertFalse(bridge.isInterstitialReady("int"));
        assertFalse(bridge.isRewardedVideoReady("rv"));
        bridge.showBanner("b1", 0, 0, 100, 20);
        assertFalse(bridge.isNativeReady("n1", "{}"));
        // The key is 16 ASCII characters, which is 16 bytes, the key length AES-128 takes.
        String secret = bridge.aesEncode("广告", "0123456789abcdef");
        assertEquals("广告", bridge.aesDecode(secret, "0123456789abcdef"));
    }

    @Test
    public void alipayAndWeChatSignInCallBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHelper auth = new AuthHelper(activity);
        Results results = new Results();
        auth.registerAuthCallback(results);

        // Type 0 with an app_id succeeds; the auth code is "auth" followed by digits.
        auth.auth(0, "app_id=2021", "a");
        assertTrue(results.await().matches("ok auth\\d+ a"));
        // The static cancel flag makes the next AuthTask cancel, which is reported as error 101.
        // The flag is cleared afterwards so later requests are not cancelled.
        AuthTask.cancel = true;
        auth.auth(0, "app_id=2021", "b");
        assertEquals("error 101 b", results.await());
        AuthTask.cancel = false;
        // Type 7 is answered with error 100, and the tag is kept.
        auth.auth(7, "", "c");
        assertEquals("error 100 c", results.await());

        // WeChat is not installed here: the request fails at once.
        auth.auth(1, "appid=wx01&scope=snsapi_userinfo", "w");
        // The code is empty, hence the two spaces before the message.
        assertEquals("wechat  未安装微信 w", results.await());
        // Playing WeChat: its answer opens <package>.wxapi.WXEntryActivity, which hands it to the last request.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-9";
        // WeChat hands back the state the request carried.
        resp.state = WeChatShare.getInstance().state;
        Bundle bundle = new Bundle();
        // The response travels as a bundle aimed at this package's WXEntryActivity, the class
        // named in the args.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        // The intent MMessageActV2 started is captured and given the token extra before it is
        // replayed into WXEntryActivity.
        Intent fromWeChat = shadowOf(activity).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity passes the response on and finishes within create.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create().get().isFinishing());
        // The message is empty here, so two spaces come before the tag.
        assertEquals("wechat code-9  w", results.await());
    }
}
