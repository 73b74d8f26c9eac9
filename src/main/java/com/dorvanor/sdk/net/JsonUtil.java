package com.dorvanor.sdk.net;

import com.dorvanor.sdk.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具，解析失败时返回默认值
 */
public class JsonUtil {

    /**
     * 解析失败返回-1
     */
    public static int getIntFromString(String value, String key) {
        // A missing key, bad JSON and a real value of -1 all return -1 and cannot be told apart.
        int result = -1;
        try {
            JSONObject object = new JSONObject(value);
            // org.json's getInt also accepts a numeric string, for example "5" gives 5.
            result = object.getInt(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 解析失败返回-1
     */
    public static int getIntFromObject(JSONObject object, String key) {
        int result = -1;
        try {
            result = object.getInt(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 解析任务列表，taskType为2时额外读取唤醒相关字段
     */
    public static List<TaskInfo> parseTaskList(String content) {
        List<TaskInfo> result = new ArrayList<>();

        try {
            // A JSONException on any entry ends the loop. Tasks parsed before it are still
            // returned, and invalid content gives an empty list.
            JSONArray arr = new JSONArray(content);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = (JSONObject) arr.get(i);

                TaskInfo info = new TaskInfo();
                info.setTaskId(getStringFromObject(object, "taskId"));
                info.setViewClkMax(getIntFromObject(object, "viewClkMax"));
                info.setAcquireTrackers(getStringArrayFromObject(object, "acquireTrackers"));
                info.setClickTrackers(getStringArrayFromObject(object, "clickTrackers"));
                info.setViewTrackers(getStringArrayFromObject(object, "viewTrackers"));

                info.setCmdText(getStringFromObject(object, "cmdText"));
                int taskType = getIntFromObject(object, "taskType");
                // Wake fields are read only for taskType 2. For other types they are not set here.
                if (taskType == 2) {
                    info.setWakeDeepUrl(getStringFromObject(object, "wakeDeepUrl"));
                    info.setWakePkn(getStringFromObject(object, "wakePkn"));
                    info.setWakeBackMax(getIntFromObject(object, "wakeBackMax"));
                    info.setReadyTrackers(getStringArrayFromObject(object, "readyTrackers"));
                    info.setWakeTrackers(getStringArrayFromObject(object, "wakeTrackers"));
                    info.setSucceedTrackers(getStringArrayFromObject(object, "succeedTrackers"));
                }
                // Stored even when the key is missing, in which case it is -1.
                info.setTaskType(taskType);

                result.add(info);
            }
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        return result;
    }

    /**
     * 解析失败返回空字符串
     */
    public static String getStringFromString(String content, String key) {
        String result = "";
        try {
            JSONObject object = new JSONObject(content);
            // getString also returns non-string values in string form, for example 5 becomes "5".
            result = object.getString(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 解析失败返回空字符串
     */
    public static String getStringFromObject(JSONObject object, String key) {
        String result = "";
        try {
            result = object.getString(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 解析失败时返回已读取的部分
     */
    public static String[] getStringArrayFromString(String content, String key) {
        // A missing key, non-array value or bad JSON gives an empty array, never null.
        List<String> result = new ArrayList<String>();

        try {
            JSONObject object = new JSONObject(content);
            JSONArray arr = object.getJSONArray(key);

            for (int i = 0; i < arr.length(); i++) {
                result.add((String) arr.get(i));
            }
        } catch (JSONException e) {
        }
        return result.toArray(new String[result.size()]);
    }


    /**
     * 解析失败时返回已读取的部分
     */
    public static String[] getStringArrayFromObject(JSONObject object, String key) {
        // A missing key or non-array value gives an empty array, never null.
        List<String> result = new ArrayList<String>();

        try {
            JSONArray arr = object.getJSONArray(key);

            for (int i = 0; i < arr.length(); i++) {
                result.add((String) arr.get(i));
            }
        } catch (JSONException e) {
        }
        return result.toArray(new String[result.size()]);
    }
}
