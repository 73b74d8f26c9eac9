/*
 * Builds, for one main ad id, the ordered list of ad source groups to try. Sources come from the
 * database in two sets: the main sources form the first group, and the backup sources are split
 * into groups by ad level. sortPlacements collapses each run of grouped sources to one chosen
 * member, and isPlacementAvailable drops sources that are past their daily, hourly or interval
 * caps. The groups are then reordered by the main source's backup rule, and empty groups are
 * removed.
 */
package app.ad.event.cache;

import android.text.TextUtils;

import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.db.db.ArrowADDatabase;

import ads.dao.AdDao;
import ads.entity.AdPollingInfo;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;

import app.log.ArrowLogger;

import app.util.Hashing;
import device.advertising.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 广告位提取工具
 */
public class PlacementSelector {

    public static PlacementSelector INSTANCE;

    public static PlacementSelector getInstance() {
        if (INSTANCE == null) {
            synchronized (PlacementSelector.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlacementSelector();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The queue holds up to 1024 tasks and threads grow past 3 only once it is full; when 10
     * threads are busy and the queue is full, the default policy rejects new tasks.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(1024));

    public final AdDao getDatabase() {
        return ArrowADDatabase.getInstance(ActivityTracker.getInstance().context).getAdDao();
    }

    public static class PlacementList {
        /**
         * Each inner list is one group of sources, and the order of the outer list is the order in
         * which to try them.
         */
        public List<List<AdSourceEntity>> lists = new ArrayList<>();

        public PlacementList(String adsId) {
        }
    }

    /**
     * 获取有效的广告位列表
     *
     * @param adsId 主广告位的id
     * @return 按轮询规则排列的有效广告位分组列表，每组中的并列广告位已按分组规则选出；出错时返回null
     */
    public PlacementList selectPlacements(String adsId) {
        // An empty or null id gives null, the same result as a failure.
        if (TextUtils.isEmpty(adsId)) {
            return null;
        }
        PlacementList placementSourceInfo = new PlacementList(adsId);
        try {

            AdDao adDao = getDatabase();
            List<AdSourceEntity> mainPlacementList = adDao.findMainSources(adsId);
            List<AdSourceEntity> backupList = adDao.findBackupSources(adsId);

            // Read before sorting and filtering, so its backup rule applies even if this source is
            // dropped later; an empty main list throws here and the catch returns null.
            AdSourceEntity mainPlacement = mainPlacementList.get(0);

            placementSourceInfo.lists.add(mainPlacementList);
            // Splits the backups into runs of adjacent entries with equal ad level, e.g. levels
            // 1,1,2,3,3 give groups [a,b], [c], [d,e]; equal levels that are not adjacent end up
            // in separate groups.
            int index = 0;
            while (index < backupList.size()) {
                List<AdSourceEntity> groupList = new ArrayList<>();
                AdSourceEntity currentP = backupList.get(index);
                groupList.add(currentP);
                for (int i = index + 1; i < backupList.size(); i++) {
                    AdSourceEntity p = backupList.get(i);
                    if (currentP.getIndexInAdsLevel() == p.getIndexInAdsLevel()) {
                        groupList.add(p);
                    } else {
                        break;
                    }
                }
                index += groupList.size();
                placementSourceInfo.lists.add(groupList);
            }

            // Each group is collapsed and filtered in place, so group positions stay unchanged
            // until empty groups are removed below.
            for (int i = 0; i < placementSourceInfo.lists.size(); i++) {

                List<AdSourceEntity> placementSourceList = placementSourceInfo.lists.get(i);

                sortPlacements(placementSourceList);

                List<AdSourceEntity> validList = new ArrayList<>();
                for (int j = 0; j < placementSourceList.size(); j++) {
                    AdSourceEntity p = placementSourceList.get(j);
                    if (isPlacementAvailable(p)) {
                        validList.add(placementSourceList.get(j));
                    }
                }

                placementSourceList.clear();
                placementSourceList.addAll(validList);
            }

            AdPollingInfo pollingInfo = adDao.findPollingInfo(adsId);
            int lastAdsLevel = -1;
            if (pollingInfo != null) {
                lastAdsLevel = pollingInfo.getLastIndexInAds();
            }

            List<List<AdSourceEntity>> tempLists = new ArrayList<>();
            int totalSize = placementSourceInfo.lists.size();
            // Rule 1 rotates the groups to start after the last used position: with 4 groups and
            // lastAdsLevel 1 the order is 2,3,0,1, and with no polling info (-1) it stays 0,1,2,3.
            if (mainPlacement.getBackupRule() == 1) {
                for (int i = 0; i < placementSourceInfo.lists.size(); i++) {
                    int tempIndex = (lastAdsLevel + 1 + i) % totalSize;
                    tempLists.add(placementSourceInfo.lists.get(tempIndex));
                }
            } else {
                // Any other rule tries the backup groups first and the main group last.
                tempLists.addAll(placementSourceInfo.lists);
                List<AdSourceEntity> tempList = tempLists.remove(0);
                tempLists.add(tempList);
            }

            placementSourceInfo.lists.clear();

            // Empty groups are dropped only after the rotation, so the rotation indexes refer to
            // the unfiltered positions.
            for (int i = 0; i < tempLists.size(); i++) {
                if (tempLists.get(i).size() > 0) {
                    placementSourceInfo.lists.add(tempLists.get(i));
                }
            }

            ArrowLogger.errorFormat("选择列表：------------------------------------");
            ArrowLogger.errorFormat("选择列表：上次选择：" + lastAdsLevel);
            for (List<AdSourceEntity> pList : placementSourceInfo.lists) {
                for (AdSourceEntity p : pList) {
                    ArrowLogger.errorFormat("选择列表：ads_id=%d, pn=%s, pt=%d, unit_id=%s, plat=%s",
                            p.getIndexInAdsLevel(), p.getPlacementName(), p.getPlacementType(), p.getUnitId(),
                            ArrowSource.fromType(p.getAdsourceFirmId()).getName());
                }
            }
            ArrowLogger.errorFormat("选择列表：------------------------------------");
        } catch (Exception e) {
            ArrowLogger.error("getValidPlacementInfo error:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return placementSourceInfo;
    }


    /**
     * Rewrites the list in place. Entries not in a group are kept as they are. Each run of
     * adjacent grouped entries sharing an index in the source list is replaced by one member,
     * chosen by the first entry's group rule, or is removed when that rule is unknown. Lists of 0
     * or 1 entries are left untouched.
     */
    public final void sortPlacements(List<AdSourceEntity> placementSourceList) {
        if (placementSourceList.size() <= 1) {
            return;
        }

        AdDao adDao = getDatabase();

        List<AdSourceEntity> sortedList = new ArrayList<>();
        int index = 0;
        while (index < placementSourceList.size()) {
            AdSourceEntity currentP = placementSourceList.get(index);
            if (!currentP.isInGroup()) {
                sortedList.add(currentP);
                index++;
                continue;
            }
            List<AdSourceEntity> groupList = new ArrayList<>();
            groupList.add(currentP);
            for (int i = index + 1; i < placementSourceList.size(); i++) {
                AdSourceEntity p = placementSourceList.get(i);
                if (p.getIndexInSourceList() == currentP.getIndexInSourceList()) {
                    groupList.add(p);
                } else {
                    break;
                }
            }
            index += groupList.size();

            // A group of one member is kept without applying any rule.
            if (groupList.size() <= 1) {
                sortedList.add(currentP);
                continue;
            }

            switch (currentP.getGroupRule()) {
                case 1: {
                    int groupIndex = 0;

                    // Round robin: the polling info holds ';'-separated entries of the form
                    // level-source-last, and the member after the last one is chosen. For key
                    // '2-0-' and entry '2-0-1', groupIndex is 2, which wraps to 0 in a two-member
                    // group; with no matching entry or an unparsable number, selection starts at
                    // 0.
                    AdPollingInfo pollingInfo = adDao.findPollingInfo(currentP.getMainPlacementId());
                    if (pollingInfo != null) {
                        String curSourceKey = currentP.getIndexInAdsLevel()
                                + "-" + currentP.getIndexInSourceList() + "-";
                        String allGroupIndexInfo = pollingInfo.getGroupIndexInfo();
                        if (!TextUtils.isEmpty(allGroupIndexInfo)) {
                            String[] arr = allGroupIndexInfo.split(";");
                            for (String str : arr) {
                                if (str.startsWith(curSourceKey)) {
                                    try {
                                        groupIndex = Integer.parseInt(str.split("-")[2]) + 1;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (groupIndex >= groupList.size()) {
                        groupIndex = 0;
                    }
                    currentP = groupList.get(groupIndex);
                    break;
                }
                case 2: {
                    // Weighted pick: extra is a list of colon-separated percentages, and a random
                    // value in 0..100 selects the first member whose running total reaches it, or
                    // else the last member. With '30:70', a value of 30 picks member 0 and 45
                    // picks member 1; a non-numeric part throws out to selectPlacements, which
                    // returns null.
                    String[] percentArr = currentP.getGroupRuleExtra().split(":");
                    int goalPercent = new Random(System.currentTimeMillis())
                            .nextInt(101);

                    int selectedI = 0;
                    int start = 0;
                    for (int i = 0; i < percentArr.length; i++) {
                        int percent = Integer.parseInt(percentArr[i]);
                        start += percent;
                        if (goalPercent <= start || i == percentArr.length - 1) {
                            selectedI = i;
                            break;
                        }
                    }

                    currentP = groupList.get(selectedI);
                    break;
                }
                default:
                    // 未知的分组规则：整组不加入
                    continue;
            }
            sortedList.add(currentP);
        }
        placementSourceList.clear();
        placementSourceList.addAll(sortedList);
    }

    /**
     * 判断广告位是否过限
     *
     * @param placement 广告位信息
     * @return true-可用；false-不可用
     */
    public boolean isPlacementAvailable(AdSourceEntity placement) {

        AdSourceShow activeInfo = getDatabase()
                .findSourceShow(placement.getUnitId(), placement.getPlacementId());
        // With no show record, no cap can apply, so the source is available.
        if (activeInfo == null) {
            return true;
        }

        int dailyLimit = placement.getDailyShowLimit();
        // A limit of -1 turns off the matching cap below.
        if (dailyLimit != -1) {
            // The stored count is today's only when the last daily show was today.
            if (dailyLimit <= activeInfo.getDailyShowCount()
                    && Hashing.isSameDay(System.currentTimeMillis(), activeInfo.getLastDailyShowTime())) {
                return false;
            }
        }

        // isOvertime is true when Hashing.isSameHour puts the last hourly show in another hour,
        // which makes the stored hourly count stale.
        boolean isOvertime = !Hashing.isSameHour(System.currentTimeMillis(), activeInfo.getLastHourShowTime());

        int hourlyLimit = placement.getHourlyShowLimit();
        if (hourlyLimit != -1) {
            if (hourlyLimit <= activeInfo.getHourlyShowUpperCount() && !isOvertime) {
                return false;
            }
        }

        int intervalTime = placement.getShowInterval();
        if (intervalTime != -1) {
            // The interval is in seconds: with 30 and a last show at time t, the source stays
            // unavailable until t + 30000 ms.
            if (activeInfo.getLastShowTime() + intervalTime * 1000 > System.currentTimeMillis()) {
                return false;
            }
        }

        return true;
    }
}
