/*
 * Runs a splash screen that requests several ad slots at once and reveals at most one of them.
 * setLoadListener starts it: it inflates the splash view, schedules a timeout and a later
 * fallback, then loads every slot into its own FrameLayout in the shared container. An ad from the
 * first slot's source may reveal the splash as soon as its view arrives; otherwise the timeout
 * picks the first ready slot. finish ends the flow once: when the revealed slot reports onLoaded,
 * when nothing is ready at the timeout, or when the fallback fires.
 */
package app.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pets.vacation.android.R;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import ad.event.Ad;
import app.ads.core.AdLogger;

import java.util.ArrayList;
import java.util.List;

public class SplashAdController extends SplashAdSlot {
    public List<SplashAdSlot> adSlots = new ArrayList<>();
    /**
     * Set in setLoadListener, which also schedules the tasks and wires the slot callbacks that
     * lead to finish.
     */
    public AdLoadListener closeCallback;
    public ViewGroup adContainer;
    /**
     * Source of the first slot; only ads from this source can reveal the splash before the
     * timeout.
     */
    public String sourceName;
    public boolean splashShown = false;
    /**
     * Source of the revealed slot; onLoaded finishes only for an ad with this source.
     */
    public String shownSource = "";
    /**
     * Once true, late onShowView calls are ignored and tryShowSplash may finish with no slot
     * revealed.
     */
    public boolean timeoutReached = false;
    /**
     * Created on the constructing thread, so the posted tasks run on that thread's looper.
     */
    public Handler handler = new Handler();
    
    /**
     * Guards finish so the close and load callbacks fire only once.
     */
    public boolean finished = false;
    
    public SplashAdController(Activity context, List<app.ads.splash.SplashAdSlot> adSlots, AdEventListener adEventListener) {
        super(context, null);
        this.listener = adEventListener;
        this.adSlots = adSlots;
        sourceName = getFirstSlot().adUnit.source;
    }
    
    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.closeCallback = listener;
        ensureSplashView();
        adContainer = view.findViewById(R.id.ad_container);
        
        // The timeout is the larger of 5000 ms and the first slot's configured value: 3000 gives
        // 5000, and 8000 gives 8000 with the fallback at 13000.
        int t = getFirstSlot().adUnit.timeout;
        int timeout = 5000;
        if (t > timeout) {
            timeout = t;
        }
        handler.postDelayed(timeoutTask, timeout);
        // The fallback runs five seconds after the timeout and ends the flow if nothing else has.
        handler.postDelayed(fallbackTask, timeout + 5000);
        
