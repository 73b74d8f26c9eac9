package gamecore.sdk.base.util;

/**
 * Drops taps that follow another too closely.
 */
public class ClickUtils {
	public static final int FAST_CLICK_MS = 500;
	public static long lastClickTime;
	public static int lastClickId;
	public static long lastIdClickTime;

	/** True when the previous accepted tap was less than 500 ms ago. */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < FAST_CLICK_MS) {
			return true;
		}
		// Only accepted taps move the window. Taps at 0, 400 and 800 ms give accept, drop, accept.
		lastClickTime = now;
		return false;
	}

	/** True when the same view id was tapped less than ms ago. */
	public static boolean isRepeatClick(int id, int ms) {
		long now = System.currentTimeMillis();
		if (id == lastClickId && now - lastIdClickTime < ms) {
			return true;
		}
		// A different id replaces the stored one, so taps alternating between two views never
		// count as repeats.
		lastClickId = id;
		lastIdClickTime = now;
		return false;
	}
}
