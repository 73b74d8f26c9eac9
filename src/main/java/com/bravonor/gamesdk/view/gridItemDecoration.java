/*
 * Gives every grid tile the same gap on all four sides, so two neighbouring tiles end up two gaps
 * apart.
 */
package com.bravonor.gamesdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of the given dp around each tile of a grid.
 */
public class gridItemDecoration extends RecyclerView.ItemDecoration {
	public int space;

	public gridItemDecoration(Context context, int dp) {
		// The dp value is scaled by the screen density and then truncated. For example, 5 dp at
		// density 2.75 gives 13 px, not 14.
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		outRect.set(space, space, space, space);
	}
}
