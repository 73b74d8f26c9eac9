/*
 * Static wrappers that look up a class by name at run time, get its singleton through a static
 * getInstance, and call one declared method on it. Each wrapper catches all failures, so a missing
 * class or method gives a fallback instead of an error. The fallback is an empty string for id,
 * depth attribute and config, "default" for the user group, and a stack trace or log line for the
 * event calls.
 */
package app.tracking;

import android.text.TextUtils;

import app.log.ArrowLogger;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;

public class ArrowReflectionBridge {
    private static final String ArrowReflectionClazz = "com.zalnezo.ad.core.reflect.ArrowReflection";
    public static String getArrowId(){
        try {
            Class<?> clazz = Class.forName(ArrowReflectionClazz);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones. null is passed as the receiver for the static getInstance.
            Object instance = getInstance.invoke(null);
            Method getId = clazz.getDeclaredMethod("getArrowId");
            return (String) getId.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDepthAttr(){
        try {
            Class<?> clazz = Class.forName(ArrowReflectionClazz);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method getString = clazz.getDeclaredMethod("getDepthAttr");
            return (String) getString.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // The depth attribute is a "_"-separated list of key/value pairs
    public static int getDepthValue(String name){
        int value = 0;
        try {
            // Finds the token equal to name and parses the token after it, so
            // "hour_48_rv_3_ecpm_20" with "rv" gives 3. A missing name, a name in last place, a
            // non-numeric next token or a null attribute all give 0.
            String valueSrc = getDepthAttr();
            String[] split = valueSrc.split("_");

            for(int i=0;i<split.length;i++){
                if(TextUtils.equals(split[i],name)){
                    value = Integer.parseInt(split[++i]);
                    return value;
                }
            }
        } catch (Exception ignore) {
        }

        return value;
    }

    public static String getRemoteConfig(String... firebaseConfigKey){
        try {
            Class<?> clazz = Class.forName(ArrowReflectionClazz);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method getString = clazz.getDeclaredMethod("getRemoteConfig",String[].class);
            // The key array is wrapped in an Object[] so invoke passes it as the single String[]
            // argument instead of spreading it as varargs.
            return (String) getString.invoke(instance,new Object[]{firebaseConfigKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static JSONArray getUserGroupList(){
        // A string without commas becomes a one-element array, so the fallback yields ["default"].
        // "a,b" yields ["a","b"], and split drops trailing empty pieces.
        String groupStr = getUserGroup();
        JSONArray list = new JSONArray();
        if(!groupStr.contains(",")){
            list.put(groupStr);
        }else{
            String[] groups = groupStr.split(",");
            for(String group:groups){
                list.put(group);
            }
        }
        return list;
    }

    public static String getUserGroup(){
        try {
            Class<?> clazz = Class.forName(ArrowReflectionClazz);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method getString = clazz.getDeclaredMethod("getUserGroup");
            return (String) getString.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default";
    }

    /**
     * eventValues may be null, as recordDepthAttr passes it. Failures are logged with the event
     * name and not rethrown.
     */
    public static void logEvent(String eventName,Map<String,Object> eventValues){
        try {
            Class<?> clazz = Class.forName(ArrowReflectionClazz);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method logEvent = clazz.getDeclaredMethod("logEvent",String.class,Map.class);
            logEvent.invoke(instance,eventName,eventValues);
        } catch (Exception e) {
            ArrowLogger.info("ArrowLayoutBridge logEvent："+eventName+"; error:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public static void uploadReferrer(Map<String, Object> params){
        try {
            Class<?> clazz = Class.forName(ArrowReflectionClazz);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method logEvent = clazz.getDeclaredMethod("uploadReferrer",Map.class);
            logEvent.invoke(instance,params);
        } catch (Exception e) {
            ArrowLogger.info("AF 上传归因失败："+e.getMessage());
            e.printStackTrace();
        }
    }
}
