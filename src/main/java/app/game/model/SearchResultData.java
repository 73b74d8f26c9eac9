package app.game.model;

import java.util.List;

/**
 * Subclasses supply the direct matches and the related games as separate lists.
 */
public abstract class SearchResultData {

    abstract public List<GameInfo> getGames();

    abstract public List<GameInfo> getRelatedGames();
}
