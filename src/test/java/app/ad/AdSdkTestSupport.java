package app.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.zalnezo.ad.db.db.ArrowADDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import ads.dao.AdDao;
import app.util.Preferences;
import device.advertising.ActivityTracker;

/** What AdSdkManager.init sets up for the ad SDK (context, preferences, a fresh database), and the server settings pointed at a stand-in. */
public final class AdSdkTestSupport {
    private AdSdkTestSupport() {
    }

    public static Application setUp(AdServerStandIn server) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().context = app;
        Preferences.init(app);
        // Dropping the singleton makes the next getInstance build a database for this test's
        // application.
        ArrowADDatabase.instance = null;
        msaIdServiceAnswersNothing(app);
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The client appends its paths to this base, e.g. url("/v") + "/v2/ad/app" reaches the
        // "/v/v2/ad/app" answer.
        meta.putString("com.zalnezo.ARROW_API_URL", server.url("/v"));
        return app;
    }

    /**
     * The ad SDK's OAID lookup binds the MSA id service (the default for this device's maker): it gets a plain binder
     * that answers nothing, as no such service runs here (Robolectric would otherwise hand it null).
     */
    public static void msaIdServiceAnswersNothing(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.mdid.msa", "com.mdid.msa.service.MsaIdService"), new Binder());
    }

    static AdDao dao() {
        return ArrowADDatabase.getInstance(ActivityTracker.getInstance().context).getAdDao();
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    static <T> T offMain(Callable<T> work) throws Exception {
        // get() rethrows a failed query as an ExecutionException, so the test fails with the
        // query's cause.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms gives 10 s. The real sleep lets the HTTP and database threads
        // progress between looper idles.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle and check, so that a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
