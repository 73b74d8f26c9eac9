/*
 * Plain data holder for one game-center module, carrying its display fields and the GameInfo
 * entries it lists. Getters return fields unchanged but often under other names, such as
 * getModuleId for gameId, getViewType for styleCode and getMoreFlag for showMore. Icon has no
 * getter, so callers read it as a public field.
 */
package app.game.model;

import java.util.List;

public class GameCenterData{
        public int gameId;
        public String title;
        public int styleCode;
        public String icon;
        public int showMore;
        public List<GameInfo> gameList;

        public List<GameInfo> getGames() {
            return gameList;
        }

        public int getModuleId() {
            return gameId;
        }

        public int getMoreFlag() {
            return showMore;
        }

        public int getViewType() {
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
