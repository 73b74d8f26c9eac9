package app.game.model;

import java.util.List;

/**
 * Search reply data holding the direct matches and the suggested games as separate lists.
 */
public class SearchResultData {

    public List<GameInfo> gameList;
    public List<GameInfo> suggestList;

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public List<GameInfo> getSuggestList() {
        return suggestList;
    }
}
