/*
 * Drives SearchActivity under Robolectric against a GameServerStandIn whose catalogue holds twenty
 * games under one keyword, one game under another and two suggestions, and which records each
 * request's parameters in order. Each test opens the screen through open(), which keeps the
 * controller so tearDown can cancel that activity's timer before the server stops. type() sets the
 * text and sleeps past the one-second pause, while pressSearchKey() fires the editor's search
 * action at once. Answers arrive on other threads, so every check waits with waitFor and counts
 * results with rows(), which leaves out the footer that loads the next page.
 */
package com.bravonor.gamesdk;

import static com.bravonor.gamesdk.GameServerStandIn.game;
import static com.bravonor.gamesdk.GameServerStandIn.games;
import static com.bravonor.gamesdk.GameServerStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonor.gamesdk.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Game search: as the user types and on the search key, history, paged results, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	GameServerStandIn server;
	ActivityController<SearchActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = new GameServerStandIn();
		// Twenty matches give a full first page of 15 and a short second page of 5, which the
		// paging test expects.
		server.catalogue.addAll(games(20, "消除"));
		server.catalogue.add(game(50, "赛车"));
		server.suggestions.addAll(Arrays.asList(game(60, "推荐一"), game(61, "推荐二")));
	}

	@After
	public void tearDown() {
		// Only the activity opened last is reachable here; a test that opens a second screen
		// cancels the first one's timer itself.
		controller.get().timer.cancel();
		server.stop();
	}

	SearchActivity open() {
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		return controller.get();
	}

	static int rows(ListView list) {
		// The adapter counts the footer as an item, so it is subtracted: 15 results plus one
		// footer give 16 - 1 = 15.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The user types text and waits: the search starts one second after the last key. */
	static void type(SearchActivity a, String text) throws Exception {
		a.searchInput.setText(text);
		// 1100 ms is just past the one-second pause, so the search has been sent when this
		// returns, though it may not be answered yet.
		Thread.sleep(1100);
	}

	static void pressSearchKey(SearchActivity a, String text) throws Exception {
		Thread.sleep(600);   // apart from the previous tap
		a.searchInput.setText(text);
		a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchesAsTheUserTypesAndPagesTheResults() throws Exception {
		SearchActivity a = open();
		ListView results = a.findViewById(R.id.list_search_result);
		type(a, "消除");
		// The count is polled because the answer is applied after a network round trip, not during
		// setText.
		waitFor(() -> rows(results) == 15);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.search_ProgressBar).getVisibility());
		assertEquals("search", server.requests.get(0).get("type"));
		assertEquals("消除", server.requests.get(0).get("keyword"));

		a.resultList.footerView.performClick();   // "查看更多"
		waitFor(() -> rows(results) == 20);
		// Index 1 is the second request: the typed search asked for page 1, the footer for page 2.
		assertEquals("2", server.requests.get(1).get("page"));
		// Five rows on page 2 are fewer than 15, so pulling for more is switched off.
		assertFalse(a.resultList.enablePullLoad);   // a short page was the last
	}

	@Test
	public void aSearchAfterAShortResultAndAFailedPageLoadsAllItsPages() throws Exception {
		// Request order in this test: 0 is 赛车 page 1, 1 is 消除 page 1, 2 is the failing page 2 and
		// 3 is page 2 asked again, which the last check reads by index.
		server.failPages.add(2);
		SearchActivity a = open();
		ListView results = a.findViewById(R.id.list_search_result);
		type(a, "赛车");
		// The one-row answer is a short page; the next search must still be able to load its
		// second page.
		waitFor(() -> rows(results) == 1);
		type(a, "消除");
		waitFor(() -> rows(results) == 15);
		a.resultList.footerView.performClick();   // page 2 fails
		// Both parts are needed: three requests show page 2 was asked for, and searching false
		// shows its failure has been handled.
		waitFor(() -> server.requests.size() == 3 && !a.searching);
		assertFalse(a.resultList.pullLoading);   // the footer spinner stopped
		a.resultList.footerView.performClick();
		waitFor(() -> rows(results) == 20);
		assertEquals("2", server.requests.get(3).get("page"));
	}

	@Test
	public void typingOnWhileASearchIsPendingShowsTheResultsOfTheFinalText() throws Exception {
		// Each answer takes 1.5 s, longer than the typing pause, so the second text is typed while
		// the first answer is still pending.
		server.answerDelayMs = 1500;
		SearchActivity a = open();
		ListView results = a.findViewById(R.id.list_search_result);
		type(a, "消除");
		waitFor(() -> a.searching);   // its answer is still on the way
		type(a, "赛车");
		// rows > 0 alone could also match the first search's 15 rows; the check for exactly 1
		// below shows the final text's answer is the one shown.
		waitFor(() -> !a.searching && rows(results) > 0);
		assertEquals(1, rows(results));
		assertEquals("赛车", server.requests.get(1).get("keyword"));
	}

	@Test
	public void tappingAHistoryEntryShowsItsResultsInPlaceOfTheHistory() throws Exception {
		// Seeds the same preference file and key the test later reads back, holding a JSON array
		// with one keyword, before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("config_jh", Context.MODE_PRIVATE).edit().putString("historys", "[\"赛车\"]").commit();
		SearchActivity a = open();
		View historyLayout = a.findViewById(R.id.ll_search_history);
		assertEquals(View.VISIBLE, historyLayout.getVisibility());
		// A null view at position 0 goes straight to the grid's item-click listener.
		a.historyGrid.performItemClick(null, 0, 0);
		ListView results = a.findViewById(R.id.list_search_result);
		waitFor(() -> rows(results) == 1);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, historyLayout.getVisibility());
	}

	@Test
	public void searchKeyKeepsHistoryNewestFirstClearedWithConfirmation() throws Exception {
		SearchActivity a = open();
		pressSearchKey(a, "赛车");
		ListView results = a.findViewById(R.id.list_search_result);
		waitFor(() -> rows(results) == 1);
		pressSearchKey(a, "消除");
		pressSearchKey(a, "赛车");   // already there: not added twice
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("config_jh", Context.MODE_PRIVATE).getString("historys", "");
		// Newest first: 消除 was searched after 赛车, and searching 赛车 again neither added it twice
		// nor moved it to the front.
		assertEquals("[\"消除\",\"赛车\"]", saved);

		// tearDown reaches only the activity opened last, so this first screen's timer is
		// cancelled here.
		controller.get().timer.cancel();
		SearchActivity again = open();   // the history is shown when the screen opens again
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_search_history).getVisibility());
		assertEquals("消除", again.historyGrid.getAdapter().getItem(0));

		again.findViewById(R.id.iv_delete_history_game).performClick();
		assertTrue(again.clearDialog.isShowing());
		again.clearDialog.findViewById(R.id.tv_cancle_clear).performClick();
		assertFalse(again.clearDialog.isShowing());
		// Cancelling leaves both history entries in place.
		assertEquals(2, again.historyGrid.getAdapter().getCount());

		again.findViewById(R.id.iv_delete_history_game).performClick();
		again.clearDialog.findViewById(R.id.tv_sure_clear).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.ll_search_history).getVisibility());
		assertEquals(0, again.historyGrid.getAdapter().getCount());
		// Clearing stores an empty string rather than removing the key, so the null default is not
		// what comes back.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config_jh", Context.MODE_PRIVATE).getString("historys", null));
	}

	@Test
	public void suggestionsShowWhenNothingMatchesWithoutPilingUp() throws Exception {
		SearchActivity a = open();
		ListView suggest = a.findViewById(R.id.list_suggest);
		// No catalogue game matches, so the two suggestions are shown instead of results.
		type(a, "没有的游戏");
		waitFor(() -> a.findViewById(R.id.ll_nosuggest).getVisibility() == View.VISIBLE);
		assertEquals(2, suggest.getAdapter().getCount());

		type(a, "还是没有");
		// Waiting for two requests makes sure the second answer arrived; two items again means the
		// suggestions were replaced, not appended.
		waitFor(() -> server.requests.size() == 2 && a.findViewById(R.id.ll_nosuggest).getVisibility() == View.VISIBLE);
		assertEquals(2, suggest.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.list_search_result).getVisibility());
	}

	@Test
	public void noMatchesNorSuggestionsShowsEmptyTipAndOfflineShowsNetworkTip() throws Exception {
		// With no suggestions either, a search that matches nothing falls through to the empty
		// tip.
		server.suggestions.clear();
		SearchActivity a = open();
		TextView tip = a.findViewById(R.id.tv_tip);
		pressSearchKey(a, "无");
		waitFor(() -> a.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
		assertEquals("还没有内容哦~", tip.getText().toString());

		// After the server stops the next request fails, and the same tip view shows the network
		// message.
		server.stop();
		pressSearchKey(a, "赛车");
		waitFor(() -> "啊哦~ 网络不太给力".equals(tip.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tip).getVisibility());
	}
}
