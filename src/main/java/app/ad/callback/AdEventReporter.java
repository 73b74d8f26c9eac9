package app.ad.callback;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.ArrowLogger;
import app.device.info.DeviceTool;
import app.device.info.EmulatorDetector;
import app.ad.event.cache.EventDbHelper;
import app.ad.event.cache.RemoveEventTask;
import device.advertising.ActivityTracker;
import app.callback.ResultCallback;
import app.util.Crypto;
import app.util.Hashing;
import app.util.Preferences;
import ads.entity.AdEventUploading;
import ads.model.ApiResponse;
import ads.model.RemoteConfig;

public class AdEventReporter {

	public OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(20, TimeUnit.SECONDS)
			.readTimeout(20, TimeUnit.SECONDS)
			.writeTimeout(20, TimeUnit.SECONDS)
			.build();

	public static class InstanceHolder {
		public static AdEventReporter instance = new AdEventReporter();
	}

	public static AdEventReporter getInstance() {
		return InstanceHolder.instance;
	}

	public final Object lock = new Object();
	public volatile boolean installUploading = false;
	public volatile boolean attrUploading = false;
	public volatile boolean attrDepthUploading = false;

	public interface UploadListener {
		void onSuccess(String body);

		void onFailure2(String msg);

		void onInterrupt(String msg);
	}

	/**
	 * The server's base URL and the app's key and secret: settings in the manifest meta-data
	 * (com.zalnezo.ARROW_API_URL, ARROW_APP_KEY, ARROW_APP_SECRET), read at each use so that a run
	 * can point them at a local server; the placeholders below stand when a setting is missing.
	 */
	public static ServerConfig serverConfig() {
		Bundle meta = null;
		try {
			Context context = ActivityTracker.getInstance().context;
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (meta == null) {
			meta = new Bundle();
		}
		return new ServerConfig(meta.getString("com.zalnezo.ARROW_API_URL", "https://events.example/v"),
				meta.getString("com.zalnezo.ARROW_APP_KEY", "YOUR_APP_KEY"),
				meta.getString("com.zalnezo.ARROW_APP_SECRET", "YOUR_APP_SECRET_"));
	}

	/**
	 * 提交上报事件
	 *
	 * @param eventName
	 *            事件名
	 * @param entity
	 *            实体
	 */
	public void uploadEvent(String eventName, Map<String, Object> entity) {
		Context context = ActivityTracker.getInstance().context;
		// 检测是否是模拟器，不上报事件
		boolean runningOnEmulator;
		try {
			Boolean cached = EmulatorDetector.emulatorCache;
			if (cached == null) {
				boolean qemu;
				try {
					Method getString = Build.class.getDeclaredMethod("getString", String.class);
					getString.setAccessible(true);
					qemu = "1".equals(getString.invoke(null, "ro.kernel.qemu"));
				} catch (Exception e) {
					e.printStackTrace();
					qemu = false;
				}
				boolean emulator;
				if (qemu || EmulatorDetector.isEmulator() || EmulatorDetector.checkCPU()) {
					emulator = true;
				} else {
					// 没有蓝牙适配器或蓝牙名称为空
					boolean noBluetooth;
					try {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
								|| context.checkSelfPermission("android.permission.BLUETOOTH") != PackageManager.PERMISSION_DENIED) {
							BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
							noBluetooth = adapter == null || TextUtils.isEmpty(adapter.getName());
						} else {
							noBluetooth = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						noBluetooth = false;
					}
					if (noBluetooth) {
						emulator = true;
					} else {
						// 传感器类型 5 为光线传感器
						boolean noLightSensor;
						try {
							noLightSensor = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_LIGHT) == null;
						} catch (Exception e) {
							e.printStackTrace();
							noLightSensor = true;
						}
						emulator = noLightSensor;
					}
				}
				cached = emulator;
				EmulatorDetector.emulatorCache = cached;
			}
			runningOnEmulator = cached;
		} catch (Exception e) {
			e.printStackTrace();
			runningOnEmulator = false;
		}
		if (runningOnEmulator) {
			ArrowLogger.debug("this device maybe an emulator");
			return;
		}
		AdEventUploading event = buildEvent(eventName, entity);
		// 判断 install 事件是否上报
		boolean isUploaded = Preferences.getInstance()
				.getBoolean("arrow_layout_is_install_event_uploaded", false);
		if (isUploaded) {
			// 如果已经上报过 install
			if (shouldSendDirectly(event)) {
				sendEvent(event, new ReportListener(this, event));
			}
		} else {
			// 没有上报过激活时存缓存数据库，异步上报
			EventDbHelper.getInstance().saveEvent(event);
			synchronized (lock) {
				if (installUploading) {
					return;
				}
				isUploaded = Preferences.getInstance()
						.getBoolean("arrow_layout_is_install_event_uploaded", false);
				if (isUploaded) {
					return;
				}
				installUploading = true;
				sendEvent(buildEvent("install", null), new UploadListener() {
					@Override
					public void onSuccess(String body) {
						Preferences.getInstance()
								.putBoolean("arrow_layout_is_install_event_uploaded", true);
						installUploading = false;
						// 上传缓存数据库中的数据
						EventDbHelper.getInstance().checkEvents();
					}

					@Override
					public void onFailure2(String msg) {
						installUploading = false;
					}

					@Override
					public void onInterrupt(String msg) {
						installUploading = false;
						ArrowLogger.debug("uploadEvent install interrupt: " + msg);
					}

				});
			}

		}
	}

