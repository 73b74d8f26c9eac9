package com.dorvanor.sdk.loader;

import android.content.Context;

/*
广告拉取工厂
 */
public class AdRequesterFactory {

    /**
     * 获取广告拉取实例
     *
     * @return 广告管理实例
     */
    public static AdManager getRequester() {
        return AdManagerHolder.getInstance();
    }

    /**
     * 初始化实例，目前为空实现
     *
     * @param context
     * @param config
     */
    public static void init(Context context, AdRequestConfig config) {
    }

}
