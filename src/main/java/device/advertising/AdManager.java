/*
 * Singleton that fetches ad configuration from a server, flattens it into AdSourceEntity rows
 * through AdDao, and tracks show counts and polling positions. initAdData calls requestAppAds when
 * no segment URL is stored, otherwise requestSegment. requestSegment skips the network while the
 * stored valid time has not passed and hands a successful body to saveSegment. saveSegment walks
 * main and backup placements through collectAdItems and buildAdRecord, replaces every stored
 * source row and saves the new expiry. requestAd serves custom ad info from the database when an
 * unexpired entry exists, otherwise fetches and stores it, and posts every result to the
 * main-looper handler.
 */
package device.advertising;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalnezo.ad.db.db.ArrowADDatabase;
import com.google.gson.Gson;

import app.log.ArrowLogger;
import app.callback.ResultCallback;
import app.util.Preferences;
import app.util.Hashing;
import ads.dao.AdDao;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdPollingInfo;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;
import ads.model.AdConfigData;
import ads.model.AdConfigData.AdPlacement;
import ads.model.AdConfigData.AdSource;
import ads.model.AdCustomAdInfoData;
import app.ad.callback.AdEventReporter;
import app.ad.callback.AppInitCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AdManager {

    /**
     * Guards requestSegment against overlapping requests. It is set before the request and cleared
     * by the response callbacks or by timeoutTask.
     */
    public boolean requesting = false;
    /**
     * Main-looper handler used both to deliver requestAd results and to run timeoutTask.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fallback that clears requesting 30 seconds after each requestSegment call that passes its
     * guards, so a request that never calls back cannot block later refreshes.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            requesting = false;
        }
    };

    /**
     * The single instance is created when AdManagerHolder is first loaded, which happens on the
     * first call here.
     */
    public static AdManager getInstance() {
        return AdManagerHolder.instance;
    }

    public static class AdManagerHolder {
        public static AdManager instance = new AdManager();
    }

    ///////////////////// Managers /////////////////////////////////////
    public AdDao getDao() {
        // Each call fetches the DAO through the Context held by ActivityTracker, so that context
        // must be set before any database work.
        return ArrowADDatabase.getInstance(ActivityTracker.getInstance().context).getAdDao();
    }

    public Handler getHandler(){
        return handler;
    }

    ////////////////// UUID /////////////////////////////////////

    public void setUuid(String uuidStr) {
        // Null or empty ids are stored as an empty string, which is also what getUuid returns when
        // nothing was ever stored.
        if (TextUtils.isEmpty(uuidStr)) {
            uuidStr = "";
        }
        Preferences.getInstance().putString("arrow_uuid", uuidStr);
    }

    public String getUuid() {
        return Preferences.getInstance().getString("arrow_uuid", "");
    }

    //////////////// platform info ///////////////////////////////

    public void initAdData() {
        // With no stored segment URL the app-level ad request runs instead; otherwise the segment
        // request decides whether a fetch is needed.
        String segmentUrl = Preferences.getInstance().getString("arrow_ad_url_segment", "");
        if (TextUtils.isEmpty(segmentUrl)) {
            ArrowLogger.error("update AD data url is empty call initADData");
            requestAppAds();
        } else {
            requestSegment();
        }
    }

    public final void savePlatformInfo(String platformInfo) {
        Preferences.getInstance().putString("arrow_ad_platform_info_info", platformInfo);
    }

    public boolean isUrlEnabled() {
        return Preferences.getInstance().getBoolean("arrow_ad_url_enable", true);
    }

    public void clearAdData() {
        // Setting the valid time to 0 makes the next requestSegment pass its expiry check. The DAO
        // deletes run on a new thread because they touch the database.
        savePlatformInfo("");
        saveValidTime(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdDao adDao = getDao();
                adDao.deleteAllSources();
                adDao.deleteSourceShows();
            }
        }).start();
    }

    //////////////// segment /////////////////////////////////////

    public void requestAppAds() {
        AdEventReporter reporter = AdEventReporter.getInstance();
        AppInitCallback callback = new AppInitCallback(reporter, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", getInstance().getUuid());

        // Posts only the stored uuid to the /v2/ad/app path of the reporter's configured server,
        // and AppInitCallback receives the response.
        reporter.postJson(AdEventReporter.serverConfig().url + "/v2/ad/app", reporter.buildSignedBody(params), callback);
    }

    public final void saveSegment(String segmentData) {
        try {
            // A malformed body, or one that Gson turns into null, ends in the catch below with
            // nothing saved. A config with no ads returns before any stored value changes.
            AdConfigData adConfigData = new Gson().fromJson(segmentData, AdConfigData.class);
            if (null == adConfigData.ads || adConfigData.ads.size() <= 0) {
                return;
            }
            saveRequestTimeout(adConfigData.timeout);
            List<AdSourceEntity> adSourceEntities = new ArrayList<>();
            List<AdPlacement> mainPlacements = adConfigData.ads;
            // Each main placement adds rows for its own sources at ads level 0, then one set per
            // backup, with backup i at level i + 1. Every row takes the main placement's preload
            // flag.
            for (int mainPlacementIndex = 0; mainPlacementIndex < mainPlacements.size(); mainPlacementIndex++) {
                AdPlacement mainPlacement = mainPlacements.get(mainPlacementIndex);
                collectAdItems(mainPlacement, mainPlacement, adSourceEntities, false, 0, 1 == mainPlacement.preload);
                if (null != mainPlacement.backups && mainPlacement.backups.size() > 0) {
                    for (int i = 0; i < mainPlacement.backups.size(); i++) {
                        AdPlacement backupPlacement = mainPlacement.backups.get(i);
                        collectAdItems(mainPlacement, backupPlacement, adSourceEntities, true, i, mainPlacement.preload == 1);
                    }
                }
            }

            //更新有效期
            long curTime = System.currentTimeMillis();
            // expiration is in seconds, so 3600 keeps the segment valid for one hour from now, and
            // requestSegment skips the network until then.
            long lastValidTime = curTime + adConfigData.expiration * 1000L;
            saveValidTime(lastValidTime);
            ArrowLogger.debug("update segment valid time : " + lastValidTime);

            AdDao adDao = getDao();
            // Deleting all sources before inserting replaces the whole set with this config, so
            // sources absent from the new config disappear.
            adDao.deleteAllSources();
            adDao.insertSources(adSourceEntities);
            // 7 * 24 * 3600 * 1000 = 604,800,000 ms, so show records older than one week are
            // dropped.
            long lastWeekLong = 7 * 24 * 3600 * 1000L;
            long lastWeekDay = curTime - lastWeekLong;
            adDao.deleteOldSourceShows(lastWeekDay);
            // Reached only after the rows are written, so the flag is not set by a config that
            // failed to parse or save.
            saveHasData(true);
        } catch (Exception e) {
            e.printStackTrace();
            ArrowLogger.error(" 保存数据出错 -> " + e.getMessage());
        }
    }

    public final void saveRequestTimeout(long timeout) {
        Preferences.getInstance().putLong("arrow_ad_request_timeout", timeout);
    }

    public long getRequestTimeout() {
        // Falls back to 3 when no config has stored a timeout yet.
        return Preferences.getInstance().getLong("arrow_ad_request_timeout", 3);
    }

    //////////////////// stat /////////////////////////////////////

    public void recordStatAsync(final String placementId, final String appAdSourceId) {
        // Runs on a new thread so the DAO read and write stay off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordStat(placementId, appAdSourceId);
            }
        }).start();
    }

    /**
     * Synchronized on the singleton so concurrent recordStatAsync threads cannot both read the
     * same counts and lose an increment.
     */
    public synchronized void recordStat(String placementId, String appAdSourceId) {
        AdSourceShow adSourceShow = queryStat(appAdSourceId, placementId);
        // A missing row is created here and later inserted rather than updated in savePollingStat.
        boolean showNotExists = null == adSourceShow;
        if (showNotExists) {
            adSourceShow = new AdSourceShow();
            adSourceShow.setAppAdSourceId(appAdSourceId);
            adSourceShow.setPlacementId(placementId);
        }
        //更新广告最近展示的时间
        long curDateTime = System.currentTimeMillis();
        adSourceShow.setLastShowTime(curDateTime);
        long lastDailyShowTime = adSourceShow.getLastDailyShowTime();
        long lastHourHowTime = adSourceShow.getLastHourShowTime();
        // Daily and hourly counts are windowed. When the stored window start is not in the current
        // day (or hour), the count restarts at 1 and the window start moves to now; otherwise it
        // grows by one. For example, a third show within the same hour takes the hourly count from
        // 2 to 3 and leaves lastHourShowTime unchanged.
        if (!Hashing.isSameDay(curDateTime, lastDailyShowTime)) {
            adSourceShow.setDailyShowCount(1);
            adSourceShow.setLastDailyShowTime(curDateTime);
        } else {
            adSourceShow.setDailyShowCount(adSourceShow.getDailyShowCount() + 1);
        }
        if (!Hashing.isSameHour(curDateTime, lastHourHowTime)) {
            adSourceShow.setHourlyShowUpperCount(1);
            adSourceShow.setLastHourShowTime(curDateTime);
        } else {
            adSourceShow.setHourlyShowUpperCount(adSourceShow.getHourlyShowUpperCount() + 1);
        }
        savePollingStat(adSourceShow, showNotExists);
    }

    public final AdSourceShow queryStat(String appAdSourceId, String placementId) {
        AdDao adDao = getDao();
        return adDao.findSourceShow(appAdSourceId, placementId);
    }

    /**
     * isInsert must match whether the row already exists: true for a newly built AdSourceShow,
     * false for one returned by the DAO.
     */
    public final void savePollingStat(AdSourceShow adSourceShow, boolean isInsert) {
        AdDao adDao = getDao();
        if (isInsert) {
            adDao.insertSourceShow(adSourceShow);
        } else {
            adDao.updateSourceShow(adSourceShow);
        }
    }

    //////////////// valid time //////////////////////////

    public long getValidTime() {
        return Preferences.getInstance().getLong("arrow_ad_valid_time", 0);
    }

    /**
     * Stored in epoch milliseconds; 0 lets requestSegment fetch on its next call.
     */
    public void saveValidTime(long validTime) {
        Preferences.getInstance().putLong("arrow_ad_valid_time", validTime);
    }

    /////////////// has data ////////////////////////////////////

    public boolean hasData() {
        return Preferences.getInstance().getBoolean("arrow_ad_has_data", false);
    }

    public void saveHasData(boolean hasData) {
        Preferences.getInstance().putBoolean("arrow_ad_has_data", hasData);
    }

    /////////////// update AD data /////////////////////////////////////

    public void refreshSegment() {
        // Runs the same expiry and in-flight checks as requestSegment, so nothing is forced.
        requestSegment();
    }

    public void requestSegment() {
        long validTime = getValidTime();
        long curTime = System.currentTimeMillis();
        // Nothing is fetched while the saved segment is still within its valid time.
        if (curTime < validTime) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        AdEventReporter reporter = AdEventReporter.getInstance();
        // Both outcomes clear requesting, and only a successful parse stores the body through
        // saveSegment.
        AdEventReporter.ParsedResponseCallback callback = new AdEventReporter.ParsedResponseCallback(true) {

            @Override
            public void onParsed(boolean success, String body) {
                if (success) {
                    saveSegment(body);
                }
                requesting = false;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                requesting = false;
                ArrowLogger.debug("requestSegment onFailure:" + e.getMessage());
            }
        };
        String segmentUrl = Preferences.getInstance().getString("arrow_ad_url_segment", "");
        if (TextUtils.isEmpty(segmentUrl)) {
            ArrowLogger.error("requestSegment url is empty !!!");
            // The empty-URL case goes through the same callback, so requesting is cleared right
            // away.
            callback.onParsed(false, "requestSegment url is empty !!!");
        } else {
            reporter.postJson(segmentUrl, reporter.buildSignedBody(null), callback);
        }
        // Posted on every call that gets past the guards, including the empty-URL case.
        handler.postDelayed(timeoutTask, 30 * 1000);
    }

    ///////////////////////////// request ad /////////////////////////////////

    public void requestAd(final AdSourceEntity adSourceEntity, final ResultCallback<AdCustomInfoEntity> resultCallback) {
        final String placementId = adSourceEntity.getPlacementId();
        final String appAdSourceId = adSourceEntity.getUnitId();
        final String customAdUrl = adSourceEntity.getCustomAdUrl();
        // Every result, whether from the cache, the network or the early null, goes through this
        // wrapper. So resultCallback always runs on the main looper through AdCallbackTask.
        final ResultCallback<AdCustomInfoEntity> wrapper = new ResultCallback<AdCustomInfoEntity>() {
            @Override
            public void onResult(AdCustomInfoEntity entity) {
                handler.post(new AdCallbackTask(resultCallback, entity));
            }

        };
        // Without a placement id or custom ad URL there is nothing to fetch, and the callback
        // receives null.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(customAdUrl)) {
            wrapper.onResult(null);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long curlTime = System.currentTimeMillis();
                    AdDao dao = getDao();
                    // Expired entries are purged before the lookup, so a cached entry found at
                    // curlTime is still valid and saves a network request.
                    dao.deleteExpiredCustomAdInfo(curlTime);
                    AdCustomInfoEntity adCustomInfo = dao.findCustomAdInfo(placementId, appAdSourceId, curlTime);
                    if (null != adCustomInfo) {
                        wrapper.onResult(adCustomInfo);
                    } else {
                        requestCustomAd(customAdUrl, placementId, appAdSourceId, wrapper);
                    }
                }
            }).start();
        }
    }

    public final void requestCustomAd(String customAdUrl, String placementId, String appAdSourceId, ResultCallback<AdCustomInfoEntity> wrapper) {
        AdEventReporter reporter = AdEventReporter.getInstance();
        // A network failure, an unsuccessful parse and a save that throws all end with a null
        // result for the caller.
        AdEventReporter.ParsedResponseCallback parsedCallback = new AdEventReporter.ParsedResponseCallback(true) {
            @Override
            public void onFailure(Call call, IOException e) {
                wrapper.onResult(null);
            }

            @Override
            public void onParsed(boolean isSuccess, String body) {
                if (isSuccess) {
                    ArrowLogger.debugFormat("custom ad info %s", body);
                    AdCustomAdInfoData adCustomAdInfoData = new Gson().fromJson(body, AdCustomAdInfoData.class);
                    // entity is null when saveCustomAdResult caught an exception, and the caller
                    // then receives null.
                    AdCustomInfoEntity entity = saveCustomAdResult(placementId, appAdSourceId, adCustomAdInfoData);
                    wrapper.onResult(entity);
                    if(null == entity){
                    ArrowLogger.error("custom ad save failed !!!!");}
                } else {
                    wrapper.onResult(null);
                }
            }
        };
        reporter.postJson(customAdUrl, reporter.buildSignedBody(null), parsedCallback);
    }

    public final AdCustomInfoEntity saveCustomAdResult(String placementId, String appAdSourceId, AdCustomAdInfoData adCustomAdInfoData) {
        try {
            AdCustomInfoEntity entity = new AdCustomInfoEntity();
            entity.setAppAdSourceId(appAdSourceId);
            entity.setPlacementId(placementId);
            long curTime = System.currentTimeMillis();
            // validDuration is in seconds, so 600 gives a valid time ten minutes from now; after
            // that, requestAd purges the entry.
            entity.setValidTime(curTime + adCustomAdInfoData.validDuration * 1000);
            entity.setAdBaseInfo(adCustomAdInfoData.adBaseInfo);
            entity.setAdConversionInfo(adCustomAdInfoData.adConversionInfo);
            entity.setAdMaterialInfo(adCustomAdInfoData.adMaterialInfo);
            // Each network result is inserted, and requestAd later reads it back by placement id,
            // unit id and current time.
            getDao().insertCustomAdInfo(entity);
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updatePollingInfoAsync(final AdSourceEntity adSourceEntity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updatePollingInfo(adSourceEntity);
            }
        }).start();
    }

    /**
     * Records, per main placement, the ads level last used and, for grouped sources, the last
     * index within each group. The polling row is inserted the first time and updated afterwards.
     */
    public final void updatePollingInfo(AdSourceEntity adSourceEntity) {
        try {
            AdDao adDao = getDao();
            String placementId = adSourceEntity.getMainPlacementId();
            AdPollingInfo adPollingInfo = adDao.findPollingInfo(placementId);
            boolean isInsert = false;
            if (adPollingInfo == null) {
                isInsert = true;
                adPollingInfo = new AdPollingInfo();
            }
            adPollingInfo.setMainPlacementId(adSourceEntity.getMainPlacementId());
            adPollingInfo.setLastIndexInAds(adSourceEntity.getIndexInAdsLevel());
            adPollingInfo.setLastUpdateTime(System.currentTimeMillis());

            if (adSourceEntity.isInGroup()) {
                String indexInfo = adPollingInfo.getGroupIndexInfo();
                // groupIndexInfo holds level-sourceIndex-groupIndex entries joined by semicolons,
                // one per group. Example: stored "0-1-2;1-0-0" and an entity at level 0, source 1,
                // group 3 give prefix "0-1-" and the result "0-1-3;1-0-0". An entity at level 2,
                // source 0, group 1 is not found and is appended as ";2-0-1".
                String prefix = adSourceEntity.getIndexInAdsLevel() + "-" + adSourceEntity.getIndexInSourceList() + "-";
                if (!TextUtils.isEmpty(indexInfo)) {
                    boolean isFound = false;
                    String[] segments = indexInfo.split(";");
                    for (int i = 0; i < segments.length; i++) {
                        String segment = segments[i];
                        if (segment.startsWith(prefix)) {
                            segments[i] = prefix + adSourceEntity.getIndexInGroup();
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        // Rejoins the segments in their original order with the replaced entry in
                        // place.
                        StringBuilder builder = new StringBuilder(segments[0]);
                        for (int i = 1; i < segments.length; i++) {
                            builder.append(";");
                            builder.append(segments[i]);
                        }
                        indexInfo = builder.toString();
                    } else {
                        indexInfo = indexInfo + ";" + prefix + adSourceEntity.getIndexInGroup();
                    }
                } else {
                    indexInfo = prefix + adSourceEntity.getIndexInGroup();
                }
                adPollingInfo.setGroupIndexInfo(indexInfo);
            }
            if (isInsert) {
                adDao.insertPollingInfo(adPollingInfo);
            } else {
                adDao.updatePollingInfo(adPollingInfo);
            }
        } catch (Exception e) {
            ArrowLogger.error("updatePollingInfo error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Flattens one placement's source list into rows. A source with isGroup 1 yields one row per
     * member, with inGroup true and the member's index, while isGroup 0 yields one row with group
     * index 0. Other isGroup values and empty lists add nothing.
     */
    public final void collectAdItems(AdPlacement mainPlacement, AdPlacement placement, List<AdSourceEntity> adSourceEntities, boolean inBackups, int ruleIndex, boolean preload) {
        if (null != placement.adsourceList && placement.adsourceList.size() > 0) {
            for (int i = 0; i < placement.adsourceList.size(); i++) {
                AdSource adSource = placement.adsourceList.get(i);
                //组模式
                if (adSource.isGroup == 1) {
                    if (null != adSource.adsourceList && adSource.adsourceList.size() > 0) {
                        for (int j = 0; j < adSource.adsourceList.size(); j++) {
                            AdSource groupAdSource = adSource.adsourceList.get(j);
                            // The group container goes in the first argument, so group rule fields
                            // come from it, while unit, limit and custom-ad fields come from the
                            // member.
                            AdSourceEntity sourceEntity = buildAdRecord(adSource, groupAdSource, placement, mainPlacement.placementId, inBackups, mainPlacement.backupRule, ruleIndex, i, true, j, preload);
                            adSourceEntities.add(sourceEntity);
                        }
                    }
                } else if (adSource.isGroup == 0) {
                    AdSourceEntity sourceEntity = buildAdRecord(adSource, adSource, placement, mainPlacement.placementId, inBackups, mainPlacement.backupRule, ruleIndex, i, false, 0, preload);
                    adSourceEntities.add(sourceEntity);
                }
            }
        }
    }

    /**
     * Copies placement fields from placement, group rules from groupAdSource, and unit, firm,
     * limit and custom-ad fields from adSource. mainPlacerId ties backup rows to their main
     * placement.
     */
    public final AdSourceEntity buildAdRecord(AdSource groupAdSource, AdSource adSource, AdPlacement placement, String mainPlacerId, boolean inBackups, int backupRule, int ruleIndex, int indexInSourceList, boolean inGroup, int indexInGroup, boolean preload) {
        AdSourceEntity adSourceEntity = new AdSourceEntity();
        adSourceEntity.setMainPlacementId(mainPlacerId);
        adSourceEntity.setPlacementId(placement.placementId);
        adSourceEntity.setPlacementName(placement.placementName);
        adSourceEntity.setPlacementType(placement.placementType);

        adSourceEntity.setInBackup(inBackups);
        adSourceEntity.setBackupRule(backupRule);
        adSourceEntity.setIndexInSourceList(indexInSourceList);
        // The main placement passes ruleIndex 0 and gets level 0, while backup i gets level i + 1,
        // so the first backup is level 1.
        adSourceEntity.setIndexInAdsLevel(ruleIndex + (inBackups ? 1 : 0));
        adSourceEntity.setPreload(preload);

        adSourceEntity.setInGroup(inGroup);
        adSourceEntity.setGroupRule(groupAdSource.groupRule);
        adSourceEntity.setGroupRuleExtra(groupAdSource.groupRuleExtra);
        adSourceEntity.setIndexInGroup(indexInGroup);

        adSourceEntity.setUnitId(adSource.unitId);
        adSourceEntity.setAdsourceFirmId(adSource.adsourceFirmId);
        adSourceEntity.setAdsourceAppId(adSource.adsourceAppId);
        adSourceEntity.setAdsourceAppKey(adSource.adsourceAppKey);
        adSourceEntity.setAdsourceAppSecret(adSource.adsourceAppSecret);
        adSourceEntity.setAdsourceUnitId(adSource.adsourceUnitId);
        adSourceEntity.setAdsourceName(adSource.adsourceName);
        adSourceEntity.setAdsourceAdType(adSource.adsourceAdType);
        adSourceEntity.setPriority(adSource.priority);
        adSourceEntity.setDailyShowLimit(adSource.dailyShowLimit);
        adSourceEntity.setHourlyShowLimit(adSource.hourlyShowLimit);
        adSourceEntity.setShowInterval(adSource.showInterval);

        // isCustomAd is stored as a boolean that is true only for the value 1.
        adSourceEntity.setCustomAd(adSource.isCustomAd == 1);
        adSourceEntity.setCustomAdUrl(adSource.customAdUrl);
        return adSourceEntity;
    }

}
