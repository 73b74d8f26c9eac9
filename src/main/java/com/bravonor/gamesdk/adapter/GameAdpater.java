/*
 * Drives the game-center home list. Each GameCenterData entry becomes one section whose view type
 * picks its layout and holder, and one extra footer row is appended after the last entry.
 * onCreateViewHolder maps view types 0 to 4 to the daily, grid, recent, special-grid and
 * big-picture sections, -1 to the footer, and anything else to an empty row. onBindViewHolder
 * fills each section, nesting a child adapter over the section's games and routing taps to
 * openGameDetail or openMoreList. Both of those methods share the intent field and launch nothing
 * while ClickUtils reports a fast click.
 */
package com.bravonor.gamesdk.adapter;

import sdk.core.app.adapter.SpecialGridAdapter;
import app.game.config.GameSdkConfig;
import gamecore.sdk.base.util.ClickUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.gamesdk.R;
import com.bravonor.gamesdk.activity.DetailActivity;
import com.bravonor.gamesdk.activity.MoreActivity;
import com.bravonor.gamesdk.view.gridItemDecoration;
import com.bravonor.gamesdk.view.myGridView;
import com.bravonor.gamesdk.view.spacesItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.game.model.GameInfo;
import app.game.model.GameCenterData;
import game.sdk.base.listener.ItemClickListener;

import java.util.List;

public class GameAdpater extends RecyclerView.Adapter {
	public Context context;
	public List<GameCenterData> items;
	/**
	 * Shared by both launch methods; it holds whichever Intent was built last and is not read
	 * anywhere else in this class.
	 */
	public Intent intent;
	/**
	 * Returned for the extra last position so that case -1 in onCreateViewHolder builds the
	 * footer. The two values must stay equal.
	 */
	public int footerViewType=-1;

