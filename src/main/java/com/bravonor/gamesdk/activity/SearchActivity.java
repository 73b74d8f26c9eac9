/*
 * Drives a game search screen with saved history, a paged result list and a fallback suggestion
 * list. Each edit restarts a one-second Timer whose task calls search on the main thread, and the
 * keyboard search action calls search at once and records the term. search asks for page 1 through
 * loadPage, and scrolling asks for later pages. The searching flag allows one request at a time: a
 * keyword entered meanwhile is parked in pendingKeyword and sent by runPendingSearch when
 * onSuccess or onError for id 1 arrives, and the reply in hand is then dropped. History is a JSON
 * list of strings stored in shared preferences.
 */
package com.bravonor.gamesdk.activity;

import gamecore.sdk.base.adapter.GameListAdapter;
import gamecore.sdk.base.adapter.HistoryAdapter;
import gamecore.sdk.base.net.RequestHelper;
import gamecore.sdk.base.net.callback.RequestCallback;
import gamecore.sdk.base.util.ClickUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravonor.gamesdk.R;
import com.bravonor.gamesdk.view.XListView;

import app.game.model.GameInfo;
import app.game.model.SearchData;
import com.pm.awesome.clean.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener,
		TextWatcher, XListView.XListViewListener, RequestCallback {

	public LinearLayout historyLayout;
	public GridView historyGrid;
	public XListView resultList;
	public GameListAdapter resultAdapter;
	public ListView suggestList;
	public GameListAdapter suggestAdapter;
	public LinearLayout noSuggestLayout;
	public EditText searchInput;
	public ImageView clearButton;
	public TextView cancelClearView;
	public List<String> history;
	public HistoryAdapter historyAdapter;
	public TextView sureClearView;
	public View clearDialogView;
	public AlertDialog clearDialog = null;
	/**
	 * Backing list of resultAdapter; loadPage(1) clears it and each result page is appended, so
	 * the list shows every page loaded for the current keyword.
	 */
	public List<GameInfo> results = new ArrayList<GameInfo>();
	/**
	 * Backing list of suggestAdapter, replaced whole when a first page brings suggestions but no
	 * games.
	 */
	public List<GameInfo> suggestions = new ArrayList<GameInfo>();
	public LinearLayout tipLayout;
	public ImageView tipImage;
	public TextView tipText;
	public ProgressBar progressBar;
	/**
	 * Last page requested; reset to 1 by afterTextChanged and runPendingSearch, stepped back by
	 * onError on later pages.
	 */
	public int page = 1;
	public String keyword = "";
	/**
	 * Set when a request is sent and cleared by onSuccess and onError for id 1; while set, search
	 * parks keywords and onLoadMore sends nothing.
	 */
	public boolean searching = false;// 是否在搜索状态中
	/**
	 * Built without a Looper, so it posts to the thread creating the activity, the main thread;
	 * message 0 from onSuccess hides the progress bar.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressBar.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * A cancelled Timer cannot schedule again, so onTextChanged cancels this one and
	 * afterTextChanged puts a fresh one here.
	 */
	public Timer timer = new Timer();// 设置定时器
	/**
	 * Keyword that arrived while a request was outstanding; null when none waits.
	 */
	private String pendingKeyword = null;

	@Override
	public void onLoadMore() {
		if (!searching) {// 翻页一次必须响应了结果才能进行下一次
			loadPage(++page);
		}
		// Set even when no request was sent, and stays set until the outstanding reply clears it.
		searching = true;// 设置开关
	}

	@Override
	public void onSuccess(int id, Object result) {
		if (id == 1) {
			Log.i("gameData", result.toString());
			searching = false;
			resultList.stopLoadMore();
			// A parked keyword wins: its page-1 request goes out and this reply, which belongs to
			// the old keyword, is dropped without touching any list.
			if (runPendingSearch()) {
				return;
			}
			handler.sendEmptyMessage(0);
			SearchData Data = new Gson().fromJson(result.toString(), SearchData.class);
			if (Data != null && Data.getCode() == 200) {
				List<GameInfo> gameList = Data.getData().getGameList();
				List<GameInfo> suggests = Data.getData().getSuggestList();
				// The two sizes choose the view: both zero on page 1 shows the empty tip, games
				// present are appended, and no games with suggestions on page 1 shows the
				// suggestion list.
				int rSize = gameList.size();
				int sSize = suggests.size();
				if (rSize + sSize == 0 && page == 1) {
					// 结果集合与联想词集合均为空
					resultList.setVisibility(View.GONE);
					noSuggestLayout.setVisibility(View.GONE);
					tipLayout.setVisibility(View.VISIBLE);
					tipImage.setImageResource(R.drawable.no_content);
					tipText.setText("还没有内容哦~");
					historyLayout.setVisibility(View.GONE);
					resultList.setVisibility(View.GONE);
					noSuggestLayout.setVisibility(View.GONE);
				} else {
					tipLayout.setVisibility(View.GONE);
					historyLayout.setVisibility(View.GONE);
					if (rSize > 0) {
						// 一般情况
						resultList.setVisibility(View.VISIBLE);
						results.addAll(gameList);
						resultAdapter.notifyDataSetChanged();
						// A page of 15 games or more returns early and keeps load-more on; a
						// shorter page falls through and turns it off, e.g. 15 then 7 ends paging
						// after page 2.
						if (rSize < 15) {
							// 自动停止刷新
						} else {
							// 继续刷新
							return;
						}
					} else {
						// 此结果发生在搜索结果为空，而联想词集不为空
						if (sSize > 0 && page == 1) {
							noSuggestLayout.setVisibility(View.VISIBLE);
							suggestions.clear();
							suggestions.addAll(suggests);
							suggestAdapter.notifyDataSetChanged();
							return;
						}
					}
					// Reached by a result page under 15 games or by a later page with no games;
					// load-more stays off until loadPage(1) turns it back on.
					resultList.setPullLoadEnable(false);
				}
			}
		}
	}

	@Override
	public void onError(int id, String result) {
		if (id == 1) {
			searching = false;
			resultList.stopLoadMore();
			// As in onSuccess, a parked keyword is searched instead of showing an error that
			// belongs to the old one.
			if (runPendingSearch()) {
				return;
			}
			if (page == 1) {
				progressBar.setVisibility(View.GONE);
				tipLayout.setVisibility(View.VISIBLE);
				tipImage.setImageResource(R.drawable.no_network);
				tipText.setText("啊哦~ 网络不太给力");
				historyLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				noSuggestLayout.setVisibility(View.GONE);
			} else {
				// A later page failing rolls the counter back so the next load-more asks for it
				// again, e.g. page 3 fails and page returns to 2.
				page--;
			}
		}
	}

	@Override
	public void onComplete() {

	}

	public void loadPage(int page) {
		Log.i("gameData", "pageIndex：" + page);
		// A first page starts a fresh result set: old results go and load-more is turned back on
		// after a short page may have turned it off.
		if (page == 1) {
			results.clear();
			resultList.setPullLoadEnable(true);
		}
		// The keyword is trimmed before sending, so spaces around it never change the query.
		RequestHelper.getModuleGameList(RequestHelper.buildRequest(RequestHelper.getParams(this,"gameSearch", keyword.trim(),page,"search")), this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Makes the field take focus and asks for the soft keyboard to show whenever the window gains
	 * focus; onResume calls it.
	 */
	public void focusInput(EditText input) {
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void search(String keyword) {
		// Calls are dropped during a fast click; while a request is outstanding the keyword is
		// kept and searched once that request answers.
		if (!ClickUtils.isFastClick() && !searching) {
			// Set before loadPage(1), because loadPage reads this field, not an argument.
			this.keyword = keyword;
			loadPage(1);
			searching = true;
		} else if (searching) {
			// The keyword already being searched is not searched again.
			pendingKeyword = keyword.trim().equals(this.keyword.trim()) ? null : keyword;
		}
	}

	/**
	 * Returns true when it sent a search, telling onSuccess and onError to ignore the reply in
	 * hand; page restarts at 1 so load-more numbering follows the new keyword.
	 */
	private boolean runPendingSearch() {
		if (pendingKeyword == null) {
			return false;
		}
		keyword = pendingKeyword;
		pendingKeyword = null;
		page = 1;
		loadPage(1);
		searching = true;
		return true;
	}

	/**
	 * Builds the bottom-anchored clear-history dialog once; its content view is attached only in
	 * onClick when shown. Each button gets a touch listener for the pressed background and a click
	 * listener for the action.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initClearDialog() {
		clearDialogView = View.inflate(this, R.layout.clear_history, null);
		clearDialog = new AlertDialog.Builder(this, R.style.Full_Dialog).create();
		clearDialog.getWindow().setGravity(Gravity.BOTTOM);
		clearDialog.getWindow().setWindowAnimations(R.style.popWindow_animation);// 设置窗口弹出动画
		sureClearView = (TextView) clearDialogView.findViewById(R.id.tv_sure_clear);
		sureClearView.setOnTouchListener(this);
		sureClearView.setOnClickListener(this);
		cancelClearView = (TextView) clearDialogView.findViewById(R.id.tv_cancle_clear);
		cancelClearView.setOnTouchListener(this);
		cancelClearView.setOnClickListener(this);
	}

	public void initLists() {
		// 搜索结果
		resultAdapter = new GameListAdapter(this, results, 0, 0);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
		// 联想词
		suggestAdapter = new GameListAdapter(this, suggestions, 0, 0);
		suggestList.setAdapter(suggestAdapter);
		suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
	}

	/**
	 * When nothing is stored the list stays empty; otherwise Gson rebuilds the list of strings
	 * from the stored JSON, and the preferences object is kept in RequestHelper.preferences.
	 */
	public void loadHistory() {
		history = new ArrayList<String>();
		RequestHelper.preferences = getSharedPreferences("config_jh", MODE_PRIVATE);
		String json = RequestHelper.preferences.getString("historys", "");
		if (!"".equals(json)) {
			history = new Gson().fromJson(json, new TypeToken<List<String>>() {
			}.getType());
		}
		if (history != null && history.size() > 0) {
			historyLayout.setVisibility(View.VISIBLE);
		}
		historyAdapter = new HistoryAdapter(this, history);
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				// Searches the tapped term directly, leaving the input field's text as it was.
				progressBar.setVisibility(View.VISIBLE);
				search(history.get(index));
			}
		});
	}

	/**
	 * Puts the trimmed input at the front of history unless an equal term is already there, then
	 * stores the whole list as JSON; e.g. [b] plus a gives [a, b], and b again changes nothing.
	 */
	public void saveHistory() {
		String keyword = searchInput.getText().toString().trim();
		if (!"".equals(keyword)) {//有搜索内容
			boolean isContain = false;
			if (history.size() > 0) {
				for (int i = 0; i < history.size(); i++) {
					if (keyword.equals(history.get(i))) {
						isContain = true;//说明有了
						break;
					}
				}
				if (!isContain) {//没有的时候添加
					history.add(0, keyword);
					historyAdapter.notifyDataSetChanged();
					RequestHelper.saveString(SearchActivity.this, "historys", new Gson().toJson(history));
				}
			} else {
				history.add(keyword);
				historyAdapter.notifyDataSetChanged();
				RequestHelper.saveString(SearchActivity.this, "historys", new Gson().toJson(history));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_cancle) {
			if (!ClickUtils.isRepeatClick(R.id.rl_search, 1000)) {//防止多次出发事件//没有点击状态的时候才执行
				finish();
			}
		}
		if (v.getId() == R.id.iv_delete_history_game) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //强制隐藏键盘
			clearDialog.show();
			// The content view is set after show(), and the width is applied afterwards, so the
			// dialog spans the screen width.
			clearDialog.setContentView(clearDialogView);
			WindowManager.LayoutParams lp = clearDialog.getWindow().getAttributes();
			lp.width = DisplayUtil.getScreenWidth();// 设置宽度
			clearDialog.getWindow().setAttributes(lp);
		}
		// The in-memory list is emptied and an empty string is stored, which loadHistory reads
		// back as no history.
		if (v.getId() == R.id.tv_sure_clear) {
			clearDialog.dismiss();
			history.clear();
			RequestHelper.saveString(this, "historys", "");
			historyLayout.setVisibility(View.GONE);
		}
		if (v.getId() == R.id.tv_cancle_clear) {
			clearDialog.dismiss();
		}
		if (v.getId() == R.id.iv_clear_search) {
			// Emptying the text runs the text watcher, which shows history again and cancels any
			// timed search.
			searchInput.setText("");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_search);
		findViewById(R.id.rl_cancle).setOnClickListener(this);
		findViewById(R.id.iv_delete_history_game).setOnClickListener(this);
		historyLayout = findViewById(R.id.ll_search_history);
		historyGrid = findViewById(R.id.grid_game_history);
		searchInput = findViewById(R.id.et_game_search);
		searchInput.setOnEditorActionListener(this);
		searchInput.addTextChangedListener(this);
		clearButton = findViewById(R.id.iv_clear_search);
		clearButton.setOnClickListener(this);
		resultList = findViewById(R.id.list_search_result);
		tipLayout = findViewById(R.id.ll_tip);
		tipImage = findViewById(R.id.iv_tip);
		tipText = findViewById(R.id.tv_tip);
		progressBar = findViewById(R.id.search_ProgressBar);
		resultList.setXListViewListener(this);
		resultList.setPullRefreshEnable(false);
		resultList.setPullLoadEnable(true);
		suggestList = findViewById(R.id.list_suggest);
		searchInput.setOnClickListener(this);
		noSuggestLayout = findViewById(R.id.ll_nosuggest);
		// These run after the views they use have been found; loadHistory needs historyGrid and
		// initLists needs both lists.
		initClearDialog();
		loadHistory();
		initLists();
	}

	@Override
	public boolean onEditorAction(TextView view, int action, KeyEvent arg2) {
		if (action == EditorInfo.IME_ACTION_SEARCH) {
			if (!"".equals(searchInput.getText().toString().trim())) {
				// The old results are cleared at once, before the reply; returning false leaves
				// the action unconsumed, so the editor's default handling still runs.
				results.clear();
				search(searchInput.getText().toString().trim());
				saveHistory();//记录搜索词
				InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //强制隐藏键盘
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		focusInput(searchInput);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps pressed and normal backgrounds on down and up; every path returns false, so the
		// click listener still fires.
		if (v.getId() == R.id.tv_sure_clear) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sureClearView.setBackground(getResources().getDrawable(R.drawable.bt_sure_history_click));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sureClearView.setBackground(getResources().getDrawable(R.drawable.bt_sure_history));
			}
		}
		if (v.getId() == R.id.tv_cancle_clear) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				cancelClearView.setBackground(getResources().getDrawable(R.drawable.bt_cancle_history_click));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				cancelClearView.setBackground(getResources().getDrawable(R.drawable.bt_cancle_history));
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.i("gameData", "onTextChanged");
		if (!"".equals(searchInput.getText().toString().trim())) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
			if (history.size() > 0) {
				historyLayout.setVisibility(View.VISIBLE);
			}
			resultList.setVisibility(View.GONE);
			noSuggestLayout.setVisibility(View.GONE);
			tipLayout.setVisibility(View.GONE);
		}
		// 关闭上一次的timer
		if (timer != null) {
			timer.cancel();
		}
		// A parked keyword is dropped because the fresh timer will search the current text.
		pendingKeyword = null;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, clearing included; both lists hide until a reply arrives.
		page = 1;// 重置页数
		resultList.setVisibility(View.GONE);
		noSuggestLayout.setVisibility(View.GONE);
		if (!"".equals(searchInput.getText().toString().trim())) {
			progressBar.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
			// 启动timer
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.i("gameData", "gameData1" + searchInput.getText().toString());
					// Runs on the Timer thread, so the search is handed to the main thread, where the
					// lists it clears are shown; unlike the keyboard action, the keyword is passed
					// untrimmed, though loadPage trims it before sending.
					runOnUiThread(() -> search(searchInput.getText().toString()));
				}
			}, 1000); // 延时1000ms
		} else {
			progressBar.setVisibility(View.GONE);
		}
		tipLayout.setVisibility(View.GONE);
	}
}
