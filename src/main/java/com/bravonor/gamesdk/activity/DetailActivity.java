package com.bravonor.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravonor.gamesdk.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import app.game.model.GameInfo;

/**
 * A game's detail page, opened with extras "gameInfo" (the game), "templateId" and "moduleId"
 * (where it was tapped); it shows the game's icon, name, play count and description.
 */
public class DetailActivity extends Activity implements View.OnClickListener {
	public GameInfo gameInfo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		// The "gameInfo" extra must be present: every line below reads it without a null check.
		gameInfo = (GameInfo) getIntent().getSerializableExtra("gameInfo");
		findViewById(R.id.rl_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_detail_name)).setText(gameInfo.getName());
		((TextView) findViewById(R.id.tv_detail_play_num)).setText(getString(R.string.game_play_num, gameInfo.getPlayNum()));
		((TextView) findViewById(R.id.tv_detail_desc)).setText(gameInfo.getDesc());
		// Shows the round loading image until the icon arrives, and the round fail image if the
		// load fails.
		Glide.with(this).load(gameInfo.getIconUrl())
				.apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.loading_round).error(R.drawable.load_fail_round))
				.into((ImageView) findViewById(R.id.iv_detail_icon));
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener.
		if (v.getId() == R.id.rl_back) {
			finish();
		}
	}
}
