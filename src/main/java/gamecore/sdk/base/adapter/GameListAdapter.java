/*
 * Backs an AdapterView with one row per GameInfo in items, in list order, using positions as ids.
 * getView reuses convertView when one is given and otherwise inflates a row. It then rebinds every
 * view, because a recycled row still holds the previous game's text, icon and click listener.
 * listType chooses the second line, and moduleId is passed on to the detail page.
 */
package gamecore.sdk.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.gamesdk.R;
import com.bravonor.gamesdk.activity.DetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.game.config.GameSdkConfig;
import app.game.model.GameInfo;
import gamecore.sdk.base.util.ClickUtils;
import gamecore.sdk.base.util.SdkConstants;

/**
 * Rows of a game list (a module's "more" list or search results): icon, name, a second line and a
 * play button that opens the game's detail page.
 */
public class GameListAdapter extends BaseAdapter {
	public Context context;
	public List<GameInfo> items;
	public int moduleId;
	public int listType;

	public GameListAdapter(Context context, List<GameInfo> items, int moduleId, int listType) {
		this.context = context;
		this.items = items;
		this.moduleId = moduleId;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// attachToRoot is false because the AdapterView adds the row itself, and AdapterView does
		// not accept addView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false);
		}
		// Declared final so the listener created below captures this row's game. The listener is
		// replaced on every bind, so a recycled row never opens the game it showed before.
		final GameInfo game = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_list_game_name)).setText(game.getName());
		// A module's list tells how many play the game; search results show its description.
		TextView info = convertView.findViewById(R.id.tv_list_game_info);
		// For example, listType 1 (moreListType) formats the play count into game_play_num. Any
		// other value, such as 0 for search, shows getDesc().
		if (listType == SdkConstants.moreListType) {
			info.setText(context.getString(R.string.game_play_num, game.getPlayNum()));
		} else {
			info.setText(game.getDesc());
		}
		// Glide drops any pending load into a reused ImageView, so a late icon for an earlier game
		// can't land in this row. Corners are rounded by 16 px.
		Glide.with(context).load(game.getIconUrl())
				.apply(RequestOptions.bitmapTransform(new RoundedCorners(16)).placeholder(R.drawable.loading_small).error(R.drawable.load_fail_small))
				.into((ImageView) convertView.findViewById(R.id.iv_list_game_icon));
		convertView.findViewById(R.id.tv_list_game_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isFastClick keeps its time in a static field shared by every caller, so a tap
				// within 500 ms of an accepted tap anywhere else is dropped here too.
				if (!ClickUtils.isFastClick()) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("gameInfo", game);
					intent.putExtra("templateId", GameSdkConfig.configValue);
					intent.putExtra("moduleId", moduleId);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
