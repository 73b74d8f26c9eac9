/*
 * Serializable data holder describing one game: its identity, launch link, orientation, play
 * counts, descriptive text, tags and type values. Getters hand fields back unchanged, several
 * under other names: getIconUrl returns icon, getBigPicUrl returns pic and getDesc returns
 * gameDesc. Version, classify, gameTags and gameType have no getters and are read as public
 * fields.
 */
package app.game.model;

import java.io.Serializable;
import java.util.Arrays;

public class GameInfo implements Serializable {
    public int gameId;
    public String name;
    public String icon;
    public String gameUrl;
    public String version;
    public String deviceOrientation;
    public int playNum;
    public int dailyNum;

    public String pic;
    public String subtitle;
    public String gameDesc;

    /**
     * Tags stay a raw array; toString formats them with Arrays.toString, which prints null when
     * the array is missing.
     */
    public String[] gameTags;
    public int classify;
    public String gameDate;
    public int gameType;

    public String getDeviceOrientation() {
        return deviceOrientation;
    }

    public String getGameDate() {
        return gameDate;
    }

    public String getDesc() {
        return gameDesc;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getIconUrl() {
        return icon;
    }

    public int getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getBigPicUrl() {
        return pic;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getDailyNum() {
        return dailyNum;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Prints every field except dailyNum, and labels gameType as game_type.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "id=" + gameId +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", version='" + version + '\'' +
                ", deviceOrientation='" + deviceOrientation + '\'' +
                ", playNum=" + playNum +
                ", pic='" + pic + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", gameDesc='" + gameDesc + '\'' +
                ", gameTags=" + Arrays.toString(gameTags) +
                ", classify=" + classify +
                ", gameDate='" + gameDate + '\'' +
                ", game_type=" + gameType +
                '}';
    }
}
