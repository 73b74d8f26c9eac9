/*
 * Tests DownloadService's download of an APK from the local server's /files/ path. setUp publishes
 * 20,000 reproducible bytes, removes any file left in the service's download folder, and makes
 * external storage and the FileProvider roots agree with that folder. start sends ACTION_START
 * with a FileInfo and runs the service, and a test then waits for either the installer intent or
 * the failure toast. Resuming is checked through the Range header the server logged and through
 * the ThreadDao rows, which must be gone once the download is done.
 */
package com.bravonor.game.adsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.bravonor.KjTestBase;
import com.bravonor.adsdk.bean.ThreadInfo;
import com.bravonor.adsdk.d.ThreadDao;
import com.bravonor.game.adsdk.bean.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/** Job: an own "download app" ad's APK is downloaded by DownloadService from the server, resumably, then handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends KjTestBase {
    final byte[] apk = new byte[20000];
    File file;
    String url;

    @Before
    public void setUp() {
        // A fixed seed gives the same bytes on every run, so the downloaded file can be compared
        // whole.
        new Random(1).nextBytes(apk);
        url = server.file("game.apk", apk);
        file = new File(DownloadService.downloadDir, "game.apk");
        file.delete();   // the folder outlives each test
        // DownloadService fixed its folder on external storage when first loaded, and FileProvider keeps the roots
        // it resolved first: both are made to agree with this test's external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File(DownloadService.downloadDir).getParentFile().toPath());
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The download folder is on external storage, so both storage permissions are granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    Intent start() {
        Intent intent = new Intent(app, DownloadService.class).setAction("ACTION_START")
                .putExtra("fileInfo", new FileInfo(7, url, "game", 0L, 0L, "com.example.game"));
        // Runs onStartCommand once, with start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    void assertInstallAsked() throws Exception {
        // Polls until some activity start has been recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // No thread row is left for the url once the file is complete.
        assertTrue(new ThreadDao(app).queryByUrl(url).isEmpty());
    }

    @Test
    public void downloadsTheApkAndAsksToInstallIt() throws Exception {
        start();
        assertInstallAsked();
        // A fresh download asks for bytes 0 to 20000, the full length.
        assertEquals("bytes=0-20000", server.ranges.get(0));
    }

    @Test
    public void resumesFromTheStoredThreadRow() throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The first 8000 bytes are on disk, matching the finished value of the row stored
            // next.
            out.write(apk, 0, 8000);
        }
        // The row says 8000 of 20000 bytes are done for this url, so the service must ask from
        // 8000.
        new ThreadDao(app).insert(new ThreadInfo(0, url, 0, apk.length, 8000, 0));
        start();
        assertInstallAsked();
        // The server then answers 206 with the remaining 12000 bytes.
        assertEquals("bytes=8000-20000", server.ranges.get(0));
    }

    @Test
    public void aServerThatIgnoresTheRangeEndsTheDownloadAsFailed() throws Exception {
        // The server answers 200 with the whole file, even though a Range header was sent.
        server.ignoresRanges = true;
        start();
        waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Notification failed = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("下载失败", failed.extras.getString(Notification.EXTRA_TEXT));
        // The static downloading flag is cleared after the failure, and no installer is started.
        assertFalse(DownloadService.downloading);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
