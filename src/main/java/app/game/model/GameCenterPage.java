/*
 * Abstract page contract exposing module items, a result code and message.
 */
package app.game.model;

import java.util.List;

public abstract class GameCenterPage {

    abstract public List<GameCenterData> getItems();

    abstract public int getCode();

    abstract public String getMessage();
}
