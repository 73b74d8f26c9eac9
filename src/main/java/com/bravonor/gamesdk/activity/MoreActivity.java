/*
 * Shows one module's games as a paged list. onCreate reads the module title and id from the
 * intent, wires the views and asks for page 1, and each scroll to the end of the list asks for the
 * next page through loadPage. Replies come back to onSuccess or onError under request id 1.
 * Success appends the page to games and refreshes the adapter, which shares that list; an error on
 * the first page shows a network tip instead. The ready flag allows one page request at a time,
 * and page holds the number of the last page asked for.
 */
package com.bravonor.gamesdk.activity;

import gamecore.sdk.base.adapter.GameListAdapter;
import gamecore.sdk.base.net.RequestHelper;
import gamecore.sdk.base.net.callback.RequestCallback;
import gamecore.sdk.base.util.SdkConstants;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravonor.gamesdk.R;
import com.bravonor.gamesdk.view.XListView;

import app.game.model.GameInfo;
import app.game.model.SearchData;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends Activity implements View.OnClickListener, XListView.XListViewListener, RequestCallback {

	public TextView titleView;
	public XListView listView;
	public LinearLayout tipLayout;
	public ImageView tipImage;
	public TextView tipText;
	public ProgressBar progressBar;
	public GameListAdapter adapter;
	/**
	 * Backing list of the adapter built in onCreate, so pages appended here appear after
	 * notifyDataSetChanged; nothing here clears it, so pages only accumulate.
	 */
	public List<GameInfo> games = new ArrayList<GameInfo>();
	public int page = 1;
	public boolean ready = true;
	public String moduleTitle;
	public int moduleId;

	@Override
	public void onLoadMore() {
		if (ready) {
			// The page counter is advanced before the request, so it names the page being fetched;
			// an error steps it back and sets ready again, so the same page can be asked for again.
			loadPage(++page);
		}
		// Cleared even when no request was sent, so a load-more during a pending request leaves
		// ready false until that request answers.
		ready = false;
	}

	@Override
	public void onSuccess(int id, Object result) {
		if (id == 1) {
			progressBar.setVisibility(View.GONE);
			ready = true;
			listView.stopLoadMore();
			// The result's string form is parsed as SearchData; a null parse or a code other than
			// 200 changes nothing beyond the spinner and footer already reset above.
			SearchData Data = new Gson().fromJson(result.toString(), SearchData.class);
			if (Data != null&&Data.getCode() == 200) {
				games.addAll(Data.getData().getGameList());

				if (games.size() == 0) {
					if (page == 1) {
						listView.setVisibility(View.GONE);
						tipLayout.setVisibility(View.VISIBLE);
						tipImage.setImageResource(R.drawable.no_content);
						tipText.setText("还没有内容哦~");
					}
				} else {
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					// A page of fewer than 20 games (the page size) is the last one and stops
					// load-more; e.g. 20 then 5 more ends paging after the second page.
					if (Data.getData().getGameList().size() < 20) {
						listView.setPullLoadEnable(false);
					}
				}
			}
		}
	}

	@Override
	public void onError(int id, String result) {
		if (id == 1) {
			ready = true;
			listView.stopLoadMore();
			// Only a failed first page swaps the screen for the network tip; e.g. page 3 failing
			// returns page to 2, and the next load-more asks for 3 again.
			if (page == 1) {
				progressBar.setVisibility(View.GONE);
				tipLayout.setVisibility(View.VISIBLE);
				tipImage.setImageResource(R.drawable.no_network);
				tipText.setText("啊哦~ 网络不太给力");
			} else {
				page--;
			}
		}
	}

	@Override
	public void onComplete() {
	}

	/**
	 * The parameter shadows the page field, so callers keep the field in step themselves, as
	 * onLoadMore does by pre-incrementing.
	 */
	public void loadPage(int page) {
		//参数 this是所在view的活动 参数,分页
		RequestHelper.getModuleGameList(RequestHelper.buildRequest(RequestHelper.getParams(this,"gameSearch",String.valueOf(moduleId),page,"more")), this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.rl_back){
			finish();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		moduleTitle = getIntent().getStringExtra("module_title");
		// Defaults to 0 when the intent carries no module id.
		moduleId = getIntent().getIntExtra("module_id",0);
		findViewById(R.id.rl_back).setOnClickListener(this);
		tipLayout = findViewById(R.id.ll_tip);
		tipImage = findViewById(R.id.iv_tip);
		tipText = findViewById(R.id.tv_tip);

		titleView = findViewById(R.id.tv_more_name);
		titleView.setText(moduleTitle);
		progressBar = findViewById(R.id.more_game_ProgressBar);
		listView = findViewById(R.id.list_more_game);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new GameListAdapter(this, games, moduleId,SdkConstants.moreListType);
		listView.setAdapter(adapter);
		loadPage(1);
	}
}
