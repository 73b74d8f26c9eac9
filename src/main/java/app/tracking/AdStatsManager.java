/*
 * Central analytics entry point: one eagerly created instance owns a thread pool that sends events
 * to StatsLib, so logging calls return without waiting. init must be called once with the
 * Application before any method that reads the application field. It records the session start,
 * queues the next-day-open check, and registers the launch tracker, the foreground timer and the
 * ad view reporter. Ad callbacks feed the log* methods, while onAdRevenue keeps a stored
 * rewarded-view count and price total. recordDepthAttr compares these against remotely configured
 * depth limits.
 */
package app.tracking;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnezo.stats.base.StatsLib;

import ad.event.Ad;
import app.device.info.DeviceTool;
import app.lifecycle.AdViewReporter;
import app.lifecycle.ForegroundCounter;
import app.lifecycle.LaunchSourceTracker;
import stats.core.StatsLogger;
import stats.core.StatsPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdStatsManager {
    public static AdStatsManager instance;
    public Application application;
    public ThreadPoolExecutor executor;
    public static AdStatsManager getInstance(){
        return instance;
    }

    static {
        instance = new AdStatsManager();
    }

    public AdStatsManager(){
        // The pool has five core threads, grows to ten only once the 1024-task queue is full, and
        // lets extra threads expire after 60 s idle. Beyond that limit, execute throws
        // RejectedExecutionException. trackForegroundDuration holds one thread for the whole
        // install day.
        executor = new ThreadPoolExecutor(5,10,60, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(1024));
    }

    /**
     * application is assigned first because registerLaunchTracker and the later steps read it. The
     * session start time is stored before any tracker is registered.
     */
    public void init(Application application){
        this.application = application;

        StatsPrefs.setLatestNewSessionStartTime(System.currentTimeMillis());

        logNextDayOpen(application);
        registerLaunchTracker();
        trackForegroundDuration(application);
        registerActivityCallbacks(application);
    }

    /**
     * Returns false instead of throwing on any failure. A null name is simply not contained in the
     * list.
     */
    public boolean isAdViewEvent(String name){
        boolean result = false;
        try {
            result = AdEventNames.adViewEventNames.contains(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The stored total is incremented before it is read, so the first rewarded view is passed as
     * count 1. The price comes from ad.extras.
     */
    public void onAdRevenue(HashMap<String,Object> extra, Ad ad){
        StatsPrefs.incrementTotalRvNum();
        recordDepthAttr(StatsPrefs.getTotalRvNum(),parseAdPrice(ad.extras));
    }

    /**
     * Returns 0 when the map is null, lacks "adsource_price", or holds a value that does not parse
     * as a double. "12.5" yields 12.5.
     */
    public final double parseAdPrice(Map<String,Object> extraInfo){
        double price = 0;
        try {
            price = Double.parseDouble(extraInfo.get("adsource_price").toString());
            return price;
        } catch (Exception ignore) {
        }
        return price;
    }

    /**
     * Each of these ad log methods queues the event and returns at once. The name is a fixed
     * prefix plus format, so format "rv" gives "arrow_ad_click_rv". StatsLib exceptions are caught
     * on the worker thread.
     */
    public void logAdClick(String format,HashMap<String,Object> map){
        executor.execute(()->{
            try {
                StatsLib.getInstance().logAFEvent("arrow_ad_click_"+format,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void logAdReward(HashMap<String,Object> map){
        executor.execute(()->{
            try {
                StatsLib.getInstance().logAFEvent("arrow_ad_reward",map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void logAdViewCall(String format, HashMap<String,Object> map){
        executor.execute(()->{
            try {
                StatsLib.getInstance().logAFEvent("arrow_ad_view_call_"+format,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void logAdCallViewFail(String format, HashMap<String,Object> map){
        executor.execute(()->{
            try {
               StatsLib.getInstance().logAFEvent("arrow_ad_call_view_fail_"+format,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void logAdView(String format, HashMap<String,Object> map){
        executor.execute(()->{
            try {
                StatsLib.getInstance().logAFEvent("arrow_ad_view_"+format,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void registerLaunchTracker(){
        // An empty launcher name means no tracker could ever match, so the open is reported as
        // "launcher" right away.
        String activityName = LaunchUtils.getLauncherActivityName(application);
        if(TextUtils.isEmpty(activityName)){
            LaunchSourceTracker.reportOpenSource("launcher");
            return;
        }else{
            application.registerActivityLifecycleCallbacks(new LaunchSourceTracker(activityName));
        }
    }

    public void logEvent(String name, HashMap<String,Object> extra){
        logEventDelayed(name,extra,0);
    }

    /**
     * The delay is a sleep on a pool thread, so a delayed event holds that thread for the whole
     * wait. Events on different threads are not ordered against each other.
     */
    public void logEventDelayed(String name, HashMap<String,Object> extra, long milliSeconds){
        executor.execute(()->{
            try {
                SystemClock.sleep(milliSeconds);
                StatsLib.getInstance().logAFEvent(name,extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs only on install day. It bumps that day's rewarded-view count and logs
     * "arrow_ad_view_rv_<n>" for n from 5 to 20 inclusive, so the 7th view logs arrow_ad_view_rv_7
     * and the 21st logs nothing.
     */
    public void logRewardedViewDepth(HashMap<String,Object> extras){
        try {
            if(!LaunchUtils.isInstalledToday(application)){
                return;
            }

            StatsPrefs.incrementInstallDayRvNum();
            int rvNum = StatsPrefs.getInstallDayRvNum();

            if(rvNum<5||rvNum>20){
            }else{
                logEvent("arrow_ad_view_rv_"+rvNum,extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as logRewardedViewDepth, with its own stored counter and the "arrow_ad_view_vd_"
     * prefix.
     */
    public void logVideoViewDepth(HashMap<String,Object> extras){
        try {
            if(!LaunchUtils.isInstalledToday(application)){
                return;
            }

            StatsPrefs.incrementInstallDayVdNum();
            int vdNum = StatsPrefs.getInstallDayVdNum();

            if(vdNum<5||vdNum>20){
            }else{
                logEvent("arrow_ad_view_vd_"+vdNum,extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored flag is set only by NextDayOpenCallback.onSuccess, so an unconfirmed send is
     * tried again by any later init on the day after install. The one-second sleep delays the send
     * on the pool thread.
     */
    public final void logNextDayOpen(Context context){
        executor.execute(()->{
            try {
                if(StatsPrefs.isLogNextDayOpenAf()){
                    return;
                }

                if(LaunchUtils.isInstalledYesterday(context)){
                    SystemClock.sleep(1000);
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("withdraw",StatsPrefs.isCashUser()?1:0);
                    StatsLib.getInstance().logAFEvent("arrow_next_day_open",extra,new NextDayOpenCallback(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Registers the shared AdViewReporter so each activity resume is checked for an ad activity.
     */
    public final void registerActivityCallbacks(Application application){
        AdViewReporter adViewReporter = AdViewReporter.getInstance();
        application.registerActivityLifecycleCallbacks(adViewReporter);
    }

    // Reports the depth event once the configured rewarded-view count reaches the average eCPM,
    // within the configured hours since install
    public final void recordDepthAttr(int rvNum,double revenue){
        // Each limit is 0 when the depth attribute lacks that key. A 0 hour or rv turns off its
        // early return below, and an ecpm of 0 makes the average test always pass.
        int hour = ArrowReflectionBridge.getDepthValue("hour");
        int rv = ArrowReflectionBridge.getDepthValue("rv");
        int ecpm = ArrowReflectionBridge.getDepthValue("ecpm");
        long installTime = DeviceTool.getFirstInstallTime(this.application);
        long currentTime = System.currentTimeMillis();
        // Converts milliseconds since first install to fractional hours, so 5,400,000 ms gives
        // 1.5.
        float hours = (currentTime - installTime)/(3600*1000f);

        StatsLogger.logDebug("depth_attr -> hour "+hour+" rv - "+rv+" ecpm - "+ecpm+" hours->"+hours);
        if(hour>0&&hours>hour){
            return;
        }
        if(rv>0&&rvNum>rv){
            return;
        }

        // The stored total grows only for views within both limits. Views past the rv count or the
        // hour limit add nothing.
        double ecpmTotal = StatsPrefs.getRvEcpmTotal()+revenue;
        StatsPrefs.setRvEcpmTotal(ecpmTotal);

        if(rvNum>0){
            StatsLogger.logDebug("arrow_attr_depth_rv -> avg "+ecpmTotal/rvNum+" rv count -> "+rvNum);
        }
        // Fires only on the view whose count equals rv exactly. With rv 10 and ecpm 50, the 10th
        // view with a total of 520 averages 52 and logs the event.
        if(rvNum==rv&&(ecpmTotal/rvNum)>=ecpm){
            ArrowReflectionBridge.logEvent("arrow_attr_depth_rv_10_ecpm_50",null);
        }
    }

    // Polls the resumed-activity count on install day and reports foreground session lengths
    public final void trackForegroundDuration(Application application){
        // Only install day is tracked. The counter is registered here, so an activity already
        // resumed before this call is never counted.
        if(!LaunchUtils.isInstalledToday(application)){
            return;
        }

        ForegroundCounter counter = new ForegroundCounter();
        application.registerActivityLifecycleCallbacks(counter);

        executor.execute(()->{
            try {
                // A stored value above one means the previous run ended mid-session. That length
                // is reported first, and the stored value is then cleared.
                long lastSessionTime = StatsPrefs.getInstallDaySessionLastTime();
                if(lastSessionTime>1){
                    HashMap<String,Object> extra = new HashMap<>();
                    extra.put("length",lastSessionTime);
                    StatsLib.getInstance().logAFEvent("arrow_user_foreground_duration",extra);
                }
                StatsPrefs.setInstallDaySessionLastTime(0);

                long sessionTime = 0;
                // inSession true means waiting for a resumed activity. Once one is seen, the flag
                // flips to counting and the loop sleeps one second before the first tick.
                boolean inSession = true;
                while(true){
                    if(inSession && counter.getResumedCount()>0){
                        inSession = false;
                        SystemClock.sleep(1000);
                        sessionTime = 0;
                        continue;
                    }
                    if(!inSession){
                        int resumedCount = counter.getResumedCount();
                        // A zero count is read again after half a second, so a pause followed at
                        // once by the next activity's resume is not taken as leaving the app.
                        if(resumedCount==0){
                            SystemClock.sleep(500);
                            resumedCount = counter.getResumedCount();
                        }
                        if(resumedCount>0){
                            // The first counted tick adds 1 second and later ticks add 5, matching
                            // the 5 s sleep per pass. Three ticks give 1, 6 and 11, and the stored
                            // day total grows the same way.
                            StatsPrefs.addInstallDaySessionTime(sessionTime==0  ? 1: 5);
                            sessionTime = sessionTime==0? 1:sessionTime+5;
                        }else{
                            inSession = true;
                            // Sessions of one second or less are not reported.
                            if(sessionTime>1){
                                HashMap<String,Object> extra = new HashMap<>();
                                extra.put("length",sessionTime);
                                StatsLib.getInstance().logAFEvent("arrow_user_foreground_duration",extra);
                            }
                            sessionTime = 0;
                        }
                        StatsPrefs.setInstallDaySessionLastTime(sessionTime);
                        // Milestones step through 1, 3, 5 and 10 minutes of total foreground time,
                        // each logged once as arrow_user_foreground_duration_<level>. Level 99
                        // matches no case and ends the chain, and at most one level advances per
                        // pass.
                        int level = StatsPrefs.getInstallDaySessionEventLevel();
                        long totalSessionTime = StatsPrefs.getInstallDaySessionTime();
                        switch (level){
                            case 1:
                                if(totalSessionTime>=60){
                                    StatsLib.getInstance().logAFEvent("arrow_user_foreground_duration_"+level,null);
                                    StatsPrefs.setInstallDaySessionEventLevel(3);
                                }
                                break;
                            case 3:
                                if(totalSessionTime>=3*60){
                                    StatsLib.getInstance().logAFEvent("arrow_user_foreground_duration_"+level,null);
                                    StatsPrefs.setInstallDaySessionEventLevel(5);
                                }
                                break;
                            case 5:
                                if(totalSessionTime>=5*60){
                                    StatsLib.getInstance().logAFEvent("arrow_user_foreground_duration_"+level,null);
                                    StatsPrefs.setInstallDaySessionEventLevel(10);
                                }
                                break;
                            case 10:
                                if(totalSessionTime>=10*60){
                                    StatsLib.getInstance().logAFEvent("arrow_user_foreground_duration_"+level,null);
                                    StatsPrefs.setInstallDaySessionEventLevel(99);
                                }
                                break;
                        }

                        // The loop, and the pool thread it holds, ends once the install day has
                        // passed. This is checked only while counting.
                        if(!LaunchUtils.isInstalledToday(application)){
                            break;
                        }
                    }
                    SystemClock.sleep(5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }
}
