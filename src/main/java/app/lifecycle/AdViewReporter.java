/*
 * When an activity resumes, checks whether its class sits under one of two ad SDK activity package
 * prefixes. If it does, it waits two seconds on the main thread, walks the content view tree for
 * text views whose resource entry names match that source, and reports the distinct texts joined
 * by "|" as an analytics event. scheduleAdReport picks the source tag, collectAdTexts gathers
 * matching texts into one shared list by recursion, and reportAdInfo adds the last shown ad source
 * id and passes the event to AdStatsManager. AdStatsManager registers the shared instance.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sdk.core.common.util.AnalyticsManager;
import app.tracking.AdStatsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AdViewReporter extends ActivityLifecycleAdapter{
    /**
     * Created eagerly when the class loads, so getInstance only builds a new object if this public
     * field has been set to null. The constructor is public, so other instances can still be made.
     */
    public static AdViewReporter instance = new AdViewReporter();
    /**
     * Bound to the main looper so the delayed scan runs on the UI thread, where views may be read.
     */
    public Handler mainHandler;

    public static AdViewReporter getInstance(){
        if(instance==null){
            instance = new AdViewReporter();
        }
        return instance;
    }

    public AdViewReporter(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        scheduleAdReport(activity);
    }

    /**
     * Returns without scheduling for a null activity, an empty class name, or a class outside both
     * package prefixes. getCanonicalName is null for anonymous and local classes, and the isEmpty
     * check below turns that into an early return.
     */
    public void scheduleAdReport(Activity activity){
        if(activity==null){
            return;
        }

        String name = null;
        try {
            name = activity.getClass().getCanonicalName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(name)){
            return;
        }

        // The tag, "csj" or "ylh", decides which resource entry names collectAdTexts accepts. Any
        // other class leaves it empty and stops here.
        String adView = "";
        if(name.startsWith("com.bytedance.sdk.openadsdk.activity")){
            adView = "csj";
        }else if(name.startsWith("com.qq.e.ads")){
            adView = "ylh";
        }
        if(TextUtils.isEmpty(adView)){
            return;
        }

        final String source = adView;
        // Give the ad activity time to lay out its views before reading them
        mainHandler.postDelayed(()->{
            // The activity may have finished or been destroyed during the two-second wait, and
            // then its views are not scanned. isDestroyed exists only from API 17, so older
            // devices rely on isFinishing alone.
            if(activity.isFinishing()){
                return;
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
                return;
            }

            try {
                View decorView = activity.getWindow().getDecorView();
                View contentView = decorView.findViewById(android.R.id.content);
                ArrayList<String> textList = new ArrayList<>();
                collectAdTexts(contentView,source,textList);

                // Keeps the first occurrence of each text in order and drops repeats and any text
                // containing either of two fixed phrases, so [A, B, A] becomes [A, B].
                ArrayList<String> tempList = new ArrayList<>();
                for(String name1:textList){
                    if(!tempList.contains(name1)){
                        if(name1.contains("正在加载")||name1.contains("开启试玩")){
                            continue;
                        }
                        tempList.add(name1);
                    }
                }

                // Puts "|" only between entries, so [A, B] yields "A|B". An empty list yields an
                // empty string, and nothing is reported.
                StringBuilder nameString = new StringBuilder();
                if(tempList.size()>0){
                    for(int i=0;i<tempList.size();i++){
                        if(i==0){
                            nameString.append(tempList.get(i));
                        }else{
                            nameString.append("|");
                            nameString.append(tempList.get(i));
                        }
                    }
                }

                if(!TextUtils.isEmpty(nameString.toString())){
                    reportAdInfo(source,nameString.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        },2000);

    }

    /**
     * Depth-first walk: a ViewGroup recurses into each child in index order, and a TextView with
     * an id is checked by its resource entry name. Other views are ignored. textList is shared
     * across the whole recursion and can receive the same text more than once.
     */
    public final void collectAdTexts(View root,String source,ArrayList<String> textList){
        if(root==null){
            return;
        }

        if(root instanceof ViewGroup){
            ViewGroup group = (ViewGroup) root;
            int childCount = group.getChildCount();
            for(int i=0;i<childCount;i++){
                View item = group.getChildAt(i);
                collectAdTexts(item,source,textList);
            }
        }else if(root instanceof  TextView){
            TextView textView = (TextView) root;
            int viewId = textView.getId();
            // A view without an id has no entry name to look up, so it is skipped before the
            // lookup.
            if(viewId==View.NO_ID){
               return;
            }
            try {
                // getResourceEntryName throws NotFoundException for ids that are not resource ids,
                // such as generated ones. The catch below lets the walk go on to the next view.
                String idKey = root.getContext().getResources().getResourceEntryName(viewId);
                // "csj" accepts two exact entry names. "ylh" accepts any name with a fixed prefix
                // ending in "_file_path", or one exact name.
                boolean csjSelectName = source.equals("csj")&&("tt_reward_ad_appname".equals(idKey)||"tt_reward_ad_appname_backup".equals(idKey));
                boolean ylhSelectName = false;
                if(source.equals("ylh")){
                    if(!TextUtils.isEmpty(idKey)){
                        if(idKey.startsWith("anythink_bk_") && idKey.endsWith("_file_path")){
                            ylhSelectName = true;
                        }else if("AndroidThemeColorAccentYellow".equals(idKey)){
                            ylhSelectName = true;
                        }
                    }
                }

                if(csjSelectName || ylhSelectName){
                    CharSequence text = textView.getText();
                    String strText = text.toString();
                    // A matching view with blank text adds nothing to the list.
                    if(!TextUtils.isEmpty(strText)){
                        textList.add(strText);
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the ad source id stored under "latest_showed_rv_adsource_id", passing an empty
     * default. It logs "arrow_ad_info_rv" through AdStatsManager's pool and skips an empty
     * appName.
     */
    public final void reportAdInfo(String networkName,String appName){
        try {
            String adsourceId = AnalyticsManager.getInstance().getString("latest_showed_rv_adsource_id","");
            if(!TextUtils.isEmpty(appName)){
                HashMap<String,Object> extras = new HashMap<>();
                extras.put("name",networkName);
                extras.put("app_name",appName);
                extras.put("adsource_id",adsourceId);
                AdStatsManager.getInstance().logEvent("arrow_ad_info_rv",extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
