/*
 * Serves GET /gameSearch on the loopback interface from lists a test fills in, and points the app
 * at it. The constructor starts the server and writes its base URL into the package's meta-data
 * under RequestHelper.BASE_URL_KEY. It also resets static state that would otherwise carry over
 * from an earlier test. Each request is parsed, recorded in requests, and answered with a
 * Gson-built JSON page, or with a bare 500 once for each page listed in failPages. waitFor goes
 * with it, draining the main looper while answers come back on other threads.
 */
package com.bravonor.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.game.model.GameInfo;
import gamecore.sdk.base.net.RequestHelper;
import gamecore.sdk.base.util.ClickUtils;

/**
 * Stand-in for the game-centre server on 127.0.0.1 (test scope), set as the app's game-centre URL.
 * It answers GET /gameSearch from the test's data: type "more" pages a module's games (keyword =
 * module id), type "search" pages the games whose name holds the keyword and, with none, gives the
 * suggestions; a page listed in failPages answers HTTP 500 once. Each request's query is recorded.
 * With answerDelayMs set, every answer is held that long, as on a slow network.
 */
public class GameServerStandIn {
	/**
	 * Games per module id, paged out for "more" requests.
	 */
	public final Map<String, List<GameInfo>> modules = new ConcurrentHashMap<>();
	/**
	 * The games searched by name for "search" requests.
	 */
	public final List<GameInfo> catalogue = new CopyOnWriteArrayList<>();
	public final List<GameInfo> suggestions = new CopyOnWriteArrayList<>();
	public final List<Integer> failPages = new CopyOnWriteArrayList<>();
	/**
	 * One map per request, holding its decoded query.
	 */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	public volatile long answerDelayMs;
	private final HttpServer server;

	public GameServerStandIn() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gameSearch", exchange -> {
			Map<String, String> q = new HashMap<>();
			// Splits the raw query on & and on the first =; a key with no value maps to an empty
			// string.
			for (String kv : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] p = kv.split("=", 2);
				q.put(p[0], URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8"));
			}
			requests.add(q);
			// Both page and pageSize must be present and numeric.
			int page = Integer.parseInt(q.get("page")), size = Integer.parseInt(q.get("pageSize"));
			byte[] out;
			int status = 200;
			// The cast picks remove(Object), so the page number is removed by value rather than
			// used as an index; each entry fails one request.
			if (failPages.remove((Integer) page)) {
				status = 500;
				out = new byte[0];
			} else {
				List<GameInfo> all = new ArrayList<>(), suggest = new ArrayList<>();
				if ("more".equals(q.get("type"))) {
					all.addAll(modules.getOrDefault(q.get("keyword"), new ArrayList<>()));
				} else {
					for (GameInfo g : catalogue) if (g.name.contains(q.get("keyword"))) all.add(g);
					// Suggestions are returned only when the search matched nothing.
					if (all.isEmpty()) suggest.addAll(suggestions);
				}
				// Pages are 1-based, and both ends are clamped to the list size. With 15 games and
				// size 10, page 2 gives items 10 to 15 and page 3 gives an empty list.
				List<GameInfo> pageList = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
				Map<String, Object> data = new HashMap<>();
				data.put("gameList", pageList);
				data.put("suggestList", suggest);
				Map<String, Object> reply = new HashMap<>();
				reply.put("code", 200);
				reply.put("msg", "ok");
				reply.put("data", data);
				out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
			try {
				// With no delay set, this sleeps 0 ms.
				Thread.sleep(answerDelayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// A length of -1 sends the 500 with no body.
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		// The URL is put into the installed package's meta-data, where the app looks up its base
		// URL.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString(RequestHelper.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// These static fields keep their values between tests, so they are reset here.
		ClickUtils.lastClickTime = 0;
		RequestHelper.preferences = null;
	}

	public void stop() {
		server.stop(0);
	}

	public static GameInfo game(int id, String name) {
		GameInfo g = new GameInfo();
		g.gameId = id;
		g.name = name;
		g.gameDesc = name + "简介";
		// Play and daily counts are derived from the id, so each game gets different numbers.
		g.playNum = 100 + id;
		g.dailyNum = id;
		return g;
	}

	public static List<GameInfo> games(int count, String prefix) {
		List<GameInfo> list = new ArrayList<>();
		for (int i = 1; i <= count; i++) list.add(game(i, prefix + i));
		return list;
	}

	/** Lets the main looper run until done holds (answers arrive from OkHttp's threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 tries, 20 ms apart, about 5 seconds in all. The looper is drained once more
		// after the loop, so a callback posted at the very end runs before the last check, which
		// fails with "timed out".
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
