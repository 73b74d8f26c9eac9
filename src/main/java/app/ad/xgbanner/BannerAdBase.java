/*
 * Drives a custom banner ad's click handling and its tracking pings. onAdClick first fires the
 * click tracking URLs, then picks a path by the ad's operation type: open a deep link or an H5
 * page, download and install an APK through the nested AppDownloader, or open the app-store page.
 * Every tracking step goes through sendTrackUrls, which fills coordinate placeholders via
 * fillTrackUrl and sends GETs on a background thread. AppDownloader keeps the APK path, package
 * name and an install-polling flag across clicks, so one instance should be reused per ad.
 */
package app.ad.xgbanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnezo.ad.common.ArrowADH5Activity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.log.ArrowLogger;
import app.download.DownloadManagerHelper;
import app.download.DownloadTask;
import app.util.Hashing;
import ads.entity.AdCustomInfoEntity;
import ads.model.AdBaseInfo;

/**
 * 自定义banner父类
 */
public abstract class BannerAdBase {

    /**
     * Runs the download, install and installed-check sequence for one ad, firing the startDown,
     * endDown, startInstall and endInstall tracking lists at each stage.
     */
    public static class AppDownloader {

        public AdBaseInfo.ConvUrl adInfo = null;

        /**
         * Set only after a successful download; a later click reuses it while the file still
         * exists.
         */
        public String apkPath = null;

        /**
         * Set by download and read by waitForInstall, so polling is skipped until a download has
         * started.
         */
        public String packageName = null;

        /**
         * Guards against a second polling thread while one is running; reset when the loop ends.
         */
        public boolean installing = false;


        public AppDownloader(AdBaseInfo.ConvUrl info) {

            adInfo = info;
        }

        /**
         * Polls about every 10 seconds, up to 30 checks (around five minutes), and sends
         * endInstall once when the package shows up. Nothing happens without endInstall URLs or a
         * known package name.
         */
        public final void waitForInstall(final Context ctx) {

            if (adInfo == null || adInfo.endInstall == null || adInfo.endInstall.size() == 0) {

                return;
            }

            if(installing) {

                return;
            }

            if(packageName == null) {

                return;
            }

            installing = true;

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // 最多检测30次，每次间隔10秒，判断应用是否已安装
                    int cnt = 30;

                    while (cnt > 0) {

                        cnt--;

                        try {

                            // An exception here still uses up one of the 30 attempts, because cnt
                            // is decremented before the try.
                            if (Hashing.isPackageInstalled(ctx, packageName)) {

                                ArrowLogger.debug("install apk success !!!");

                                // The fixed 1080 and 2340 match the default screenWidth and
                                // screenHeight fields; touch coordinates of 0 become -999 in
                                // fillTrackUrl.
                                sendTrackUrls(adInfo != null ? adInfo.endInstall : null, 0, 0, 0, 0, 1080, 2340);

                                break;
                            }

                            SystemClock.sleep(10 * 1000L);
                        }
                        catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    installing = false;
                }
            });

