/*
 * Shared state for every ad adapter: the typed ad object, a tag, the slot, a timestamp and a
 * lazily created AdHolder.
 */
package app.ad.adapter;

import android.content.Context;

import app.ad.result.AdHolder;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

/**
 * 适配器基类
 */

public abstract class BaseAdapter<T> {
    public T ad;
    public Object tag;
    public Context appContext;
    public ArrowAdSlot slot;
    public AdHolder cachedSource;
    public long timestamp;

    public BaseAdapter(Context context, ArrowAdSlot slot) {
        // Keeps the application context rather than the one passed in, and a null context throws
        // here.
        this.appContext = context.getApplicationContext();
        this.slot = slot;
    }

    //设置和获取广告信息对象
    public void setAd(T ad) {
        this.ad = ad;
    }

    public T getAd() {
        return ad;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    //设置和获取时间戳
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    //首次调用时创建AdHolder对象并缓存
    public AdHolder getSource() {
        // Because createSource returns null by default, the cache stays null and createSource runs
        // again on every call until a subclass returns a holder.
        if (cachedSource == null) {
            cachedSource = createSource();
        }
        return cachedSource;
    }

    //由子类创建AdHolder对象，默认返回null
    public AdHolder createSource() {
        return null;
    }

    public abstract boolean isLoaded();

    public abstract void load();

}