	public GameAdpater(Context context, List<GameCenterData> items) {
		this.context = context;
		this.items=items;
	}
	/**
	 * Starts DetailActivity for one game, passing the game, GameSdkConfig.configValue as
	 * templateId, and the id of the module the tap came from. A tap that ClickUtils flags as too
	 * fast is dropped.
	 */
	public void openGameDetail(GameInfo gameInfo, int moduleId){
		if (!ClickUtils.isFastClick()){
			intent=new Intent(context, DetailActivity.class);
			intent.putExtra("gameInfo",gameInfo);
			intent.putExtra("templateId", GameSdkConfig.configValue);
			intent.putExtra("moduleId",moduleId);
			context.startActivity(intent);
		}
	}
	/**
	 * Starts MoreActivity for a whole section, identified by its title and module id. It is
	 * reached from the all-games buttons of the recent and special-grid sections.
	 */
	public void openMoreList(String module_title,int module_id){
		if (!ClickUtils.isFastClick()){
			intent=new Intent(context, MoreActivity.class);
			intent.putExtra("module_title",module_title);
			intent.putExtra("module_id",module_id);
			context.startActivity(intent);
		}
	}
	@Override
	public int getItemCount() {
			// One more than the number of sections, so the footer gets a row. With an empty list
			// the count is 1 and only the footer shows.
			return items.size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		// the extra last position is the footer
		if ((position+1)==getItemCount()){
			return footerViewType;
		}
		// The type comes from the data. A value outside -1..4 falls to the default case in
		// onCreateViewHolder and gets an empty row, and a data value of -1 would also be given a
		// footer row.
		return items.get(position).getViewType();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		// These are separate ifs, but each holder class is distinct, so at most one block runs per
		// bind. FooterHolder and EmptyHolder match none of them and are left unbound.
		if (holder instanceof DailyHolder){
			DailyHolder dailyHolder=(DailyHolder) holder;
			dailyHolder.title.setText(items.get(position).getTitle());
			// A new layout manager and child adapter are created on every bind. A recycled section
			// is therefore rebuilt entirely from the current entry, replacing whatever it showed
			// before.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
			// Item decorations add up when added again. The check adds spacing only on this
			// holder's first bind; without it, every rebind would widen the gaps between cells.
			if (dailyHolder.gridList.getItemDecorationCount()==0)
			dailyHolder.gridList.addItemDecoration(new spacesItemDecoration(context,13));
			dailyHolder.gridList.setLayoutManager(linearLayoutManager);
			final List<GameInfo> games=items.get(position).getGames();
			final int moduleId = items.get(position).getModuleId();
			// The listener is attached right after setAdapter. That happens in the same bind,
			// before the child list lays out and shows any cell.
			final DailyAdapter dailyAdapter=new DailyAdapter(context,games);
			dailyHolder.gridList.setAdapter(dailyAdapter);
			dailyAdapter.setClickListener(new ItemClickListener() {
				@Override
				public void onItemClick(int itemPos) {
					// The child adapter reports an index into this same games list, which is
					// resolved here together with this section's module id.
					openGameDetail(games.get(itemPos),moduleId);
				}
			});
		}
		if (holder instanceof GridHolder){
			GridHolder gridHolder=(GridHolder)holder;
			gridHolder.title.setText(items.get(position).getTitle());
			// Three columns, vertical and not reversed. GridAdapter shows at most nine games, so a
			// grid section has at most three rows.
			GridLayoutManager gridLayoutManager=new GridLayoutManager(context,3,LinearLayoutManager.VERTICAL,false);
			if (gridHolder.gridList.getItemDecorationCount()==0)
			gridHolder.gridList.addItemDecoration(new gridItemDecoration(context,4));
			gridHolder.gridList.setLayoutManager(gridLayoutManager);
			final List<GameInfo> games=items.get(position).getGames();
			final int moduleId = items.get(position).getModuleId();
			final GridAdapter gridAdapter=new GridAdapter(context,games);
			gridHolder.gridList.setAdapter(gridAdapter);
			gridAdapter.setClickListener(new ItemClickListener() {
				@Override
				public void onItemClick(int itemPos) {
					openGameDetail(games.get(itemPos),moduleId);
				}
			});
		}
		if (holder instanceof RecentHolder){
			RecentHolder recentHolder=(RecentHolder) holder;
			recentHolder.title.setText(items.get(position).getTitle());
			LinearLayoutManager linearLayoutManager =new LinearLayoutManager((context));
			linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
			// The same first-bind-only guard, so a recycled recent section does not stack spacing.
			if (recentHolder.recentList.getItemDecorationCount()==0)
			recentHolder.recentList.addItemDecoration(new spacesItemDecoration(context,13));
			recentHolder.recentList.setLayoutManager(linearLayoutManager);
			final List<GameInfo> games=items.get(position).getGames();
			final int moduleId = items.get(position).getModuleId();
			final RecentAdapter recentAdapter=new RecentAdapter(context,games);
			recentHolder.recentList.setAdapter(recentAdapter);
			recentAdapter.setClickListener(new ItemClickListener() {
				@Override
				public void onItemClick(int itemPos) {
					openGameDetail(games.get(itemPos),moduleId);
				}
			});
			// Recent sections always show the all-games button; unlike the special grid, no
			// moreFlag check applies here.
			recentHolder.allGameButton.setVisibility(View.VISIBLE);
			recentHolder.allGameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the full list for this section under its title and module id.
					openMoreList(items.get(position).getTitle(),moduleId);
				}
			});
		}
		if (holder instanceof SpecialGridHolder){
			SpecialGridHolder specialGridHolder=(SpecialGridHolder) holder;
			specialGridHolder.title.setText(items.get(position).getTitle());
			final List<GameInfo> games=items.get(position).getGames();
			final int moduleId = items.get(position).getModuleId();
			// The special grid is an AdapterView-style myGridView, so its taps arrive through
			// setOnItemClickListener rather than through an ItemClickListener.
			SpecialGridAdapter specialGridAdapter=new SpecialGridAdapter(context,games);
			specialGridHolder.specialGrid.setAdapter(specialGridAdapter);
			specialGridHolder.specialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The index i points into games, because the grid's adapter was built over
					// that same list.
					openGameDetail(games.get(i),moduleId);
				}
			});
			// Shown only when moreFlag is 1 and hidden otherwise, since a recycled holder may
			// still have it visible from an earlier bind.
			if (items.get(position).getMoreFlag()==1){
				specialGridHolder.allGameButton.setVisibility(View.VISIBLE);
			}else {
				specialGridHolder.allGameButton.setVisibility(View.GONE);
			}
			// The listener is attached even when the button is GONE; a GONE view receives no taps,
			// so it only takes effect when moreFlag is 1.
			specialGridHolder.allGameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openMoreList(items.get(position).getTitle(),moduleId);
				}
			});
		}
		if (holder instanceof BigPicHolder){
			BigPicHolder bigPicHolder=(BigPicHolder) holder;
			// A big-picture section shows only the first game in its list. That list must hold at
			// least one entry, since get(0) is read for every field and for the click.
			bigPicHolder.gameName.setText(((GameInfo) items.get(position).getGames().get(0)).getName());
			bigPicHolder.gameDesc.setText(((GameInfo) items.get(position).getGames().get(0)).getDesc());
			bigPicHolder.playNumText.setText(String.valueOf(((GameInfo) items.get(position).getGames().get(0)).getPlayNum()));
			// 14 dp in pixels, used only to round the big picture; the icon is cropped to a circle
			// and does not use px.
			int px= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,context.getResources().getDisplayMetrics());
			RequestBuilder<Drawable> iconPicReques=Glide.with(context).load(((GameInfo) items.get(position).getGames().get(0)).getIconUrl());
			// The icon uses a circular crop with round placeholder and fail drawables, while the
			// big picture below uses the big variants.
			iconPicReques.apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.loading_round).error(R.drawable.load_fail_round));
			iconPicReques.into(bigPicHolder.gameIcon);
			RequestBuilder<Drawable> picUrlReques=Glide.with(context).load(((GameInfo) items.get(position).getGames().get(0)).getBigPicUrl());
			picUrlReques.apply(RequestOptions.bitmapTransform(new RoundedCorners(px)).placeholder(R.drawable.loading_big).error(R.drawable.load_fail_big));
			picUrlReques.into(bigPicHolder.bigPicImage);
			bigPicHolder.gameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the same first game shown on the card, with this section's module id.
					openGameDetail((GameInfo) items.get(position).getGames().get(0),items.get(position).getModuleId());
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// The case labels must match the values returned by getItemViewType: the footer value
			// and the section view types 0 to 4.
			switch (viewType){
				case -1:
					View footerView=LayoutInflater.from(context).inflate(R.layout.item_footer,null);
					return new FooterHolder(footerView);
				case 0:
					View dailyView=LayoutInflater.from(context).inflate(R.layout.item_recycle_daily_type,null);
					return new DailyHolder(dailyView);
				case 1:
					View gridView=LayoutInflater.from(context).inflate(R.layout.item_recycle_type,null);
					return new GridHolder(gridView);
				case 2:
					View recentView=LayoutInflater.from(context).inflate(R.layout.item_recent_type,null);
					return new RecentHolder(recentView);
				case 3:
					View specialGridView=LayoutInflater.from(context).inflate(R.layout.item_specialgrid_type,null);
					return new SpecialGridHolder(specialGridView);
				case 4:
					View bigPicView=LayoutInflater.from(context).inflate(R.layout.item_bigpic_type,null);
					return new BigPicHolder(bigPicView);
				default:
					// An unmapped type still gets a holder, a blank row, so sections of unknown
					// types take up a row without content.
					View emptyView=LayoutInflater.from(context).inflate(R.layout.item_empty,null);
					return  new EmptyHolder(emptyView);

			}
	}

	/**
	 * Daily section: a title and a horizontal inner RecyclerView. It uses the same view ids as
	 * GridHolder but a different layout.
	 */
	public class DailyHolder extends RecyclerView.ViewHolder{
		public TextView title;
		public RecyclerView gridList;
		public DailyHolder(@NonNull View itemView) {
			super(itemView);
			title=itemView.findViewById(R.id.tv_game_title);
			gridList=itemView.findViewById(R.id.recycleview_game_grid);
		}
	}
	public class GridHolder extends RecyclerView.ViewHolder{
		public TextView title;
		public RecyclerView gridList;
		public GridHolder(@NonNull View itemView) {
			super(itemView);
			title=itemView.findViewById(R.id.tv_game_title);
			gridList=itemView.findViewById(R.id.recycleview_game_grid);
		}
	}
	/**
	 * Recent section: title, horizontal inner list and an all-games button.
	 */
	public class RecentHolder extends RecyclerView.ViewHolder{
		public RecyclerView  recentList;
		public TextView allGameButton,title;
		public RecentHolder(@NonNull View itemView) {
			super(itemView);
			title=itemView.findViewById(R.id.tv_game_title);
			recentList=itemView.findViewById(R.id.recycleview_game_recent);
			allGameButton=itemView.findViewById(R.id.tv_all_game);
		}
	}
	/**
	 * Special-grid section: its grid is a myGridView fed by SpecialGridAdapter rather than a
	 * RecyclerView.
	 */
	public class SpecialGridHolder extends RecyclerView.ViewHolder{
		public myGridView specialGrid;
		public TextView allGameButton ,title;
		public SpecialGridHolder(@NonNull View itemView) {
			super(itemView);
			title=itemView.findViewById(R.id.tv_game_title);
			specialGrid=itemView.findViewById(R.id.recycleview_game_special);
			allGameButton=itemView.findViewById(R.id.tv_all_game);
		}
	}
	public class BigPicHolder extends RecyclerView.ViewHolder{
		public ImageView bigPicImage,gameIcon;
		public TextView gameName,playNumText,gameDesc;
		public RelativeLayout gameLayout;
		public BigPicHolder(@NonNull View itemView) {
			super(itemView);
			bigPicImage=itemView.findViewById(R.id.iv_big_pic);
			gameIcon=itemView.findViewById(R.id.iv_big_game_icon);
			gameName=itemView.findViewById(R.id.iv_big_game_name);
			gameDesc=itemView.findViewById(R.id.iv_big_game_desc);
			playNumText=itemView.findViewById(R.id.tv_big_name_play_num);
			gameLayout=itemView.findViewById(R.id.rl_big_game);
		}
	}
	/**
	 * Has no views to fill; onBindViewHolder has no branch for it.
	 */
	public class EmptyHolder extends RecyclerView.ViewHolder{

		public EmptyHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
	/**
	 * Plain footer row; onBindViewHolder has no branch for it.
	 */
	public class FooterHolder extends RecyclerView.ViewHolder{

		public FooterHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
