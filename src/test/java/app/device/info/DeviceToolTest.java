/*
 * Checks DeviceTool's id getters under Robolectric. The Android id comes from secure settings. The
 * IMEI comes from the telephony shadow, with the cached value used once the permission is denied.
 * The GAID comes from SharedPrefsStore, and the OAID from a content provider chosen by
 * Build.MANUFACTURER. setUp clears OaidHolder and GaidHolder so that no id held in memory by an
 * earlier test answers in place of the device or the store.
 */
package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Device ids answer from the device or from their cached value; the OAID vendor follows the maker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolTest {
    /** Plays the id service on a vivo phone. */
    public static class VivoIdProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query with a one-column cursor that holds a row only when the path ends in
         * /OAID; any other path gives an empty cursor.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            if (uri.getPath().endsWith("/OAID")) cursor.addRow(new Object[]{"vivo-oaid-1"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OaidHolder.oaid = null;
        GaidHolder.gaid = null;
    }

    @Test
    public void idsComeFromTheDeviceAndTheCache() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceTool.getAndroidId(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The two slots get different values so the choice between them is visible.
        shadowOf(tm).setImei(0, "862000000000005");
        shadowOf(tm).setImei(1, "862000000000002");
        assertEquals("862000000000002", DeviceTool.getImei(app));   // the smaller of two slots
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("862000000000002", DeviceTool.getImei(app));   // the phone refuses now: the cached one

        // GaidHolder was cleared in setUp, so storing the GAID under its preference key is enough
        // for getGaid to return it.
        SharedPrefsStore.instance.putPreference(app, "arrow_dvc_sp_key_gaid", "gaid-9");
        assertEquals("gaid-9", DeviceTool.getGaid(app));
    }

    @Test
    public void oaidComesFromTheVendorOfTheMaker() throws Exception {
        // MANUFACTURER is a static final field, so it is set by reflection. The provider is
        // registered under the authority the OAID lookup for that maker queries.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
        assertEquals("", DeviceTool.getOaid(app));   // nothing cached yet: the fetch runs in the background
        // The fetch keeps the id, then saves it.
        for (int i = 0; i < 100 && SharedPrefsStore.instance.getPreference(app, "arrow_dvc_sp_key_oaid", "").isEmpty(); i++) Thread.sleep(20);
        assertEquals("vivo-oaid-1", DeviceTool.getOaid(app));
        // Clearing the in-memory id before reading the preference shows the value was also
        // persisted.
        OaidHolder.oaid = null;
        assertEquals("vivo-oaid-1", SharedPrefsStore.instance.getPreference(app, "arrow_dvc_sp_key_oaid", ""));
    }
}
