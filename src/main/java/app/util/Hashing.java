/*
 * Static helpers for Locale.US formatting, hex digests of strings (MD5 by default), launching the
 * package installer for an APK through a FileProvider URI, checking whether a package is
 * installed, and comparing two timestamps by calendar day or hour in the default time zone.
 * Failures are swallowed and come back as null or false.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;

public class Hashing {

    public static String format(String format, Object... args) {
        // Locale.US keeps digits ASCII whatever the device locale is.
        return String.format(java.util.Locale.US, format, args);
    }

    public static String bytesToHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // Width is twice the byte count so leading zero bytes survive: a 16-byte MD5 formats with
        // %032x.
        return format("%0" + (bytes.length << 1) + "x", bi);
    }

    public static String hashString(String input, String algorithm) {
        String result = null;
        try {
            // Both the UTF-8 conversion and an unknown algorithm name can throw; either failure
            // leaves result null.
            byte[] bytes = input.getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes, 0, bytes.length);
            result = bytesToHex(digest.digest());
        } catch (Exception e) {
        }

        return result;
    }

    public static String md5(String input) {
        return hashString(input, "MD5");
    }


    // 安装apk
    public static boolean installApk(Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Read permission lets the installer open the content URI built below. Its authority
            // is the package name plus .fileprovider, and if getUriForFile cannot map the file it
            // throws and false is returned.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 设置intent的数据类型是application/vnd.android.package-archive
            intent.setDataAndType(androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)), "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * 根据包名，判断系统是否已安装此应用
     *
     * @param packagename: 整个包名，包名==包路径
     * @return flag：是否安装
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean installed = false;
        // A null or empty name is rejected before the package manager is asked.
        if (packagename == null || packagename.isEmpty()) return false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws for an unknown package; that is caught and reported as not
            // installed.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            installed = false;
        } else {
            installed = true;
        }
        return installed;
    }

    /**
     * 判断是否是同一天
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isSameDay(long time1, long time2) {
        boolean sameDay = false;
        // Both fields come from the default time zone, so the answer depends on the device's zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        int py = cal.get(Calendar.YEAR);
        int pd = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTimeInMillis(time2);
        int ity = cal.get(Calendar.YEAR);
        int itd = cal.get(Calendar.DAY_OF_YEAR);
        // Year is checked along with day-of-year because day-of-year alone repeats every year.
        if (py == ity && pd == itd) {
            sameDay = true;
        }
        return sameDay;
    }

    public static boolean isSameHour(long time1, long time2) {
        boolean sameHour = false;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        int py = cal.get(Calendar.YEAR);
        int pd = cal.get(Calendar.DAY_OF_YEAR);
        int ph = cal.get(Calendar.HOUR_OF_DAY);

        cal.setTimeInMillis(time2);
        int ity = cal.get(Calendar.YEAR);
        int itd = cal.get(Calendar.DAY_OF_YEAR);
        int ith = cal.get(Calendar.HOUR_OF_DAY);
        // Hour alone repeats daily, so day and year must match too; 10:59 and 11:00 on one day are
        // different hours.
        if (ph == ith && pd == itd && py == ity) {
            sameHour = true;
        }
        return sameHour;
    }
}
