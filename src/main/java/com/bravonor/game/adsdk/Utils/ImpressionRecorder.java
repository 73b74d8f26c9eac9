/*
 * Walks the activity's visible view tree depth-first from the decor view. For each view it passes
 * the class name, screen position and size to the listener, with a 1-based index and the total
 * count, so the listener can tell which record is last. findActivity unwraps a view's context
 * chain to its Activity.
 */
package com.bravonor.game.adsdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.bravonor.game.adsdk.bean.NativeElementData;
import com.bravonor.game.adsdk.bean.Record;

import java.util.ArrayList;
import java.util.List;

/** Records where each view of the screen stood when an own native ad was seen, one record per view, the last one closing the set. */
public class ImpressionRecorder {

    public static void record(Activity activity, NativeElementData.RecordListener listener) {
        // A null activity records nothing, so the listener never hears a last record.
        if (activity == null) return;
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        // One array is reused for every view. Its values are copied into each Record before the
        // next call overwrites them.
        int[] at = new int[2];
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            v.getLocationOnScreen(at);
            listener.record(new Record(v.getClass().getSimpleName(), at[0], at[1], v.getWidth(), v.getHeight()), i + 1, views.size());
        }
    }

    private static void collect(View view, List<View> out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Null when the chain ends without an Activity, for example for a view inflated with the
        // application context.
        return null;
    }
}
