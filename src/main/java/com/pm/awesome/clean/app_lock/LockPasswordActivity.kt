/*
 * Runs a four-digit keypad whose meaning depends on the mode. loadIntent decides whether a code
 * sets a new password, typed twice and compared, or is checked against the lock manager's saved
 * one. It also clears all entry state. Every full code goes to onPasswordTyped, and a pass goes to
 * onPassed, which acts on the mode. Wrong codes are counted, and at the configured limit they can
 * trigger a front-camera photo with no preview. Swiping away and the back key both go through
 * leave.
 */
package com.pm.awesome.clean.app_lock

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.lock.AppLockManager
import com.pm.awesome.clean.notification.NtfService
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.widget.SwipeBackLayout
import java.io.File

/**
 * The app lock's password screen. Extras: "mode" 0 sets a password or unlocks a locked app, 2 turns
 * the app lock on or off, 4 turns intruder capture on or off; "pkg" is the locked app in the
 * foreground; "unlock_package" is the locked app to let in once a new password is set (after the
 * security question).
 */
class LockPasswordActivity : BaseActivity() {

    companion object {
        /**
         * Input stops taking digits at this length, and the display always shows this many marks.
         */
        private const val PASSWORD_LENGTH = 4
        /**
         * Lets onRequestPermissionsResult tell this camera request apart from any other.
         */
        private const val CAMERA_REQUEST_CODE = 4001
    }

    private val swipeLayout by lazy { findViewById<SwipeBackLayout>(R.id.swipe_layout) }
    private val appIconView by lazy { findViewById<ImageView>(R.id.iv_app_icon) }
    private val appNameView by lazy { findViewById<TextView>(R.id.tv_app_name) }
    private val tipView by lazy { findViewById<TextView>(R.id.tv_tip) }
    private val passwordView by lazy { findViewById<TextView>(R.id.tv_password) }
    private val forgetView by lazy { findViewById<TextView>(R.id.tv_forget_password) }

    private var mode = 0
    private var lockedPackage = ""
    private var unlockPackage = ""

    // true: a new password is typed twice; false: the saved password is checked
    private var setting = false
    /**
     * Holds the first of the two entries while a password is being set. Empty means the next code
     * is the first entry.
     */
    private var firstInput = ""
    /**
     * Never longer than PASSWORD_LENGTH, because onDigit empties it as soon as it reaches that
     * length.
     */
    private val input = StringBuilder()
    /**
     * Wrong codes since the last reset. It returns to zero at the limit, so one capture can follow
     * each full run of misses.
     */
    private var errorCount = 0

