package game.sdk.base.listener;

/**
 * Tap on one item of a game row, given by its position.
 */
public interface ItemClickListener {

	/**
	 * position is the index of the tapped item in its row.
	 */
	void onItemClick(int position);
}
