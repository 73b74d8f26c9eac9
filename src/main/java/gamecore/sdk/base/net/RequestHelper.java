package gamecore.sdk.base.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import gamecore.sdk.base.net.callback.RequestCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the game-centre server, whose base URL is the manifest meta-data
 * {@link #BASE_URL_KEY}, and the game centre's own preferences file.
 */
public class RequestHelper {
	public static final String BASE_URL_KEY = "com.bravonor.gamesdk.GAME_CENTER_URL";
	public static final String PREFS_NAME = "config_jh";
	/** Request id of a game list page, the id the screens check. */
	public static final int GAME_LIST = 1;
	public static final int MORE_PAGE_SIZE = 20;
	public static final int SEARCH_PAGE_SIZE = 15;

	/**
	 * Opened on the first saveString and reused by every later call.
	 */
	public static SharedPreferences preferences;
	/**
	 * One client for all requests, so its connection pool and threads are shared.
	 */
	public static final OkHttpClient client = new OkHttpClient();
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Address of one page of an action: for type "more" the keyword is the module id, for
	 * "search" it is the text searched for.
	 */
	public static HttpUrl getParams(Context context, String action, String keyword, int page, String type) {
		// HttpUrl.get throws IllegalArgumentException when the meta-data is not an http or https
		// URL.
		HttpUrl base = HttpUrl.get(baseUrl(context));
		// Example: action "list", type "more", keyword "7" and page 2 give
		// <base>/list?type=more&keyword=7&page=2&pageSize=20&pkg=<package>. Any other type, null
		// included, gets pageSize 15.
		return base.newBuilder()
				.addPathSegment(action)
				.addQueryParameter("type", type)
				.addQueryParameter("keyword", keyword)
				.addQueryParameter("page", String.valueOf(page))
				.addQueryParameter("pageSize", String.valueOf("more".equals(type) ? MORE_PAGE_SIZE : SEARCH_PAGE_SIZE))
				.addQueryParameter("pkg", context.getPackageName())
				.build();
	}

	public static Request buildRequest(HttpUrl url) {
		return new Request.Builder().url(url).get().build();
	}

	/** Sends a game list request; the body or the failure comes back on the main thread. */
	public static void getModuleGameList(Request request, final RequestCallback callback) {
		// OkHttp calls back on its own threads; deliver moves the answer to the main thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A null message becomes the text "null".
				deliver(callback, false, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// The body is read before close. On a non-2xx reply the body is dropped and
					// only "HTTP <code>" is passed back.
					String body = response.body() != null ? response.body().string() : "";
					if (response.isSuccessful()) {
						deliver(callback, true, body);
					} else {
						deliver(callback, false, "HTTP " + response.code());
					}
				} finally {
					response.close();
				}
			}
		});
	}

	/**
	 * Every answer carries GAME_LIST as its id. onComplete follows onSuccess or onError in the
	 * same posted run.
	 */
	public static void deliver(final RequestCallback callback, final boolean ok, final String result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess(GAME_LIST, result);
				} else {
					callback.onError(GAME_LIST, result);
				}
				callback.onComplete();
			}
		});
	}

	public static void saveString(Context context, String key, String value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		// apply writes to disk in the background.
		preferences.edit().putString(key, value).apply();
	}

	public static String baseUrl(Context context) {
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return info.metaData.getString(BASE_URL_KEY);
	}
}
