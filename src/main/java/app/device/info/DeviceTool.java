/*
 * Static helpers that read device, app, locale, network and ad identifier values, most of them
 * catching failures and returning "" or 0 instead of throwing. IMEI and IMSI are saved to
 * SharedPrefsStore whenever a live read gives a value, and the saved copy is returned when a later
 * read fails. GAID and OAID come from background fetches: a call returns the in-memory holder
 * value if present, otherwise starts a fetch and returns whatever is stored under the matching
 * preference key. init starts both fetches early. Channel and user id are only what the host app
 * stored through saveChannel and saveUserId.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import device.advertising.ActivityUtils;
import device.identifier.provider.OaidFetcher;
import device.identifier.provider.OaidProvider;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

public class DeviceTool {
    /**
     * 预先获取GAID与OAID
     */
    public static void init(Context context) {
        // Each call starts a background fetch when its id is not yet held in memory; the returned
        // values are ignored here.
        try {
            getGaid(context);
            getOaid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动设置channel
     */
    public static void saveChannel(Context context, String channel) {
        SharedPrefsStore.instance.putPreference(context, "arrow_dvc_sp_key_channel", channel);
    }

    /**
     * 主动设置用户ID至SDK，以便调用getSavedUserId获取用户id
     *
     * @param userId 用户id
     */
    public static void saveUserId(Context context, String userId) {
        SharedPrefsStore.instance.putPreference(context, "arrow_dvc_sp_key_user_id", userId);
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // A null from Settings becomes "", as does any exception.
            String id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                androidId = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static int getVersionCode(Context context) {
        int vc = 0;

        try {
            // Returns 0 when the package is not found, so 0 also means unknown.
            vc = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vc;
    }

    public static String getVersionName(Context context) {
        String vn = "";

        try {
            vn = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vn;
    }


    public static String getSavedChannel(Context context) {
        String channel = "";
        // Returns "" until saveChannel has stored a value.
        channel = SharedPrefsStore.instance.getPreference(context, "arrow_dvc_sp_key_channel", "");
        return channel;
    }

    public static String getCountryCode(Context context) {
        String cc = "";
        try {
            // First source: the country of the locale in the app resources' configuration.
            cc = context.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(cc)) {
            return cc;
        }

        // Second source: the default locale's country code, or if that is empty its display
        // country, which is a localized name rather than a code.
        try {
            cc = Locale.getDefault().getCountry();

            if (TextUtils.isEmpty(cc)) {
                cc = Locale.getDefault().getDisplayCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(cc)) {
            return cc;
        }
        // Last source, on API 24 and up: the first entry of the configuration's locale list; the
        // result may still be "".
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = context.getApplicationContext().getResources().getConfiguration().getLocales();
                if (localeList.size() > 0) {
                    cc = localeList.get(0).getCountry();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cc;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    public static String getDeviceType(Context context) {
        String deviceType = "phone";
        // A screen size class of large or above, e.g. SCREENLAYOUT_SIZE_XLARGE, counts as a
        // tablet; normal and small stay phone.
        boolean isPad = (context.getResources().getConfiguration()
                .screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isPad) {
            deviceType = "tablet";
        }
        return deviceType;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getRealHeight(Context context) {
        int height = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // Display.getRealMetrics is called through reflection and gives the full display
            // height including system bars; any failure returns 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            height = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public static String getGaid(Context context) {
        String gaid = "";
        try {
            Log.i("DeviceTool---", "getGAID: call getGAIDInWorkThread instead getGAID in work thread");
            // A value already held in GaidHolder is returned directly. Otherwise each such call
            // starts a new GaidFetcher thread and returns the value stored under the GAID key
            // without waiting, which is "" when nothing is stored yet.
            if (!TextUtils.isEmpty(GaidHolder.gaid)) {
                gaid = GaidHolder.gaid;
            } else {
                new Thread(new GaidFetcher(context)).start();
                gaid = SharedPrefsStore.instance.getPreference(context, "arrow_dvc_sp_key_gaid", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaid;
    }

    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            try {
                // getImei(int) is looked up through reflection and read for slots 0 and 1. If one
                // slot is empty, the other is used; if both are empty, getDeviceId is used; if
                // both are set, the lexicographically smaller wins, e.g. '35...' over '86...'.
                Method getImeiMethod = telephonyManager.getClass().getMethod("getImei", int.class);
                String imei1 = (String) getImeiMethod.invoke(telephonyManager, 0);
                String imei2 = (String) getImeiMethod.invoke(telephonyManager, 1);

                if (TextUtils.isEmpty(imei2)) {
                    if (TextUtils.isEmpty(imei1)) {
                        imei = telephonyManager.getDeviceId();
                    } else {
                        imei = imei1;
                    }
                } else {
                    if (!TextUtils.isEmpty(imei1)) {
                        // 两个卡槽都有IMEI时取较小的一个
                        imei = imei1.compareTo(imei2) > 0 ? imei2 : imei1;
                    } else {
                        imei = imei2;
                    }
                }
                return imei;
            } catch (Exception e) {
                e.printStackTrace();
                // When reflection fails, getDeviceId is called directly. The stored value below is
                // returned only if this call also throws, so an empty live result is returned as
                // it is rather than replaced.
                try {
                    imei = telephonyManager.getDeviceId();
                    return imei;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } finally {
            // Runs before either return above, so each non-empty live IMEI is saved for a later
            // fallback.
            if (!TextUtils.isEmpty(imei)) {
                SharedPrefsStore.instance.putPreference(context, "arrow_dvc_sp_key_imei", imei);
            }
        }
        // 获取失败时返回缓存的IMEI
        return SharedPrefsStore.instance.getPreference(context, "arrow_dvc_sp_key_imei", "");
    }

    public static String getImsi(Context context) {
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // null becomes "" so that the finally block treats it like a failed read.
            imsi = telephonyManager.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A non-empty live value is saved; an empty one is replaced by the saved copy, which
            // is "" if nothing was ever saved.
            if (!TextUtils.isEmpty(imsi)) {
                SharedPrefsStore.instance.putPreference(context, "arrow_dvc_sp_key_imsi", imsi);
            }
            if (TextUtils.isEmpty(imsi)) {
                imsi = SharedPrefsStore.instance.getPreference(context, "arrow_dvc_sp_key_imsi", "");
            }
        }
        return imsi;
    }

    public static long getFirstInstallTime(Context context) {
        long firstInstallTime = 0L;

        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Install time in epoch milliseconds, or 0 if the lookup fails.
            firstInstallTime = info.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return firstInstallTime;
    }

    public static String getMacAddress2(Context context) {
        String macAddress = "";

        try {
            // Sources are tried in this order: ActivityUtils.getMacAddress, the wlan0 and eth0
            // interfaces, then WifiManager. A non-empty result from the first lookup is returned
            // at once.
            macAddress = ActivityUtils.getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }

            macAddress = ActivityUtils.getMacOfInterface("wlan0");
            if (macAddress == null) {
                macAddress = ActivityUtils.getMacOfInterface("eth0");
                if (macAddress == null) {
                    try {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        macAddress = wifiManager.getConnectionInfo().getMacAddress();
                    } catch (Exception e) {
                        macAddress = null;
                        e.printStackTrace();
                    }
                }
            }

            // Whitespace is stripped and the fixed value 02:00:00:00:00:00 is rejected. In that
            // case, or when every source gave null, the first lookup is tried again and its result
            // is returned.
            if (macAddress != null) {
                macAddress = ActivityUtils.removeWhitespace(macAddress);
                if (!macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                    return macAddress;
                }
            }
            macAddress = ActivityUtils.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    public static String getNetworkType(Context context) {
        // A null context, or no active available network, gives "".
        if (context == null) {
            return "";
        }
        String networkType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return "WIFI";
                    }
                    // Any network that is not Wi-Fi, cellular or not, is classified by the
                    // telephony network type; types not listed give CELLULAR.
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (manager != null) {
                        switch (manager.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GSM:
                                networkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                networkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                                networkType = "4G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                networkType = "5G";
                                break;
                            default:
                                networkType = "CELLULAR";
                                break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from the telephony lookup, leaves the result as it was,
            // usually "".
            e.printStackTrace();
        }
        return networkType;
    }

    public static String getOaid(Context context) {
        String oaid = "";
        // Works like getGaid: a value held in OaidHolder is returned. Otherwise an OaidFetcher is
        // started with an OaidCallback, and the value stored under the OAID key is returned
        // without waiting.
        if (!TextUtils.isEmpty(OaidHolder.oaid)) {
            oaid = OaidHolder.oaid;
        } else {
            try {
                OaidProvider oaidProvider = new OaidProvider(context.getApplicationContext());
                OaidCallback oaidCallback = new OaidCallback(context);
                new OaidFetcher(oaidProvider, oaidCallback).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            oaid = SharedPrefsStore.instance.getPreference(context, "arrow_dvc_sp_key_oaid", "");
        }
        return oaid;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public static String getSimOperator(Context context) {
        // Stays "" when the service is missing or the call throws.
        String simOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                simOperator = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simOperator;
    }


    public static String getAppName(Context context) {
        try {
            // Label of the application info, or "" on any failure.
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName2(Context context) {
        if (context != null) {
            // A null context gives ""; otherwise the package name comes from the application
            // context.
            return context.getApplicationContext().getPackageName();
        } else {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        // Width stays 0 when no window manager is returned.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }

    public static String getTimeZone() {
        // ZONE_OFFSET is the raw offset in milliseconds without daylight saving, truncated to
        // whole hours: 28800000 gives "+8", -18000000 gives "-5", 19800000 gives "+5", and 0 gives
        // "0" with no sign.
        int tz = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 1000 / 60 / 60;
        return tz > 0 ? "+" + tz : String.valueOf(tz);
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // On API 17 and up, the default user agent is read statically; older versions build a
            // WebView to read it. Any failure gives "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSavedUserId(Context context) {
        // Returns "" until saveUserId has stored a value.
        Log.i("DeviceTool---", "getUserId: you need to setUserId before using getUserId");
        return SharedPrefsStore.instance.getPreference(context, "arrow_dvc_sp_key_user_id", "");
    }
}
