/*
 * Names the ad networks by the string each one carries, which toString returns; from maps a string
 * back to a value.
 */
package com.zalnezo.base.ads;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public enum  AdsSource {
    SOURCE_PANGOLIN("pangolin") ,
    SOURCE_GDT("gdt") ,
    SOURCE_TOPON("topon") ,
    SOURCE_TUIA("tuia") ,
    SOURCE_VLION("vlion") ,
    SOURCE_BC("bc"),
    SOURCE_YIMA("yima"),
    SOURCE_BRAVONOR("bravonor"),
    SOURCE_ARROW("arrow"),
    SOURCE_BIANXIANMAO("bxm"),
    SOURCE_MANGO("mango"),
    SOURCE_XIGUANG("xiguang"),
    SOURCE_BAIDU("baidu"),
    SOURCE_KS("kuaishou"),
    SOURCE_WUTONG("wutong"),
    SOURCE_SIGMOB("sigmob"),
    SOURCE_MINTEGRAL("mintegral"),
    SOURCE_SAD("sad"),
    SOURCE_UNKONWN("unknown"); // 未知

    public final String value;

    AdsSource(String value) {
        this.value = value;
    }

    public static AdsSource from(String source){
        // Only the values in this array are recognised, and matching is exact and case-sensitive.
        // Example: "gdt" gives SOURCE_GDT, while "GDT", null or any other string gives
        // SOURCE_UNKONWN.
        AdsSource[] sources = new AdsSource[] {SOURCE_PANGOLIN, SOURCE_GDT, SOURCE_TOPON, SOURCE_TUIA, SOURCE_VLION, SOURCE_BC, SOURCE_YIMA, SOURCE_BRAVONOR, SOURCE_ARROW, SOURCE_SAD};
        for (AdsSource s: sources) {
            if (TextUtils.equals(source, s.value)) {
                return s;
            }
        }
        return SOURCE_UNKONWN;
    }

    @Override
    public String toString() {
        return value ;
    }

}