            thread.start();
        }

        /**
         * Returns at once if the download manager already runs a task for this URL, so repeated
         * clicks start no second download. A still-present APK from an earlier run is installed
         * directly, skipping startDown and the download itself.
         */
        public void download(final Context ctx, final String url, final String title, final String pack) {

            DownloadManagerHelper dlMgr = DownloadManagerHelper.getInstance(ctx);

            if(dlMgr.isTaskRunning(url)) {

                return;
            }

            boolean done = false;

            try {

                if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {

                    done = true;
                }
            }
            catch (Exception e) {

                e.printStackTrace();
            }

            if (done) {

                install(ctx);
            }
            else {

                final String msg = TextUtils.isEmpty(title) ? "Arrow AD" : title;

                // Stored before the download starts so that waitForInstall, reached through
                // install, can poll for this package.
                packageName = pack;

                sendTrackUrls(adInfo != null ? adInfo.startDown : null, 0, 0, 0, 0, 1080, 2340);

                Toast.makeText(ctx, "开始下载...", Toast.LENGTH_SHORT).show();

                dlMgr.startDownload(msg, url, new DownloadTask.DownloadListener() {

                    @Override
                    public void onSuccess(String result) {

                        ArrowLogger.debugFormat("download app success-> %s", result);

                        sendTrackUrls(adInfo != null ? adInfo.endDown : null, 0, 0, 0, 0, 1080, 2340);

                        // Stored before install so that install and any later click can find the
                        // file.
                        apkPath = result;

                        install(ctx);
                    }

                    @Override
                    public void onFailed() {

                        ArrowLogger.debugFormat("download app failed-> %s", url);
                    }
                });
            }
        }

        /**
         * Sends startInstall, hands the APK to the installer, then starts polling. waitForInstall
         * returns early if polling is already running.
         */
        public final void install(Context ctx) {

            sendTrackUrls(adInfo != null ? adInfo.startInstall : null, 0, 0, 0, 0, 1080, 2340);

            Hashing.installApk(ctx, apkPath);

            waitForInstall(ctx);
        }
    }

    public interface BannerLoadCallback {

        void onLoadSuccess();

        void onLoadFailed(String error);
    }

    public interface BannerEventListener {

        void onClicked();

        void onFailed(String error);

        void onShown();

    }

    /**
     * Must be set before onAdClick is called; it is dereferenced there without a null check.
     */
    public AdCustomInfoEntity adData;

    /**
     * Created lazily on the first download click and kept so apkPath and installing survive later
     * clicks.
     */
    public AppDownloader downloader;

    public BannerLoadCallback loadListener;

    public BannerEventListener eventListener;

    public Context context;

    public Handler handler = null;

    public int screenWidth = 1080;
    public int screenHeight = 2340;

    public BannerAdBase(Context ctx) {

        // Bound to the main looper so delayed deep-link launches run on the UI thread, whichever
        // thread builds the banner.
        handler = new Handler(Looper.getMainLooper());

        context = ctx;

    }

    public int getResourceId(Context context, String resType, String resName) {

        // Looks up a resource by name in the host app's package; Android returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g.
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    public static String fillTrackUrl(String url, int downX, int downY, int upX, int upY, int width, int height) {

        // Non-positive coordinates are sent as -999, e.g. "dx=__DOWN_X__&w=__WIDTH__" with downX 0
        // and width 1080 becomes "dx=-999&w=1080". Width and height are replaced unchanged.
        if (downY <= 0) downY = -999;
        if (upX <= 0) upX = -999;
        if (upY <= 0) upY = -999;
        if (downX <= 0) downX = -999;

        return url
                .replace("__DOWN_X__", downX + "")
                .replace("__DOWN_Y__", downY + "")
                .replace("__UP_X__", upX + "")
                .replace("__UP_Y__", upY + "")
                .replace("__WIDTH__", width + "")
                .replace("__HEIGHT__", height + "");
    }

    /**
     * All URLs go out one after another on a single new thread, so the caller never blocks. A null
     * list sends nothing, and a failing URL is logged and skipped without stopping the rest.
     */
    public static void sendTrackUrls(final List<String> trackUrls, final int downX, final int downY, final int upX, final int upY, final int width, final int height) {

        if (trackUrls == null) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                for (String url : trackUrls) {

                    try {

                        String src = fillTrackUrl(url, downX, downY, upX, upY, width, height);

                        URL trackUrl = new URL(src);

                        HttpURLConnection conn = (HttpURLConnection) trackUrl.openConnection();
                        conn.setRequestMethod("GET");
                        conn.connect();

                        int status = conn.getResponseCode();

                        // Only the status is logged on 200; any other status also logs the filled
                        // URL and the response message.
                        ArrowLogger.info("track: " + status + (status != 200 ? " " + src + " " + conn.getResponseMessage() : ""));
                    }
                    catch (Exception x) {

                        x.printStackTrace();
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * 点击事件
     */
    public void onAdClick(int downX, int downY, int upX, int upY, int width, int height) {

        // Click tracking is sent before any navigation, so it fires even when the action later
        // fails. Operation types other than 1, 2 and 3 send tracking only.
        if (adData.getAdBaseInfo() == null) {

            return;
        }

        // 先发送click
        sendTrackUrls(adData.getAdBaseInfo().convUrl != null ? adData.getAdBaseInfo().convUrl.click : null, downX, downY, upX, upY, width, height);

        switch (adData.getAdBaseInfo().adOperationType) {

            case 1: {

                boolean deeplinkValid = false;

                String deeplinkUrl = adData.getAdConversionInfo().deeplinkUrl;

                try {

                    if (!TextUtils.isEmpty(deeplinkUrl)) {

                        Intent intent = new Intent();

                        intent.setData(Uri.parse(deeplinkUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The deep link counts as valid only if some installed activity can handle
                        // it; otherwise the H5 page is opened instead.
                        deeplinkValid = intent.resolveActivity(context.getPackageManager()) != null;
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                }

                if (deeplinkValid) {

                    // handleDeepLink resolves the intent again and sends the deeplinkClick URLs
                    // through StartActivityTask rather than here.
                    handleDeepLink(adData.getAdConversionInfo().deeplinkUrl, adData.getAdBaseInfo().convUrl != null ? adData.getAdBaseInfo().convUrl.deeplinkClick : null, downX, downY, upX, upY, width, height);

                }
                else {

                    String url = adData.getAdConversionInfo().h5Url;

                    try {

                        // The page gets a BannerClickCallback wrapping this banner; a failure to
                        // launch is only logged.
                        ArrowADH5Activity.launch(context, url, new BannerClickCallback(this));
                    }
                    catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            break;

            case 2:

                if (downloader == null) {

                    // The AppDownloader is built from convUrl, which may be null; its tracking
                    // calls then send nothing.
                    downloader = new AppDownloader(adData.getAdBaseInfo().convUrl);
                }

                downloader.download(context, adData.getAdConversionInfo().appDownloadUrl, adData.getAdBaseInfo().appName, adData.getAdBaseInfo().appPackageName);

                break;

            case 3:

                Context ctx = context;

                String marketPkg = adData.getAdBaseInfo().appPackageName;

                try {

                    if (TextUtils.isEmpty(marketPkg)) {

                        if (eventListener != null) {

                            // An empty package name reports a failure to the listener instead of
                            // opening an empty store link.
                            eventListener.onFailed("跳转应用商店包名为空");
                        }
                    }
                    else {

                        Uri uri = Uri.parse("market://details?id=" + marketPkg);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        ctx.startActivity(intent);
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();

                    if (eventListener != null) {

                        eventListener.onFailed("跳转应用商店失败");
                    }
                }

                break;
        }
    }

    private void handleDeepLink(final String deeplink, final List<String> clickTrackUrls, final int downX, final int downY, final int upX, final int upY, final int width, final int height) {

        try {

            ArrowLogger.info("handleDeepLink => " + deeplink);

            Intent intent = new Intent();

            intent.setData(Uri.parse(deeplink));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(context.getPackageManager()) != null) {

                // The launch runs 100 ms later on the main thread, and the task also receives the
                // deeplinkClick URLs and touch coordinates. If nothing resolves, no launch or
                // deeplinkClick tracking happens.
                handler.postDelayed(new StartActivityTask(this, context, intent, clickTrackUrls, downX, downY, upX, upY, width, height), 100);
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }

}
