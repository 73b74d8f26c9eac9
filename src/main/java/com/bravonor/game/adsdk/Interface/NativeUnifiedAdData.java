package com.bravonor.game.adsdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A GDT self-render ad as handed to the caller: its text and picture, and the views it is bound to. */
public interface NativeUnifiedAdData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    /** Binds the ad to the caller's container and click views; its show and click are then reported. */
    void bindAdToView(Context context, ViewGroup container, List<View> clickViews);

    void setListener(NativeUnifiedListener listener);

    /**
     * The uuid sent with this ad's show and click reports.
     */
    void setNative_uuid(String nativeUuid);
}
