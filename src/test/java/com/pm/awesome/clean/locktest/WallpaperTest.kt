/*
 * Writes a 40 by 60 red PNG into the app's files, stores its path under both wallpaper keys, then
 * builds the wallpaper service and its engine by hand. After giving the engine an empty wrapper in
 * place of the system attach, it makes the engine visible, idles the main looper, and checks the
 * loaded path, the bitmap size and the screen rect.
 */
package com.pm.awesome.clean.locktest

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.service.wallpaper.WallpaperService
import com.pm.awesome.clean.utils.WallpaperPrefs
import com.pm.awesome.clean.wallpaper.GIFWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The live wallpaper: its engine loads the stored image when shown. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @Test
    fun theInstalledWallpaperEngineLoadsTheStoredImageWhenShown() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "wallpaper.png")
        file.outputStream().use {
            // Width and height differ, so a swapped or rescaled bitmap would show in the asserts.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // As the picker flow stores it (SplashActivity.setWallpaper writes both keys).
        WallpaperPrefs.putString("wallpaper_src", file.path)
        WallpaperPrefs.putString("wallpaper_src_old", file.path)

        // create() runs onCreate before the engine is requested.
        val service = Robolectric.buildService(GIFWallpaperService::class.java).create().get()
        val engine = service.onCreateEngine() as GIFWallpaperService.GifEngine
        // The system's attach fails here (Robolectric's ShadowWallpaperManager needs a class
        // android-all 35 lacks); an empty engine wrapper reports "not a preview", as when installed.
        val wrapperClass = Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper")
        // Unsafe.allocateInstance creates the wrapper without calling any constructor, so every
        // field keeps its default value.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
        // mIWallpaperEngine is a private field of WallpaperService.Engine; setting it by
        // reflection ties the test to that name.
        WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }.set(engine, wrapper)

        engine.onVisibilityChanged(true)
        // Idles 200 ms so the image load triggered by visibility can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(file.path, engine.imagePath)
        assertEquals(40, engine.wallpaperBitmap.width)
        assertEquals(60, engine.wallpaperBitmap.height)
        val dm = app.resources.displayMetrics
        // The rect spans the display width, and the display height plus the status bar and
        // navigation bar heights the service reports.
        assertEquals(Rect(0, 0, dm.widthPixels, dm.heightPixels + service.statusBarHeight + service.navigationBarHeight), engine.screenRect)
    }
}
