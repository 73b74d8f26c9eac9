/*
 * Fixed event names that AdStatsManager.isAdViewEvent checks against. The Arrays.asList list
 * cannot grow or shrink.
 */
package app.tracking;

import java.util.Arrays;
import java.util.List;

public class AdEventNames {
    public static List<String> adViewEventNames = Arrays.asList(
        "arrow_ad_view_splash",
        "arrow_ad_view_rv",
        "arrow_ad_view_int",
        "arrow_ad_view_banner",
        "arrow_ad_view_native",
        "arrow_ad_view_float",
        "arrow_ad_view_button",
        "arrow_ad_view_unknown_type",
        "arrow_next_day_open"
    );
}
