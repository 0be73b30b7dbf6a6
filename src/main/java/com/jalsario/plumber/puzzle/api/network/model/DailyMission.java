package com.jalsario.plumber.puzzle.api.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * One daily mission level. The start and correct states are JSON text of GameCell lists, written
 * with the Expose-only Gson that DailyMissionManager reads them with.
 */
public class DailyMission {

    @SerializedName("pack")
    private int pack;
    @SerializedName("levelNumber")
    private int levelNumber;
    @SerializedName("startLevelState")
    private String startLevelState;
    @SerializedName("correctLevelState")
    private String correctLevelState;

    public DailyMission() {
    }

    public DailyMission(int pack, int levelNumber, String startLevelState, String correctLevelState) {
        this.pack = pack;
        this.levelNumber = levelNumber;
        this.startLevelState = startLevelState;
        this.correctLevelState = correctLevelState;
    }

    public int getPack() {
        return pack;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public String getStartLevelState() {
        return startLevelState;
    }

    public String getCorrectLevelState() {
        return correctLevelState;
    }
}