	public final boolean shouldSendDirectly(AdEventUploading event) {
		if (event == null) {
			return false;
		}
		String eventName = event.getEventName();
		String tkEvents = Preferences.getInstance().getString("arrow_ad_tk_events", "");
		boolean hit = false;
		if (!TextUtils.isEmpty(tkEvents)) {
			try {
				String[] events = tkEvents.split(",");
				List<String> list = Arrays.asList(events);
				hit = list.contains(eventName.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!hit && !(!TextUtils.isEmpty(event.getEventName()) && event.getEventName().startsWith("arrow_attr_depth_rv"))) {
			EventDbHelper cache = EventDbHelper.getInstance();
			try {
				cache.executor.execute(new RemoveEventTask(cache, event));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}

	public final void sendEvent(AdEventUploading event, UploadListener listener) {

		boolean hasReported = false;

		String eventName = event.getEventName();
		if (!TextUtils.isEmpty(eventName)) {
			String tkEvent = Preferences.getInstance().getString("arrow_ad_attr_event", "");
			if (TextUtils.equals(eventName, tkEvent)) {
				hasReported = true;
				boolean attributionUploaded = isAttributionUploaded(0);
				if (!attributionUploaded) {
					reportAttribution(listener, 0);
				} else if (listener != null) {
					listener.onSuccess("");
				}
			}
		}
		if (!hasReported && !TextUtils.isEmpty(eventName) && eventName.startsWith("arrow_attr_depth_rv")) {
			hasReported = true;
			boolean depthAttributionUploaded = isAttributionUploaded(1);
			if (!depthAttributionUploaded) {
				reportAttribution(listener, 1);
			} else if (listener != null) {
				listener.onSuccess("");
			}
		}
		if (!hasReported) {
			postEvent(event, listener);
		}
	}

	public final void reportAttribution(final UploadListener listener, final int type) {
		boolean isAttrUploading = (type == 0) ? attrUploading : attrDepthUploading;
		if (isAttrUploading) {
			return;
		}
		boolean isUploaded = isAttributionUploaded(type);
		if (isUploaded) {
			return;
		}
		if (type == 0) {
			attrUploading = true;
		} else {
			attrDepthUploading = true;
		}
		HashMap<String, Object> evs = new HashMap<>();
		long startTime = Preferences.getInstance().getSessionStartTime();
		evs.put("delay", (System.currentTimeMillis() - startTime) / 1000);
		String eventName = (type == 1) ? "arrow_attr_depth" : "arrow_attr";
		final AdEventUploading event = buildEvent(eventName, evs);
		ArrowLogger.debug("归因 str: " + eventName);
		postEvent(event, new UploadListener() {

			@Override
			public void onSuccess(String body) {
				if (type == 0) {
					attrUploading = false;
				} else {
					attrDepthUploading = false;
				}
				Preferences.getInstance()
						.putBoolean("arrow_ad_attr_event_uploaded" + String.valueOf(type), true);
				ArrowLogger.debug("onSuccess: arrow_attr");
				if (listener != null) {
					listener.onSuccess(body);
				}
			}

			@Override
			public void onFailure2(String msg) {
				if (type == 0) {
					attrUploading = false;
				} else {
					attrDepthUploading = false;
				}
				EventDbHelper.getInstance().saveEvent(event);
				ArrowLogger.debug("onFailure: arrow_attr");
			}

			@Override
			public void onInterrupt(String msg) {
				if (type == 0) {
					attrUploading = false;
				} else {
					attrDepthUploading = false;
				}
				EventDbHelper.getInstance().saveEvent(event);
				ArrowLogger.debug("onInterrupt: arrow_attr");
			}

		});
	}

	public boolean isAttributionUploaded(int type) {
		return Preferences.getInstance().getBoolean("arrow_ad_attr_event_uploaded" + String.valueOf(type), false);
	}

	public final void postJson(String url, String json, Callback callback) {
		ArrowLogger.debug("sendRequest url : " + url);
		MediaType mediaType = MediaType.parse("application/json");
		RequestBody body = RequestBody.create(mediaType, json);
		Request request = new Request.Builder().url(url).post(body).build();
		httpClient.newCall(request).enqueue(callback);
	}

	public abstract static class ParsedResponseCallback implements Callback {
		public boolean async;

		public ParsedResponseCallback(boolean async) {
			this.async = async;
		}

		public final void parseResponse(Response response) {
			try {
				Type type = new AdResultAdapter(this).getType();
				ApiResponse<String> resp = new Gson().fromJson(response.body().string(), type);
				ArrowLogger.debugFormat("onResponse : code : %d ,msg :%s ", resp.code, resp.message);
				boolean successful = resp.code == 200;
				String msg = successful && !TextUtils.isEmpty(resp.data) ? Crypto.decrypt(resp.data, serverConfig().secret) : "";
				onParsed(successful, msg);
			} catch (Exception e) {
				e.printStackTrace();
				ArrowLogger.error(" onResponse 解析出错 -> " + e.getMessage());
				onParsed(false, "");
			}
		}

		public abstract void onParsed(boolean successful, String body);

		@Override
		public void onResponse(final Call call, final Response response) {
			if (async) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						parseResponse(response);
					}
				}).start();
			} else {
				parseResponse(response);
			}
		}
	}

