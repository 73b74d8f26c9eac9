package gamecore.sdk.base.net.callback;

/**
 * Answer of one game-centre request, delivered on the main thread; id names the request kind.
 */
public interface RequestCallback {

	void onSuccess(int id, Object result);

	void onError(int id, String result);

	/**
	 * Called after onSuccess or onError, once per request.
	 */
	void onComplete();
}
