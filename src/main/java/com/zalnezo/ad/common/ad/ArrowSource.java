package com.zalnezo.ad.common.ad;

import android.text.TextUtils;

/**
 * The ad networks the SDK's adapters serve. The name is the key AdapterRegistry maps to a platform
 * class and the value the server config names as source_name (the same values as AdsSource); the
 * type is the network's adsource_firm_id.
 */
public enum ArrowSource {
    PANGOLIN(1, "pangolin", "穿山甲"),
    GDT(2, "gdt", "广点通"),
    TUIA(3, "tuia", "推啊"),
    BC(4, "bc", "百川"),
    YIMA(5, "yima", "易码"),
    XIGUANG(6, "xiguang", "西瓜"),
    MANGO(7, "mango", "芒果"),
    BAIDU(8, "baidu", "百度"),
    BRAVONOR(9, "bravonor", "bravonor"),
    BIANXIANMAO(10, "bxm", "变现猫"),
    WUTONG(11, "wutong", "梧桐"),
    KS(12, "kuaishou", "快手"),
    SIGMOB(13, "sigmob", "sigmob"),
    UNKNOWN(0, "unknown", "未知");

    private final int type;
    private final String name;
    private final String desc;

    ArrowSource(int type, String name, String desc) {
        this.type = type;
        this.name = name;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Any unlisted id, including 0, returns UNKNOWN rather than null.
     */
    public static ArrowSource fromType(int type) {
        for (ArrowSource s : values()) {
            if (s.type == type) {
                return s;
            }
        }
        return UNKNOWN;
    }

    /**
     * Matched case-sensitively; a null or unlisted name returns UNKNOWN. If names repeat, the
     * first declared entry wins.
     */
    public static ArrowSource from(String name) {
        for (ArrowSource s : values()) {
            if (TextUtils.equals(s.name, name)) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
