/*
 * Gson maps each int field to the JSON key named in its annotation, so a field can be renamed
 * without changing the wire format. Any field left unset goes out as 0.
 */
package com.jalsario.plumber.puzzle.api.network.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Stars of one level in one pack. Sent by addGames and returned in SynchronizationInfo.
 */
public class GameBody {

    @SerializedName("stars")
    private int stars;
    @SerializedName("levelNumber")
    private int levelNumber;
    /**
     * This key is packId, not pack as in DailyMission and FacebookProgressBody.
     */
    @SerializedName("packId")
    private int packId;

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }
}
