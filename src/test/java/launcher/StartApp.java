package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedSystemClock;

import com.zalnezo.helper.ArrowSDK;

/**
 * Starts the app as Android's launcher would, under Robolectric: opens the manifest's MAIN/LAUNCHER
 * activity (with the extras open_source_type / open_target_type when given as system properties),
 * lets the main looper run, follows the activities the app starts, accepts the privacy dialog and
 * allows the permissions the app asks for as a user would, prints every screen reached with its
 * visible text and saves a PNG of the last one (target/start-screen.png, or -Dstart.png=FILE).
 * As on a device, the process is named after the app's package before the Application starts, and
 * SystemClock.sleep waits on a background thread (Robolectric's moves its clock instead), and a bind to a
 * service that no installed app holds fails (Robolectric's connects it with a null binder).
 * Not part of the test run: {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi", shadows = {StartApp.WaitingClock.class, StartApp.InstalledServices.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    // The largest number of screens followed, the launcher included.
    private static final int MAX_SCREENS = 10;
    // Static, so the bind shadow can read it; it is set before the app starts and before any bind.
    private static String installedPackage;

    @Test
    public void start() throws Exception {
        String process = manifestPackage();
        installedPackage = process;
        // Set before getApplication, which under LazyApplication is where the Application is
        // created.
        ArrowSDK.sCurrentProcess = process;
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(process);
        app.getApplicationInfo().processName = process;
        // Providers are started before the first activity, as on a device.
        startProviders(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Of the matching activities, only the first is launched.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL);
        if (found.isEmpty()) throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
        launch.setClassName(app, found.get(0).activityInfo.name);
        for (String extra : new String[] {"open_source_type", "open_target_type"}) {
            String value = System.getProperty(extra);
            // Parsed as int; a value that is not a number throws here.
            if (value != null && !value.isEmpty()) launch.putExtra(extra, Integer.parseInt(value));
        }

        Activity screen = open(launch);
        // Follows the activities the app starts until none is left or MAX_SCREENS (10) screens
        // have been shown.
        for (int i = 1; ; i++) {
            System.out.println("== screen " + i + ": " + screen.getClass().getName());
            // Only the launcher screen has its privacy dialog accepted.
            settle(screen, i == 1);
            print(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Started activities outside the app are printed and skipped, not opened.
            while (next != null && !inApp(app, next)) {
                System.out.println("   (outside the app: " + next + ")");
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null || i == MAX_SCREENS) break;
            screen = open(next);
        }
        savePng(screen);
    }

    /**
     * Android names the process after the manifest's package. The SDK reads that name from /proc (which
     * Robolectric lacks) once and keeps it in sCurrentProcess; WorkManager compares Application.getProcessName
     * with the application's processName.
     */
    private static String manifestPackage() throws Exception {
        Properties config = new Properties();
        // The build's test config names the merged manifest; without that resource, in is null and
        // load throws.
        try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest"))).getDocumentElement().getAttribute("package");
    }

    /** The app's clock as Robolectric keeps it, but a sleep waits as on a device instead of moving the clock on. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class WaitingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Android's bindService answers false where no installed app holds the service; here the app is the only one installed. */
    @Implements(Instrumentation.class)
    public static class InstalledServices extends ShadowInstrumentation {
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // When the service is not installed, super is never called, so no connection is made.
            return installed(intent) && super.bindService(intent, connection, flags);
        }

        @Override
        protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
            return installed(intent) && super.bindService(intent, flags, executor, connection);
        }

        private static boolean installed(Intent intent) {
            // Uses the explicit component's package, or the intent's package; an intent with
            // neither never matches.
            String holder = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            return installedPackage.equals(holder);
        }
    }

    /** Android creates the manifest's content providers as the process starts; Robolectric only on first use. */
    private static void startProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // providers is null when the manifest declares none.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
        }
    }

    private static boolean inApp(Application app, Intent intent) {
        // Intents without an explicit component count as outside the app.
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for up to 3 s of app time, acting as the user where the app waits for one. */
    private static void settle(Activity screen, boolean launcher) {
        ShadowActivity.PermissionsRequest answered = null;
        // 30 rounds of 100 ms, which is 3 s of app time.
        for (int t = 0; t < 30; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (launcher && dialog != null && dialog.isShowing()) {
                View accept = dialog.findViewById(screen.getResources().getIdentifier("dialog_confirm", "id", screen.getPackageName()));
                if (accept != null && accept.isShown()) {
                    System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()) + " -> taps " + ((TextView) accept).getText());
                    accept.performClick();
                }
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Remembers the last request, so the same request is not answered again on every
            // round.
            if (asked != null && asked != answered) {
                answered = asked;
                System.out.println("   permissions asked, allowed: " + String.join(", ", asked.requestedPermissions));
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                // every permission is reported as granted.
                int[] granted = new int[asked.requestedPermissions.length];
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            // Stops early once the screen has finished and already started the next one.
            if (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) break;
        }
    }

    private static void print(Activity screen) {
        System.out.println("   " + texts(screen.getWindow().getDecorView()) + (screen.isFinishing() ? "   (finished)" : ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
    }

    private static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped along with everything under it.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and newlines flattened, so each screen prints on a single
            // line.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void savePng(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // An unmeasured decor view falls back to the display: w360dp-h800dp at xhdpi is 720 by
        // 1600 pixels.
        int width = root.getWidth() > 0 ? root.getWidth() : screen.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.png", "target/start-screen.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved: " + file.getAbsolutePath());
    }
}