    override fun getLayoutId(): Int = R.layout.activity_lock_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val keys = intArrayOf(
            R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
            R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9
        )
        // Each digit is the button's index in keys, so the ids must stay in 0 to 9 order.
        keys.forEachIndexed { digit, id -> findViewById<View>(id).setOnClickListener { onDigit(digit) } }
        findViewById<View>(R.id.btn_delete).setOnClickListener { onDelete() }
        forgetView.setOnClickListener { onForgetClick() }
        // A finished swipe counts as leaving without a password, just like back.
        swipeLayout.onUnlockFinish = { leave() }
        loadIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clears any entry in progress and redraws the screen.
        loadIntent()
    }

    private fun loadIntent() {
        mode = intent.getIntExtra("mode", 0)
        lockedPackage = intent.getStringExtra("pkg").orEmpty()
        unlockPackage = intent.getStringExtra("unlock_package").orEmpty()
        val manager = AppLockManager.getInstance(this)
        // A locked app is unlocked with the saved password; otherwise mode 0 sets a new password.
        // The switch modes check the saved password, or set the first one.
        setting = if (mode == 0) lockedPackage.isEmpty() || manager.password.isEmpty() else manager.password.isEmpty()
        // Clears the entry state so nothing is left over from an earlier request.
        firstInput = ""
        input.setLength(0)
        errorCount = 0
        // Moves the layout back into place after any offset left by an earlier swipe.
        swipeLayout.translationX = 0f
        // If no package is given, or the manager cannot find it, the screen shows this app's own
        // icon and the locker name.
        val app = if (lockedPackage.isNotEmpty()) manager.findAppInfo(lockedPackage) else null
        appIconView.setImageDrawable(app?.icon ?: applicationInfo.loadIcon(packageManager))
        appNameView.text = app?.appName ?: getString(R.string.app_locker)
        // The security question can only reset a password when one was saved
        forgetView.visibility = if (!setting && AppConfig.securityAnswer.isNotEmpty()) View.VISIBLE else View.GONE
        showTip()
        showInput()
    }

    private fun showTip() {
        tipView.text = getString(
            when {
                !setting -> R.string.lock_input_password
                firstInput.isEmpty() -> R.string.lock_set_password
                else -> R.string.lock_confirm_password
            }
        )
    }

    private fun showInput() {
        // For example, two typed digits show two filled marks followed by two hollow ones.
        passwordView.text = "●".repeat(input.length) + "○".repeat(PASSWORD_LENGTH - input.length)
    }

    private fun onDigit(digit: Int) {
        // Extra taps after the fourth digit are ignored until the code has been handled.
        if (input.length >= PASSWORD_LENGTH) return
        input.append(digit)
        showInput()
        if (input.length == PASSWORD_LENGTH) {
            val typed = input.toString()
            // Emptied before handling, so a code that leads to another round, such as confirming
            // or retrying, starts from empty slots.
            input.setLength(0)
            onPasswordTyped(typed)
            showInput()
        }
    }

    private fun onDelete() {
        if (input.isNotEmpty()) {
            input.setLength(input.length - 1)
            showInput()
        }
    }

    private fun onPasswordTyped(typed: String) {
        val manager = AppLockManager.getInstance(this)
        if (setting) {
            // On the first entry the code is stored and the tip changes to ask for confirmation.
            if (firstInput.isEmpty()) {
                firstInput = typed
                showTip()
                return
            }
            if (typed != firstInput) {
                AppUtils.showToast(this, getString(R.string.lock_password_not_same))
                // A mismatch restarts the whole pair, so the user types the new code twice again.
                firstInput = ""
                showTip()
                return
            }
            // Read before the assignment, to tell whether this is the first password ever saved.
            val firstPassword = manager.password.isEmpty()
            manager.password = typed
            // Setting up the lock for the first time turns it on
            if (firstPassword && mode == 0) {
                AppConfig.appLockEnabled = true
            }
            AppUtils.showToast(this, getString(R.string.lock_password_saved))
            onPassed()
        } else if (typed == manager.password) {
            onPassed()
        } else {
            AppUtils.showToast(this, getString(R.string.lock_password_wrong))
            // For example, with a limit of 3, the third and sixth wrong codes each reach the check
            // below, because the count restarts at zero.
            errorCount++
            if (errorCount >= AppConfig.canErrorCount) {
                errorCount = 0
                // A photo is taken only when capture is switched on, and captureIntruder also
                // checks for camera permission.
                if (AppConfig.isCaptureIntruderOn()) {
                    captureIntruder()
                }
            }
        }
    }

    private fun onPassed() {
        when (mode) {
            2 -> {
                // Flips the lock between on and off, and the toast names the new state.
                AppConfig.appLockEnabled = !AppConfig.appLockEnabled
                AppUtils.showToast(
                    this,
                    getString(if (AppConfig.appLockEnabled) R.string.app_lock_opened else R.string.app_lock_closed)
                )
                finish()
            }
            // Mode 4 may leave the screen open while it waits for a permission answer.
            4 -> switchCapture()
            else -> {
                // The app waiting after a password reset takes precedence over the locked app in
                // the foreground.
                val target = unlockPackage.ifEmpty { lockedPackage }
                // A target package p is added to the NtfService set as the entry UNLOCKED:p.
                if (target.isNotEmpty()) {
                    // NtfService lets the app in without asking again until another app comes up
                    NtfService.recentPackages.add("UNLOCKED:$target")
                } else {
                    // Password set from the guide or after the security question: show the
                    // locker settings (brought back to the front if already open)
                    val intent = Intent(this, LockerSettingsActivity::class.java)
                    // CLEAR_TOP together with SINGLE_TOP brings an already open settings screen
                    // forward and removes the screens above it, instead of opening a second copy.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                    startActivity(intent)
                }
                // Closes the screen on both branches.
                finish()
            }
        }
    }

    private fun switchCapture() {
        // Turning capture off needs no permission. Turning it on needs the camera, which is asked
        // for only if it is not yet granted, and the answer arrives in onRequestPermissionsResult.
        if (AppConfig.isCaptureIntruderOn()) {
            AppConfig.captureIntruderOn = false
            finish()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            AppConfig.captureIntruderOn = true
            finish()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty result, which the platform gives when the request is interrupted, counts as
            // a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppConfig.captureIntruderOn = true
            } else {
                AppUtils.showToast(this, getString(R.string.need_camera_permission))
            }
            // The screen closes whether the permission was granted or not.
            finish()
        }
    }

    /** Takes a photo with the front camera, without a preview, into the intruder folder. */
    private fun captureIntruder() {
        // Without camera permission no photo is taken and no prompt is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Read here for use inside the picture callback that runs later.
        val appName = appNameView.text.toString()
        var camera: Camera? = null
        try {
            val info = Camera.CameraInfo()
            // getCameraInfo fills info in place for each id in turn, and the first front-facing
            // camera wins. A device without a front camera takes no photo.
            val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
                Camera.getCameraInfo(it, info)
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            } ?: return
            camera = Camera.open(cameraId)
            // The Camera API needs a preview target before startPreview and takePicture. An
            // unattached SurfaceTexture provides one, so nothing is drawn on screen.
            camera.setPreviewTexture(SurfaceTexture(0))
            camera.startPreview()
            // On success the callback releases the camera. The catch below releases it only when a
            // step before that threw.
            camera.takePicture(null, null) { data, cam ->
                cam.release()
                if (data != null) {
                    saveIntruderPhoto(appName, data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            camera?.release()
        }
    }

    /** Saves the photo as "<app name in URL-safe Base64>_<time>.jpg", the name IntruderAdapter reads. */
    private fun saveIntruderPhoto(appName: String, data: ByteArray) {
        try {
            val dir = AppLockManager.getInstance(this).intruderDir
            // Creates the folder on first use. A write failure ends in the catch, and no photo is
            // saved.
            dir.mkdirs()
            // URL-safe, unpadded, unwrapped Base64 leaves no slash, no padding and no line break,
            // so the encoded name fits in a file name.
            val name = Base64.encodeToString(
                appName.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            )
            // The millisecond suffix keeps the names of photos for the same app apart.
            File(dir, "${name}_${System.currentTimeMillis()}.jpg").writeBytes(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onForgetClick() {
        // Request type 1 and the locked package are passed to the security question screen, and
        // this screen closes.
        SecurityQuestionActivity.start(this, 1, lockedPackage)
        finish()
    }

    /** Leaves without the password: a locked app is replaced by the home screen. */
    private fun leave() {
        val target = unlockPackage.ifEmpty { lockedPackage }
        // Only an unlock request for a package sends the user away from that app. The other
        // requests simply close the screen.
        if (mode == 0 && target.isNotEmpty()) {
            AppLockManager.getInstance(this).leaveLockedApp(target)
        }
        finish()
    }

    override fun onBackPressed() {
        // Pressing back does the same as a finished swipe.
        leave()
    }
}
