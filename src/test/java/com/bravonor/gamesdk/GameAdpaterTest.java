/*
 * Builds GameAdpater over six modules, one for each styleCode from 0 to 4 plus an unknown 9. It
 * checks that each module gets its own row kind, that a footer comes last, and that the counts and
 * text are right. It then taps a daily game to open DetailActivity and a module's all-games link
 * to open MoreActivity, and checks the intent extras. setUp resets static click and config state
 * and lays the list out tall enough for every row to have a holder.
 */
package com.bravonor.gamesdk;

import static com.bravonor.gamesdk.GameServerStandIn.game;
import static com.bravonor.gamesdk.GameServerStandIn.games;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.gamesdk.activity.DetailActivity;
import com.bravonor.gamesdk.activity.MoreActivity;
import com.bravonor.gamesdk.adapter.GameAdpater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.game.config.GameSdkConfig;
import app.game.model.GameCenterData;
import app.game.model.GameInfo;
import gamecore.sdk.base.util.ClickUtils;

/** The game centre's home feed: one row per module kind, opening a game's detail page and a module's list. */
@RunWith(RobolectricTestRunner.class)
public class GameAdpaterTest {
	Activity host;
	RecyclerView feed;

	/**
	 * Maps the helper's words onto GameCenterData fields: id to gameId, viewType to styleCode,
	 * moreFlag to showMore.
	 */
	static GameCenterData module(int id, String title, int viewType, int moreFlag, List<GameInfo> games) {
		GameCenterData m = new GameCenterData();
		m.gameId = id;
		m.title = title;
		m.styleCode = viewType;
		m.showMore = moreFlag;
		m.gameList = games;
		return m;
	}

	@Before
	public void setUp() {
		// Resets the static click throttle so a tap from an earlier test cannot cause this test's
		// first tap to be dropped.
		ClickUtils.lastClickTime = 0;
		// The detail intent is expected to carry this value, 4, as templateId.
		GameSdkConfig.configValue = 4;
		List<GameCenterData> modules = Arrays.asList(
				module(1, "每日推荐", 0, 0, Arrays.asList(game(12, "连连看"))),
				module(2, "热门游戏", 1, 0, games(12, "热门")),
				module(3, "最近在玩", 2, 0, Arrays.asList(game(5, "斗地主"))),
				module(4, "精选专题", 3, 1, games(3, "精选")),
				module(5, "大作推荐", 4, 0, Arrays.asList(game(345, "三国"))),
				module(6, "未知模块", 9, 0, new ArrayList<>()));
		// A plain Activity hosts the list, so its shadow can report the activities that the taps
		// start.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		feed = new RecyclerView(host);
		feed.setLayoutManager(new LinearLayoutManager(host));
		feed.setAdapter(new GameAdpater(host, modules));
		host.setContentView(feed);
		shadowOf(Looper.getMainLooper()).idle();
		// laid out tall enough for every row at once
		feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		// Without a measure and layout this tall, positions off screen would have no view holder
		// and row() would get null.
		feed.layout(0, 0, 1080, 20000);
	}

	View row(int position) {
		// Works only for positions that are laid out; a position without a holder throws
		// NullPointerException here.
		return feed.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rendersEachModuleKind() {
		// Six modules plus one footer make 7 items; the unknown styleCode 9 still gets a row, as
		// EmptyHolder.
		assertEquals(7, feed.getAdapter().getItemCount());   // six modules and the footer
		assertEquals("每日推荐", text(row(0), R.id.tv_game_title));
		RecyclerView daily = row(0).findViewById(R.id.recycleview_game_grid);
		// The daily card's number view is expected to show "12" for game(12, ...).
		assertEquals("12", text(daily.getChildAt(0), R.id.daily_game_detail_num));
		RecyclerView grid = row(1).findViewById(R.id.recycleview_game_grid);
		// Twelve games in the hot module are cut to nine in the grid.
		assertEquals(9, grid.getAdapter().getItemCount());   // at most three rows of three
		assertEquals("斗地主", text(((RecyclerView) row(2).findViewById(R.id.recycleview_game_recent)).getChildAt(0), R.id.recent_game_detail_name));
		// The special module has showMore 1, so its all-games link is visible and its GridView
		// lists all three games.
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.tv_all_game).getVisibility());
		assertEquals(3, ((GridView) row(3).findViewById(R.id.recycleview_game_special)).getAdapter().getCount());
		assertEquals("三国", text(row(4), R.id.iv_big_game_name));
		// Game 345 is expected to show a play count of 445, and game 12 on the detail page below
		// shows 112, each 100 above the id.
		assertEquals("445", text(row(4), R.id.tv_big_name_play_num));
		assertEquals(GameAdpater.EmptyHolder.class, feed.findViewHolderForAdapterPosition(5).getClass());
		assertEquals(GameAdpater.FooterHolder.class, feed.findViewHolderForAdapterPosition(6).getClass());
	}

	@Test
	public void opensTheDetailPageAndTheModuleList() throws Exception {
		RecyclerView daily = row(0).findViewById(R.id.recycleview_game_grid);
		// This first tap passes the click throttle because setUp reset lastClickTime.
		daily.getChildAt(0).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// moduleId is 1, the daily module's id, and templateId is the configValue set in setUp.
		assertEquals(1, detail.getIntExtra("moduleId", 0));
		assertEquals(4, detail.getIntExtra("templateId", 0));
		// Starts a real DetailActivity from the captured intent to check what it shows.
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		assertEquals("连连看", text(page.getWindow().getDecorView(), R.id.tv_detail_name));
		assertEquals("112人在玩", text(page.getWindow().getDecorView(), R.id.tv_detail_play_num));

		// Sleeping FAST_CLICK_MS plus 50 ms lets the throttle window opened by the daily tap
		// expire.
		Thread.sleep(ClickUtils.FAST_CLICK_MS + 50);   // a tap right after another is dropped
		// Taps the all-games view in row 2, so the expected extras are that module's title and id
		// 3.
		row(2).findViewById(R.id.tv_all_game).performClick();
		Intent more = shadowOf(host).getNextStartedActivity();
		assertNotNull(more);
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("最近在玩", more.getStringExtra("module_title"));
		assertEquals(3, more.getIntExtra("module_id", 0));
	}
}
