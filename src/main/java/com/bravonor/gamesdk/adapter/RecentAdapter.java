/*
 * Binds a list of recent games into horizontal cells that show only a name and a rounded icon,
 * with no count. GameAdpater creates one per recent section, passes in that section's list and
 * sets an ItemClickListener that maps the reported position back to a game. Every list entry gets
 * a cell, since there is no cap as in GridAdapter. The listener has to be set before any tap,
 * because the click handler calls it directly.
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

public class RecentAdapter extends RecyclerView.Adapter {

	public Context context;
	public List<GameInfo> items;
	public ItemClickListener clickListener;

	public RecentAdapter(Context context, List<GameInfo> items) {
		this.context = context;
		this.items=items;
	}

	public void setClickListener(ItemClickListener listener){
		this.clickListener=listener;
	}
	@Override
	public int getItemCount() {
		// There is no null check here, unlike GridAdapter, so the list passed in must be non-null.
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof RecentItemHolder){
			RecentItemHolder recentItemHolder=(RecentItemHolder) holder;
			recentItemHolder.name.setText(items.get(position).getName());
			// A 14 dp corner radius converted to pixels; at a density of 2.0 it comes to 28 px.
			int px= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,context.getResources().getDisplayMetrics());
			RequestBuilder<Drawable> request=Glide.with(context).load(items.get(position).getIconUrl());
			// Uses the same small loading and fail drawables as DailyAdapter. Each call sets its
			// own option, so calling error before placeholder does not matter.
			request.apply(RequestOptions.bitmapTransform(new RoundedCorners(px)).error(R.drawable.load_fail_small).placeholder(R.drawable.loading_small));
			request.into(recentItemHolder.icon);
			recentItemHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reports the index into the caller's list; the caller resolves it to a game.
					clickListener.onItemClick(position);
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The inflated layout must contain the three view ids looked up in RecentItemHolder.
		View itemView= LayoutInflater.from(context).inflate(R.layout.item_recent_game_detail,null);
		return new RecentItemHolder(itemView);
	}

	public class RecentItemHolder extends RecyclerView.ViewHolder{
		public ImageView icon;
		public TextView name;
		public LinearLayout container;

		public RecentItemHolder(@NonNull View itemView) {
			super(itemView);
			icon=itemView.findViewById(R.id.recent_game_detail_icon);
			name=itemView.findViewById(R.id.recent_game_detail_name);
			container=itemView.findViewById(R.id.ll_recent_game_detail);
		}
	}
}
