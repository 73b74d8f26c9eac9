/*
 * Binds a list of games into horizontal daily-list cells, each showing a name, the daily number
 * and a rounded icon. GameAdpater creates one of these per daily section, passes in that section's
 * game list and registers an ItemClickListener. A tap on a cell reports only its adapter position,
 * and the caller maps that index back into its own list. The listener has to be set before any
 * cell is tapped, because the click handler calls it directly.
 */
package com.bravonor.gamesdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DailyAdapter extends RecyclerView.Adapter{
	/**
	 * Kept by reference from the constructor, so the cell count and contents follow the caller's
	 * list as it stands at each layout pass.
	 */
	public List<GameInfo> items;
	public Context context;
	public ItemClickListener clickListener;

	public DailyAdapter(Context context, List<GameInfo> items) {
		this.context = context;
		this.items=items;
	}

	public void setClickListener(ItemClickListener  listener){
		this.clickListener=listener;
	}
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof DailyItemHolder){
			DailyItemHolder dailyItemHolder=(DailyItemHolder) holder;
			dailyItemHolder.name.setText(items.get(position).getName());
			dailyItemHolder.num.setText(String.valueOf(items.get(position).getDailyNum()));
			// The corner radius is 14 dp converted to pixels for the current screen density. For
			// example, 14 dp at a density of 3.0 gives 42 px; the int cast drops any fraction.
			int px= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,context.getResources().getDisplayMetrics());
			RequestBuilder<Drawable> request=Glide.with(context).load(items.get(position).getIconUrl());
			// The small loading drawable is shown while the icon loads, and the small fail
			// drawable if the load errors.
			request.apply(RequestOptions.bitmapTransform(new RoundedCorners(px)).placeholder(R.drawable.loading_small).error(R.drawable.load_fail_small));
			request.into(dailyItemHolder.icon);
			dailyItemHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the index is passed on; GameAdpater resolves it against the same games
					// list it handed to this adapter.
					clickListener.onItemClick(position);
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The inflated layout must contain the four view ids looked up in DailyItemHolder.
		View itemView= LayoutInflater.from(context).inflate(R.layout.item_daily_game_detail,null);
		return new DailyItemHolder(itemView);
	}

	public class DailyItemHolder extends RecyclerView.ViewHolder{
		public ImageView icon;
		public TextView name,num;
		public LinearLayout container;
		public DailyItemHolder(@NonNull View itemView) {
			super(itemView);
			icon=itemView.findViewById(R.id.daily_game_detail_icon);
			name=itemView.findViewById(R.id.daily_game_detail_name);
			num=itemView.findViewById(R.id.daily_game_detail_num);
			container=itemView.findViewById(R.id.ll_daily_game_detail);
		}
	}
}
