/*
 * Opens MoreActivity for a module id against GameServerStandIn and checks paging, retrying and the
 * tips. The server's modules map ids to game lists, failPages makes chosen pages fail, and
 * requests records each request's parameters in order. The first load fills 20 rows, so 25 games
 * take two loads and the footer collapses after the short page. A failed page leaves the list as
 * it was and can be requested again; an empty module and a stopped server each show their own tip.
 */
package com.bravonor.gamesdk;

import static com.bravonor.gamesdk.GameServerStandIn.games;
import static com.bravonor.gamesdk.GameServerStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonor.gamesdk.activity.MoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A module's "more" list: pages with load-more from the game-centre server, empty and no-network tips. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	GameServerStandIn server;

	@Before
	public void setUp() throws Exception {
		server = new GameServerStandIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	MoreActivity open(int moduleId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
				.putExtra("module_title", "热门游戏").putExtra("module_id", moduleId);
		// The title comes from the intent, and the id reaches the server as the keyword parameter,
		// as checked below.
		return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
	}

	static int rows(ListView list) {
		// The adapter's count includes footers, so they are subtracted to count only game rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static View footer(MoreActivity a) {
		return a.findViewById(R.id.xlistview_footer_content);
	}

	@Test
	public void pagesThroughModuleGamesWithLoadMore() throws Exception {
		server.modules.put("7", games(25, "跑酷"));
		MoreActivity a = open(7);
		ListView list = a.findViewById(R.id.list_more_game);
		// The first load shows 20 of the 25 games.
		waitFor(() -> rows(list) == 20);
		assertEquals("热门游戏", ((TextView) a.findViewById(R.id.tv_more_name)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.more_game_ProgressBar).getVisibility());

		// Tapping the footer view requests the next page.
		a.listView.footerView.performClick();   // the user taps "查看更多"
		waitFor(() -> rows(list) == 25);
		assertEquals("跑酷25", ((app.game.model.GameInfo) list.getAdapter().getItem(24)).getName());
		// the short second page was the last: the footer is gone
		assertEquals(0, footer(a).getLayoutParams().height);
		// requests.get(1) is the load-more request: the module id as keyword, type "more" and page
		// "2".
		assertEquals("7", server.requests.get(1).get("keyword"));
		assertEquals("more", server.requests.get(1).get("type"));
		assertEquals("2", server.requests.get(1).get("page"));
	}

	@Test
	public void failedPageCanBeAskedForAgain() throws Exception {
		server.modules.put("3", games(30, "棋牌"));
		// Makes page 2 fail, so the first footer tap brings no games.
		server.failPages.add(2);
		MoreActivity a = open(3);
		ListView list = a.findViewById(R.id.list_more_game);
		waitFor(() -> rows(list) == 20);
		a.listView.footerView.performClick();
		// Waits for both the failed second request and a.ready before checking the list.
		waitFor(() -> server.requests.size() == 2 && a.ready);
		assertEquals(20, rows(list));
		// The failed load-more keeps the 20 rows and leaves the tip area hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_tip).getVisibility());

		a.listView.footerView.performClick();
		waitFor(() -> rows(list) == 30);
		// The third request asks for page 2 again, so the failed page is retried and not skipped.
		assertEquals("2", server.requests.get(2).get("page"));
	}

	@Test
	public void emptyModuleAndNoNetworkShowTheirTips() throws Exception {
		// Module 9 has no games on the server, so the empty tip shows and the list is hidden.
		MoreActivity empty = open(9);
		waitFor(() -> empty.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
		assertEquals("还没有内容哦~", ((TextView) empty.findViewById(R.id.tv_tip)).getText().toString());
		assertEquals(View.GONE, empty.findViewById(R.id.list_more_game).getVisibility());

		// With the server stopped, the next load cannot connect, which shows the network tip and
		// hides the progress bar.
		server.stop();
		MoreActivity offline = open(9);
		waitFor(() -> offline.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
		assertEquals("啊哦~ 网络不太给力", ((TextView) offline.findViewById(R.id.tv_tip)).getText().toString());
		assertEquals(View.GONE, offline.findViewById(R.id.more_game_ProgressBar).getVisibility());
	}
}
