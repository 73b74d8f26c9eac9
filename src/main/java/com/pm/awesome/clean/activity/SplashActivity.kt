/*
 * Runs the launch screen. It first asks for privacy consent, then requests storage and phone-state
 * permissions, and once none are missing it routes the user to the main screen or to a feature
 * screen chosen by openTargetType. Consent, permission results, the return from the settings page
 * and the live-wallpaper result all lead to scheduleGotoMain. That method updates the daily values
 * in AppConfig and posts gotoMain, which finishes this activity. pendingPermissions is pruned in
 * place as grants arrive, and needsRecheck carries a return from settings into onResume.
 */
package com.pm.awesome.clean.activity

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.save_battery.SaveBatteryGuideActivity
import com.pm.awesome.clean.wallpaper.GIFWallpaperService
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.WallpaperHolder
import com.pm.awesome.clean.utils.WallpaperPrefs
import com.pm.awesome.clean.utils.PermissionChecker
import com.pm.awesome.clean.ui.ConfirmDialog
import com.pm.awesome.clean.ui.GuideDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Guards initData so runDelayedInit, and with it navigation, starts at most once, even when
     * several permission callbacks reach initData.
     */
    var dataInitStarted = false

    /**
     * Permissions still missing. removeGrantedPermissions rewrites this same list in place, so
     * after any check it holds only what the user has not granted.
     */
    var pendingPermissions: MutableList<String> =
        mutableListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )

    /**
     * Set when the guide dialog sends the user to the system settings page. onResume clears it and
     * re-runs onPermissionsChecked, so the check happens once per return.
     */
    var needsRecheck = false

    /**
     * Created on first use and reused afterwards; the isShowing check in onPermissionsChecked
     * keeps it from being shown twice at once.
     */
    private val permissionDialog: GuideDialog by lazy {
        GuideDialog(
            this
        )
    }
    /**
     * Request code passed to requestPermissions in checkPermissions.
     */
    var permissionRequestCode = 10001

    /**
     * Resets the per-day open counter when the last recorded open fell on another day, for example
     * a last open yesterday gives openCount 0, then continues into scheduleGotoMain.
     */
    private fun runDelayedInit() {

        if (!AppUtils.isSameDay(
                AppConfig.lastOpenTime,
                System.currentTimeMillis()
            )
        ) {
            AppConfig.openCount =
                0L
        }

        scheduleGotoMain()
    }

    /**
     * Starts the destination and finishes this activity in every branch. -1 opens MainActivity
     * with the silent animation. 1001 to 1008 map to feature screens, and 1004, 1005 and any other
     * value go to MainActivity. The source and target are attached to the intent before it starts.
     */
    private fun gotoMain() {

        if (openTargetType == -1) {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                )
            )
            overridePendingTransition(
                R.anim.activity_anim_silent,
                R.anim.activity_anim_silent
            )
        } else {
            val intent = when (openTargetType) {
                1001 -> Intent(
                    this,
                    OneClickCleanActivity::class.java
                )
                1002 -> Intent(
                    this,
                    AccelerateActivity::class.java
                )
                1003 -> Intent(
                    this,
                    WeChatCleanActivity::class.java
                )
                1004 -> Intent(
                    this,
                    MainActivity::class.java
                )
                1005 -> Intent(
                    this,
                    MainActivity::class.java
                )
                1006 -> Intent(
                    this,
                    DeepCleanActivity::class.java
                )
                1007 -> Intent(
                    this,
                    CoolingActivity::class.java
                )
                1008 -> Intent(
                    this,
                    SaveBatteryActivity::class.java
                )
                else -> Intent(
                    this,
                    MainActivity::class.java
                )
            }

            // 外来入口信息
            AppUtils.putOpenSource(
                intent,
                openSourceType,
                openTargetType
            )

            // 省电功能，使用前需要判断是否授权
            if (openTargetType
                == 1008
            ) {
                // 若没有此便授权节省电量功能需要开启引导授权
                val appOps =
                    getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

                // checkOpNoThrow returns a mode instead of throwing. Without usage-access the mode
                // is not MODE_ALLOWED, and the user goes to the guide screen instead of the
                // battery screen.
                val mode = appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), packageName
                )

                if (mode == AppOpsManager.MODE_ALLOWED) {
                    startActivity(intent)
                } else {
                    AppUtils.startActivityForResult(
                        this,
                        SaveBatteryGuideActivity::class.java
                    )
                }
            } else {
                startActivity(intent)
            }
        }

        finish()
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )

        // Only request code 101, the live wallpaper chooser started by setWallpaper, is handled.
        // Whatever the chooser returned, the open time and count are recorded and navigation
        // continues. The default wallpaper is written and stored only if PermissionChecker reports
        // the permission granted.
        if (requestCode == 101) {
            if (PermissionChecker.hasPermission(
                    this,
                    PermissionChecker.permission
                )
            ) {

                val bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.wallpaper_default)

                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

                val file = File(
                    path,
                    "image"
                )

                // Yields the path of a fixed JPEG under Pictures/image and writes it from the
                // bundled default wallpaper at quality 100 only when it does not exist yet. If the
                // folder can't be created, or an IOException occurs, the result is null and
                // setWallpaper is skipped.
                val storagePath =
                    if (file.exists() || file.mkdirs()) {
                        try {
                            val wallpaperFile =
                                File(file.toString() + File.separator + "IMG_-1694973564.jpg")

                            if (wallpaperFile.exists()) {
                                "$file${File.separator}IMG_-1694973564.jpg"
                            } else {
                                val outStream =
                                    BufferedOutputStream(
                                        FileOutputStream(
                                            wallpaperFile
                                        )
                                    )
                                bitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100,
                                    outStream
                                )
                                outStream.flush()
                                outStream.close()
                                "$file${File.separator}IMG_-1694973564.jpg"
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }

                    } else {
                        null
                    }

                storagePath?.let {
                    // Reached only with the permission granted, so setWallpaper stores the path
                    // but does not start the chooser again, which would lead back here.
                    setWallpaper(it)
                }

            }
            AppConfig.lastOpenTime =
                System.currentTimeMillis()
            AppConfig.openCount++
            scheduleGotoMain()
        }
    }

    public override fun onCreate(
        savedInstanceState: Bundle?
    ) {

        // On Android 8.0, a translucent or floating activity with a fixed orientation makes the
        // platform throw during creation. Clearing the orientation in the private mActivityInfo
        // before super.onCreate avoids this. A failed reflection is only logged.
        if (Build.VERSION.SDK_INT ==
            Build.VERSION_CODES.O && isWindowTranslucent()) {
            try {
                val activityInfoField =
                    Activity::class.java.getDeclaredField("mActivityInfo")
                activityInfoField.isAccessible =
                    true
                val activityInfo = activityInfoField[this] as ActivityInfo
                activityInfo.screenOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                activityInfoField.isAccessible =
                    false
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val aId = Settings.System.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val deviceId = "device_id=${aId}"

        // Permissions are requested only after consent is stored. Declining closes the screen
        // without saving anything, so the dialog appears again on the next launch.
        if (AppConfig.privacyAccepted) {
            checkPermissions()
        } else {

            val dialog =
                ConfirmDialog(this)
            dialog.titleText = getString(R.string.privacy_title)
            dialog.message = getString(R.string.privacy_message)
            dialog.confirmText = getString(R.string.privacy_agree)
            dialog.cancelText = getString(R.string.privacy_disagree)
            dialog.onConfirm = {
                dialog.dismiss()
                AppConfig.privacyAccepted = true
                checkPermissions()
            }


            dialog.onCancel = {
                dialog.dismiss()
                finish()
            }
            dialog.show()
        }
    }

    /**
     * launchTime is updated on every call, but dataInitStarted lets only the first call schedule
     * navigation.
     */
    fun initData() {
        AppConfig.launchTime =
            System.currentTimeMillis()
        if (!dataInitStarted) {
            dataInitStarted =
                true
            runOnUiThread {
                runDelayedInit()
            }
        }
    }

    /**
     * Runs after each permission result and after a return from settings. With nothing missing it
     * goes on to initData. Otherwise it stores a true flag under each missing permission name in
     * GENERIC_PREFERENCES and shows the guide dialog unless it is already visible.
     */
    fun onPermissionsChecked() {
        removeGrantedPermissions()

        if (pendingPermissions.size == 0) {
            initData()
        } else {
            for (s in pendingPermissions) {
                this.getSharedPreferences(
                    "GENERIC_PREFERENCES",
                    0
                ).edit().putBoolean(
                    s,
                    true
                ).apply()
            }

            if (!permissionDialog.isShowing) {

                // "去授权" opens this app's settings page and checks again on return; "取消" ends the app.
                permissionDialog.callbackA = {
                    needsRecheck = true
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                }
                permissionDialog.callbackB = { finish() }
                permissionDialog.show()
            }
        }
    }

    /**
     * Makes sure the WallpaperHolder singleton exists and resets its index to 0. The first run
     * time is recorded only once, since 0 means unset, and isNewDay is true when today differs
     * from that first day. Navigation is posted 20 ms later on the decor view rather than run
     * directly.
     */
    fun scheduleGotoMain() {
        if (WallpaperHolder.getInstance() == null) {
            WallpaperHolder.setInstance(WallpaperHolder())
        }
        WallpaperHolder.getInstance()!!.index =
            0
        if (AppConfig.firstRunTime == 0L) {
            AppConfig.firstRunTime =
                System.currentTimeMillis()
        }
        AppConfig.isNewDay =
            !AppUtils.isSameDay(
                AppConfig.firstRunTime,
                System.currentTimeMillis()
            )
        window.decorView.postDelayed({ gotoMain() }, 20)
    }

    /**
     * Keeps three preference values. A non-empty previous source moves to temp_wallpaper_src, and
     * the new path becomes both wallpaper_src and wallpaper_src_old. The chooser, preset to
     * GIFWallpaperService, opens with request code 101 only while PermissionChecker reports the
     * permission missing. A failure to start it is only logged.
     */
    fun setWallpaper(str: String) {
        val oh = WallpaperPrefs.getString(
            "wallpaper_src_old",
            ""
        )
        if ("" != oh) {
            WallpaperPrefs.putString(
                "temp_wallpaper_src",
                oh
            )
        }
        WallpaperPrefs.putString(
            "wallpaper_src",
            str
        )
        WallpaperPrefs.putString(
            "wallpaper_src_old",
            str
        )

        try {
            val wallpaperIntent = Intent(
                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
            )
            wallpaperIntent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(
                    this,
                    GIFWallpaperService::class.java
                )
            )
            if (!PermissionChecker.hasPermission(
                    this,
                    PermissionChecker.permission
                )
            ) {
                startActivityForResult(
                    wallpaperIntent,
                    101
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the internal Window style attributes and calls the hidden
     * ActivityInfo.isTranslucentOrFloating through reflection. Any failure, such as a missing
     * field or method, yields false.
     */
    private fun isWindowTranslucent(): Boolean {
        var isTranslucentOrFloating = false
        try {
            val windowAttrs = Class.forName(
                "com.android.internal.R\$styleable"
            )
                .getField("Window").get(null) as IntArray
            val typedArray =
                obtainStyledAttributes(windowAttrs)
            val method =
                ActivityInfo::class.java
                    .getMethod(
                        "isTranslucentOrFloating",
                        TypedArray::class.java
                    )
            method.isAccessible = true
            isTranslucentOrFloating = method.invoke(
                null,
                typedArray
            ) as Boolean
            method.isAccessible =
                false
            return isTranslucentOrFloating
        } catch (e: Exception) {
            e.printStackTrace()
            return isTranslucentOrFloating
        }

    }

    /**
     * Granted and denied both go through onPermissionsChecked, which reads the real grant state
     * again rather than relying on perms.
     */
    override fun onPermissionsGranted(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        onPermissionsChecked()
    }

    override fun onPermissionsDenied(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        onPermissionsChecked()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Rebuilds pendingPermissions in place, keeping only the entries whose check is not
     * PERMISSION_GRANTED. An empty result means every listed permission is granted.
     */
    fun removeGrantedPermissions() {
        val permissionsNew: MutableList<String> = ArrayList()
        for (p in pendingPermissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    p
                ) !=
                PackageManager.PERMISSION_GRANTED
            )
                permissionsNew.add(p)
        }
        pendingPermissions.clear()
        pendingPermissions.addAll(permissionsNew)
    }

    /**
     * Hands the result to AppUtils.handlePermissionResult, with this activity as the callback
     * receiver.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        (AppUtils::handlePermissionResult)
            .invoke(
                requestCode,
                permissions,
                grantResults,
                this
            )
    }

    /**
     * Only a return from the settings page opened by the guide dialog triggers a recheck. Other
     * resumes leave needsRecheck false and do nothing.
     */
    public override fun onResume() {
        super.onResume()
        if (needsRecheck) {
            needsRecheck =
                false
            onPermissionsChecked()
        }
    }

    /**
     * With every permission already granted it goes straight to initData. Otherwise it prunes the
     * list and, on Android 6.0 and later, requests only the missing ones and waits for the result.
     * Below 6.0 it continues to initData.
     */
    fun checkPermissions() {
        if (!AppUtils.hasPermissions(
                this,
                *pendingPermissions.toTypedArray()
            )) {
            removeGrantedPermissions()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    pendingPermissions.toTypedArray(),
                    permissionRequestCode
                )
                return
            }
        }
        initData()
    }

    /**
     * On Android 8.0 with a translucent window the request is dropped, because a fixed orientation
     * there throws. All other cases pass through unchanged.
     */
    override fun setRequestedOrientation(
        requestedOrientation: Int
    ) {
        if (Build.VERSION.SDK_INT ==
            Build.VERSION_CODES.O && isWindowTranslucent()) {
        } else {
            super.setRequestedOrientation(
                requestedOrientation
            )
        }
    }

}
