package app.game.model;

import java.util.List;

/**
 * One section of the game center, made of a title, a style code, an icon and its list of games.
 */
public class GameCenterData{
        public int gameId;
        public String title;
        public int styleCode;
        public String icon;
        public int showMore;
        /**
         * Null until assigned; toString then prints "null" instead of failing.
         */
        public List<GameInfo> gameList;

        public List<GameInfo> getGameList() {
            return gameList;
        }

        public int getGameId() {
            return gameId;
        }

        public int getShowMore() {
            return showMore;
        }

        public int getStyleCode() {
            return styleCode;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "GameCenterData{" +
                    "id=" + gameId +
                    ", title='" + title + '\'' +
                    ", styleCode=" + styleCode +
                    ", icon='" + icon + '\'' +
                    ", showmore=" + showMore +
                    ", gameList=" + gameList +
                    '}';
        }
    }