	// 上传数据
	public final void postEvent(AdEventUploading event, UploadListener listener) {
		String tkUrl = Preferences.getInstance().getString("arrow_ad_url_event_upload", "");
		if (TextUtils.isEmpty(tkUrl) || null == event) {
			if (listener != null) {
				try {
					listener.onInterrupt("tk url is empty or entity is null");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		// 提交的列表
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("event_name", event.getEventName());
			String eventValue = event.getEventValue();
			String groupedValue = appendUserGroup(eventValue);
			jsonObject.put("event_value", groupedValue);
			jsonObject.put("event_ts", event.getEventTs());
			jsonArray.put(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 提交列表的包装对象
		Map<String, Object> tkEvents = new HashMap<>();
		tkEvents.put("data", jsonArray);
		String body = buildSignedBody(tkEvents);
		postJson(tkUrl, body, new ParsedResponseCallback(false) {
			@Override
			public void onParsed(boolean successful, String data) {
				if (successful) {
					ArrowLogger.error("上传事件成功 event:" + event);
					try {
						if (listener != null) {
							listener.onSuccess(data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ArrowLogger.error("上传事件失败 event:" + event);
					try {
						if (listener != null) {
							listener.onFailure2("layout server code != 200");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				ArrowLogger.error("上传事件失败 event:" + event + "; msg=" + e.getMessage());
				try {
					if (listener != null) {
						listener.onFailure2(e.getMessage());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 生成待上报的事件实体
	 *
	 */
	public final AdEventUploading buildEvent(String eventName, Map<String, Object> entity) {
		try {
			final AdEventUploading event = new AdEventUploading();
			event.setEventName(eventName);
			// 额外数据
			JSONObject eventValue = new JSONObject();
			if (null != entity && entity.keySet().size() > 0) {
				for (String key : entity.keySet()) {
					eventValue.put(key, entity.get(key));
				}
			}
			long ts = System.currentTimeMillis();
			event.setEventValue(eventValue.toString());
			event.setEventTs(ts);
			return event;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 构造事件提交的params
	 *
	 */
	public final String buildSignedBody(Map<String, Object> map) {
		JSONObject body = new JSONObject();
		try {
			JSONObject o = buildBaseParams(map);
			long ts = System.currentTimeMillis();
			String t1 = o.toString();
			ServerConfig server = serverConfig();
			String tt = t1 + server.appKey + ts;
			String token = Hashing.md5(tt);
			String encData = Crypto.encrypt(t1, server.secret);
			body.put("params", encData);
			body.put("t", ts);
			body.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
			ArrowLogger.error("请求配置 参数出问题-> " + e.getMessage());
		}
		return body.toString();
	}

	public final JSONObject buildBaseParams(Map<String, Object> entity) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (entity != null) {
				for (Map.Entry<String, Object> e : entity.entrySet()) {
					jsonObject.put(e.getKey(), e.getValue());
				}
			}

			Context appCxt = ActivityTracker.getInstance().context;
			jsonObject.put("imei", DeviceTool.getImei(appCxt));
			jsonObject.put("android_id", DeviceTool.getAndroidId(appCxt));
			jsonObject.put("oaid", DeviceTool.getOaid(appCxt));
			jsonObject.put("mac", DeviceTool.getMacAddress2(appCxt));
			jsonObject.put("gaid", DeviceTool.getGaid(appCxt));
			jsonObject.put("idfa", "");
			jsonObject.put("app_uid", DeviceTool.getSavedUserId(appCxt));
			jsonObject.put("package_name", DeviceTool.getPackageName2(appCxt));
			jsonObject.put("channel", DeviceTool.getSavedChannel(appCxt));
			String networkType = DeviceTool.getNetworkType(appCxt);
			jsonObject.put("network", !TextUtils.isEmpty(networkType) ? networkType.toLowerCase() : "");
			jsonObject.put("app_version", DeviceTool.getVersionName(appCxt));
			jsonObject.put("app_build", DeviceTool.getVersionCode(appCxt));
			jsonObject.put("sdk_version", "1.0.5.1"); // TODO sdk版本更新点
			jsonObject.put("os", DeviceTool.getOsName());
			jsonObject.put("device_type", DeviceTool.getDeviceType(appCxt));
			jsonObject.put("device_brand", DeviceTool.getBrand());
			jsonObject.put("device_model", DeviceTool.getModel());
			jsonObject.put("os_version", DeviceTool.getOsVersion());
			jsonObject.put("install_time", DeviceTool.getFirstInstallTime(appCxt));
			jsonObject.put("screen", DeviceTool.getScreenWidth(appCxt) + "x" + DeviceTool.getRealHeight(appCxt));
			jsonObject.put("region", DeviceTool.getCountryCode(appCxt));
			jsonObject.put("operator", DeviceTool.getSimOperator(appCxt));
			jsonObject.put("tz", DeviceTool.getTimeZone());
			jsonObject.put("os_api_level", DeviceTool.getSdkInt());
			jsonObject.put("dpi", DeviceTool.getDensityDpi(appCxt));
			jsonObject.put("imsi", DeviceTool.getImsi(appCxt));
			jsonObject.put("ua", DeviceTool.getUserAgent(appCxt));

			ArrowLogger.error("base params : " + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			ArrowLogger.error("请求配置 参数出问题-> " + e.getMessage());
		}

		return jsonObject;
	}

	public void saveTrackingEvents(String[] clickEvents) {
		if (clickEvents == null) {
			Preferences.getInstance().putString("arrow_ad_tk_events", "");
		} else {
			StringBuilder sb = new StringBuilder();
			for (String i : clickEvents) {
				if (!TextUtils.isEmpty(i)) {
					sb.append(i.trim()).append(",");
				}
			}
			Preferences.getInstance().putString("arrow_ad_tk_events", sb.toString());
		}
	}

	public void uploadTrackingEvents(JSONArray jsonArray, final ResultCallback<Boolean> callback) {
		String url = Preferences.getInstance().getString("arrow_ad_url_tk_network", "");
		if (TextUtils.isEmpty(url)) {
			ArrowLogger.error("上传网络错误事件，url is empty");
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		if (jsonArray == null) {
			ArrowLogger.error("上传网络错误事件，params is empty");
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		// 提交列表的包装对象
		Map<String, Object> tkEvents = new HashMap<>();
		tkEvents.put("data", jsonArray);
		// 构造post请求的body
		String body = buildSignedBody(tkEvents);
		postJson(url, body, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ArrowLogger.error("上传网络错误事件：failed " + e.getMessage());
				if (callback != null) {
					callback.onResult(false);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (response == null) {
					ArrowLogger.error("上传网络错误事件: response is empty");
					if (callback != null) {
						callback.onResult(false);
					}
					return;
				}
				if (response.code() == 200) {
					ArrowLogger.error("上传网络错误事件 : success ");
					if (callback != null) {
						callback.onResult(true);
					}
				} else {
					ArrowLogger.error("上传网络错误事件 : failed " + response.code());
					if (callback != null) {
						callback.onResult(false);
					}
				}
			}
		});
	}

	public final String appendUserGroup(String eventValue) {
		try {
			JSONObject jsonObject;
			if (TextUtils.isEmpty(eventValue)) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(eventValue);
			}
			if (jsonObject.has("group")) {
				jsonObject.remove("group");
			}
			String userGroup = Preferences.getInstance().getString("arrow_ad_user_group", "default");
			JSONArray jsonArray = new JSONArray();
			if (!userGroup.contains(",")) {
				jsonArray.put(userGroup);
			} else {
				String[] split = userGroup.split(",");
				for (String child : split) {
					jsonArray.put(child);
				}
			}
			jsonObject.put("group", jsonArray);
			eventValue = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventValue;
	}

	public static class ServerConfig {
		public String url;
		public String appKey;
		public String secret;

		public ServerConfig(String url, String appKey, String secret) {
			this.url = url;
			this.appKey = appKey;
			this.secret = secret;
		}
	}

	public static void setUploading(AdEventReporter lump, int type, boolean b) {
		if (type == 0) {
			lump.attrUploading = b;
		} else {
			lump.attrDepthUploading = b;
		}
	}

	public static boolean setInstallUploading(AdEventReporter lump, boolean b) {
		lump.installUploading = b;
		return b;
	}

	public static void applyRemoteConfig(AdEventReporter lump, RemoteConfig remoteConfig) {
		try {
			if (remoteConfig == null) {
				ArrowLogger.error("no remote config, use default config");
				Preferences.getInstance().putString("arrow_ad_user_group", "default");
				Preferences.getInstance().putString("arrow_ad_remote_config", "");
			} else {
				if (remoteConfig.userGroups != null && remoteConfig.userGroups.length != 0) {
					StringBuilder result = new StringBuilder(remoteConfig.userGroups[0]);
					for (int i = 1; i < remoteConfig.userGroups.length; i++) {
						result.append(",").append(remoteConfig.userGroups[i]);
					}
					Preferences.getInstance().putString("arrow_ad_user_group", result.toString());
					ArrowLogger.error("update user group:" + result.toString());
				} else {
					Preferences.getInstance().putString("arrow_ad_user_group", "default");
					ArrowLogger.error("delete user group");
				}
				if (remoteConfig.configs != null && remoteConfig.configs.size() != 0) {
					JSONObject jsonObject = new JSONObject();
					for (RemoteConfig.RemoteConfigEntry item : remoteConfig.configs) {
						jsonObject.put(item.key, item.value);
					}
					Preferences.getInstance().putString("arrow_ad_remote_config", jsonObject.toString());
					ArrowLogger.error("update remote:" + jsonObject.toString());
				} else {
					Preferences.getInstance().putString("arrow_ad_remote_config", "");
					ArrowLogger.error("delete remote config");
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
