/*
 * Pairs an integer code with one GameCenterPage; both fields stay publicly writable.
 */
package app.game.model;

public class GameCenterResponse {

    public int code;
    public GameCenterPage data;

    public int getCode() {
        return code;
    }

    public GameCenterPage getData() {
        return data;
    }
}
