package sdk.ad.mediation.base.util;

import android.content.Context;

/**
 * dp and px conversions with the display density of the given context.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
