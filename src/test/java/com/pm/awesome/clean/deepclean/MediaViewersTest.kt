/*
 * Robolectric tests of ImageViewActivity and VideoViewActivity. screen starts a plain host
 * Activity and lets the launch lambda call the viewer's start method. It then builds the viewer
 * from the intent the host recorded, passing that same intent. check taps save and requires a
 * byte-equal copy in the given public folder. It then taps delete and requires the source file
 * gone, the copy kept and the viewer finishing.
 */
package com.pm.awesome.clean.deepclean

import android.app.Activity
import android.os.Environment
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ImageViewActivity
import com.pm.awesome.clean.activity.VideoViewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The one-file viewers: "save to album" copies into Pictures or Movies, delete removes the file. */
@RunWith(RobolectricTestRunner::class)
class MediaViewersTest {

    /** Opens the screen [launch] starts from a host screen, as Android would. */
    private fun screen(launch: (Activity) -> Unit): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(host)
        // !! fails at once if the launch lambda started nothing.
        val intent = shadowOf(host).nextStartedActivity!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun check(media: File, album: String, launch: (Activity) -> Unit) {
        val screen = screen(launch)

        tap(screen.view(R.id.iv_save_to_album))
        // The copy keeps the source's file name, e.g. e1.png under the Pictures folder.
        val saved = File(Environment.getExternalStoragePublicDirectory(album), media.name)
        assertArrayEquals(media.readBytes(), saved.readBytes())

        tap(screen.view(R.id.tv_delete))
        assertFalse(media.exists())
        // Delete removes only the source file; the album copy must remain.
        assertTrue(saved.exists())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun imageViewerSavesToPicturesAndDeletes() {
        // Fills the 500 bytes with it.toByte(), wrapping back to 0 after 255, so a truncated or
        // zero-filled copy would fail the byte comparison.
        val image = file("Pictures/emoji/e1.png", 500).apply { writeBytes(ByteArray(500) { it.toByte() }) }
        check(image, Environment.DIRECTORY_PICTURES) { ImageViewActivity.start(it, "表情包", image.absolutePath) }
    }

    @Test
    fun videoViewerSavesToMoviesAndDeletes() {
        // (it * 7).toByte() gives a second pattern, 0, 7, 14 and so on, wrapping at 256.
        val video = file("DCIM/Video/v1.mp4", 900).apply { writeBytes(ByteArray(900) { (it * 7).toByte() }) }
        check(video, Environment.DIRECTORY_MOVIES) { VideoViewActivity.launch(it, "视频", video.absolutePath) }
    }

    @Test
    fun aViewerOfAMissingFileCloses() {
        // Both viewers get paths of files that do not exist and must already be finishing when
        // setup returns.
        for (launch in listOf<(Activity) -> Unit>({ ImageViewActivity.start(it, "图片", "/sdcard/none.jpg") },
                { VideoViewActivity.launch(it, "视频", "/sdcard/none.mp4") })) {
            assertTrue(screen(launch).isFinishing)
        }
    }
}