        for (app.ads.splash.SplashAdSlot baseSlot : adSlots) {
            if (this.listener != null) {
                this.listener.onAdShowCall(baseSlot.ad);
            }
            
            // Each slot gets its own full-size FrameLayout, stacked in adContainer.
            FrameLayout container = new FrameLayout(activity);
            adContainer.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            baseSlot.loadInto(new ViewAdListener() {
                @Override
                public void onClosed(Ad ad) {
                    if (SplashAdController.this.listener != null) {
                        SplashAdController.this.listener.onAdShow(ad);
                        SplashAdController.this.listener.onAdShowSuccess(ad);
                    }
                }
                
                @Override
                public void onShowView(ViewGroup container, Ad ad) {
                    AdLogger.logInfo("onAdLoaded -- > " + ad.source);
                    // A view that arrives after the timeout is neither revealed nor hidden, and no
                    // onAdRequestOK is reported for it.
                    if (timeoutReached)
                        return;
                    
                    
                    // Only an ad from sourceName can trigger the reveal here; for any other ad, or
                    // any ad after a reveal, the reported container is made invisible.
                    if (!splashShown && TextUtils.equals(ad.source.toString(), sourceName)) {
                        tryShowSplash();
                    } else {
                        container.setVisibility(View.INVISIBLE);
                    }
                    
                    if (SplashAdController.this.listener != null) {
                        SplashAdController.this.listener.onAdRequestOK(ad);
                    }
                    
                }
                
                @Override
                public void onError(Ad ad, String desc) {
                    AdLogger.logInfo(ad.source + " onAdError -- > " + desc);
                    // The error text is stored on the ad under the key desc before the failure is
                    // reported.
                    ad.putExtra("desc", desc);
                    if (SplashAdController.this.listener != null) {
                        SplashAdController.this.listener.onAdRequestFailed(ad);
                    }
                    
                }
                
                @Override
                public void onLoaded(Ad ad) {
                    AdLogger.logInfo(ad.source + " onAdPass -- > ");
                    
                    // Only the revealed slot's completion ends the flow; onLoaded from other
                    // sources is ignored.
                    if (TextUtils.equals(shownSource, ad.source.toString())) {
                        finish(ad);
                    }
                    
                }
                
                @Override
                public void onShown(Ad ad) {
                    if (SplashAdController.this.listener != null) {
                        SplashAdController.this.listener.onClick(ad);
                    }
                }
                
            }, container);
            
            if (this.listener != null) {
                this.listener.onAdRequest(baseSlot.ad);
            }
            
            
        }
    }
    
    @Override
    public void release() {
        super.release();
        if (adSlots != null) {
            for (app.ads.splash.SplashAdSlot slot : adSlots) {
                slot.release();
            }
        }
        
        // With the container gone, later tryShowSplash calls return at once.
        adContainer = null;
    }
    
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The flag is set first so tryShowSplash can finish right away if no slot is ready.
            timeoutReached = true;
            tryShowSplash();
        }
    };
    
    public Runnable fallbackTask = new Runnable() {
        @Override
        public void run() {
            Ad ad;
            // The first slot's ad when there are slots; otherwise a placeholder with fixed field
            // values is built.
            if (!adSlots.isEmpty()) {
                ad = findPrimaryAd();
            } else {
                ad = new Ad("unknown", "1234565", AdType.UNKNOWN, AdsSource.SOURCE_UNKONWN);
            }
            finish(ad);
        }
    };
    
    public final Ad findPrimaryAd() {
        // Falls back to a placeholder splash Ad when there are no slots.
        if (adSlots.isEmpty()) {
            return new Ad("unknown", "unknown", AdType.SPLASH, AdsSource.SOURCE_UNKONWN);
        }
        return adSlots.get(0).ad;
    }
    
    public final SplashAdSlot getFirstSlot() {
        if (adSlots != null && !adSlots.isEmpty()) {
            return adSlots.get(0);
        }
        return null;
    }
    
    public final void finish(Ad ad) {
        // Repeat calls, such as the fallback after onLoaded has already finished, return here.
        if (finished)
            return;
        finished = true;
        // Expects both listener and closeCallback to be set.
        listener.onAdClose(ad);
        closeCallback.onLoaded(ad);
        handler.removeCallbacks(fallbackTask);
    }
    
    public final void ensureSplashView() {
        // Inflated only once; index 0 puts it beneath the activity's existing content until
        // tryShowSplash brings it to the front.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.ads_splash_layout, null);
            ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
    
    /**
     * Synchronized so two concurrent callers cannot both reveal a slot.
     */
    public final synchronized void tryShowSplash() {
        if (splashShown || adContainer == null) {
            return;
        }
        // The first ready slot with a container view is revealed and every other slot in this pass
        // is released, so a pass in which none is ready releases them all.
        for (app.ads.splash.SplashAdSlot slot : adSlots) {
            if (!splashShown && slot.isReady() && slot.getContainerView() != null) {
                handler.removeCallbacks(timeoutTask);
                splashShown = true;
                shownSource = slot.adUnit.source;
                AdLogger.logInfo("splash show source -> " + shownSource);
                slot.getContainerView().setVisibility(View.VISIBLE);
                view.bringToFront();
            } else {
                slot.release();
            }
        }
        // If the timeout has passed and nothing was revealed, the flow ends with the first slot's
        // ad.
        if (!splashShown && timeoutReached) {
            finish(findPrimaryAd());
        }
    }
}
