package gamecore.sdk.base.util;

/**
 * Constants shared by the game-centre screens.
 */
public class SdkConstants {
	/** List type of a module's "more" list (the search lists use 0). */
	public static final int moreListType = 1;
}
