/*
 * Binds each GameInfo in items to a grid cell showing its name and icon, in list order, with
 * positions as ids. No click listener is set on the cells here.
 */
package sdk.core.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.gamesdk.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.game.model.GameInfo;

/**
 * Cells of a module's special grid: the game's icon and name.
 */
public class SpecialGridAdapter extends BaseAdapter {
	public Context context;
	public List<GameInfo> items;

	public SpecialGridAdapter(Context context, List<GameInfo> items) {
		this.context = context;
		this.items = items;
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
		// The grid may hand back a used cell. Both views are rebound, so the cell never keeps the
		// previous game's name or icon.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special_grid_game, parent, false);
		}
		GameInfo game = items.get(position);
		((TextView) convertView.findViewById(R.id.special_game_name)).setText(game.getName());
		// Same icon handling as the game list rows: 16 px rounded corners, a small loading
		// placeholder and a failure image. Glide replaces any pending load on the reused
		// ImageView.
		Glide.with(context).load(game.getIconUrl())
				.apply(RequestOptions.bitmapTransform(new RoundedCorners(16)).placeholder(R.drawable.loading_small).error(R.drawable.load_fail_small))
				.into((ImageView) convertView.findViewById(R.id.special_game_icon));
		return convertView;
	}
}
