/*
 * Single hook that receives a context and a view to bind.
 */
package com.bravonor.game.adsdk.Interface;

import android.content.Context;
import android.view.View;

public interface  AdViewBinder {

	void bind(Context context,View v);

}
