/*
 * Binds up to nine games into grid cells that show a name, a play count and the game's big picture
 * with 8 dp rounded corners. GameAdpater creates one per grid section, passes in that section's
 * list, and sets an ItemClickListener that turns a tapped position back into a game. The listener
 * has to be set before a cell is tapped, since the click handler calls it directly.
 */
package com.bravonor.gamesdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.gamesdk.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.game.model.GameInfo;
import game.sdk.base.listener.ItemClickListener;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter {

	public List<GameInfo> items;
	public Context context;
	public ItemClickListener clickListener;


	public GridAdapter(Context context, List<GameInfo> items) {
		this.context = context;
		this.items=items;
	}

	public void setClickListener(ItemClickListener listener){
		this.clickListener=listener;
	}
	@Override
	public int getItemCount() {
		// A null list yields zero cells instead of failing on size().
		if (items==null){
			return 0;
		}
		// Caps the count at nine, which fills the three-column grid to three rows. For example, a
		// list of 12 shows its first 9 games, and a list of 5 shows all 5.
		if (items.size()>=9){
			return 9;
		}else {
			return items.size();
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof GridItemHolder){
			GridItemHolder gridItemHolder=(GridItemHolder) holder;
			gridItemHolder.name.setText(items.get(position).getName());
			gridItemHolder.num.setText(String.valueOf(items.get(position).getPlayNum()));
			// The radius is 8 dp, smaller than the 14 dp used by the sibling adapters; at a
			// density of 2.0 it comes to 16 px.
			int px= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,context.getResources().getDisplayMetrics());
			// Loads the big-picture URL, not the icon URL, into the icon view, with the
			// long-shaped loading and fail drawables.
			RequestBuilder<Drawable>  request=Glide.with(context).load(items.get(position).getBigPicUrl());
			request.apply(RequestOptions.bitmapTransform(new RoundedCorners(px)).placeholder(R.drawable.loading_long).error(R.drawable.load_fail_long));
			request.into(gridItemHolder.icon);
			gridItemHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is always within 0..8 because of the cap in getItemCount, so it
					// indexes the first nine entries of the caller's list.
					clickListener.onItemClick(position);
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView= LayoutInflater.from(context).inflate(R.layout.item_grid_game_detail,null);
		return new GridItemHolder(itemView);
	}

	public class GridItemHolder extends RecyclerView.ViewHolder{
		public TextView name,num;
		public ImageView icon;
		public RelativeLayout layout;

		public GridItemHolder(@NonNull View itemView) {
			super(itemView);
			icon=itemView.findViewById(R.id.grid_game_detail_icon);
			name=itemView.findViewById(R.id.grid_game_detail_name);
			num=itemView.findViewById(R.id.grid_game_detail_num);
			layout=itemView.findViewById(R.id.rl_grid_game);
		}
	}
}
