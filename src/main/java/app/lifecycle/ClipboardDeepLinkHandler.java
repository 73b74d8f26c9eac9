package app.lifecycle;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sdk.core.common.util.AnalyticsManager;
import stats.core.StatsLogger;

import java.util.Set;

public class ClipboardDeepLinkHandler extends ActivityLifecycleAdapter {
    /**
     * Each clip item's text is parsed as a URI in turn, and a failure on one item is caught inside
     * the loop so later items are still tried. An item with no text makes getText() null, and the
     * outer catch then ends the loop.
     */
    public final void readClipboardLinks(final Activity activity){
        try {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            if(clipboardManager!=null && clipboardManager.hasPrimaryClip()&&clipboardManager.getPrimaryClip()!=null){
                if(clipboardManager.getPrimaryClip().getItemCount()>0){
                    for(int i=0;i<clipboardManager.getPrimaryClip().getItemCount();i++){
                        String shareData = clipboardManager.getPrimaryClip().getItemAt(i).getText().toString();
                        if(!TextUtils.isEmpty(shareData)){
                            try {
                                handleShareUri(activity,Uri.parse(shareData));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleShareUri(Context context,Uri uri){
        try {
            if(uri!=null && uri.toString().startsWith("appshare://"+context.getPackageName())){
                Set<String> names = uri.getQueryParameterNames();
                for(String name:names){
                    String value = uri.getQueryParameter(name);
                    AnalyticsManager.getInstance().putString("arrow_shared_"+name,value);
                    StatsLogger.logDebug("handlerShareData: name="+name+"; value="+value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleIntentOnResume(final Activity activity){
        try {
            // The post makes the clipboard read run later on the UI thread, after this resume
            // callback has returned.
            activity.getWindow().getDecorView().post(()->{
                readClipboardLinks(activity);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only ACTION_VIEW intents that carry a data string are treated as share links.
        if(activity!=null && activity.getIntent()!=null && Intent.ACTION_VIEW.equals(activity.getIntent().getAction())){
            if(activity.getIntent().getDataString()!=null){
                handleShareUri(activity,activity.getIntent().getData());
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        handleIntentOnResume(activity);
    }
}
