package com.bravonor.adsdk.d;

import com.bravonor.adsdk.bean.ThreadInfo;

import java.util.List;

/** Rows of the resumable download: one per download thread of a url. */
public interface IThreadDao {
    List<ThreadInfo> queryByUrl(String url);

    void insert(ThreadInfo thread);

    /**
     * A row is found by url and thread id together.
     */
    void updateProgress(String url, int id, long finished, int downing);

    void deleteByUrl(String url);
}
