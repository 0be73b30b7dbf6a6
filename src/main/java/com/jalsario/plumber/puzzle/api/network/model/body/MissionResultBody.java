package com.jalsario.plumber.puzzle.api.network.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * A daily mission result of a date in the form yyyy-MM-dd. The tops requests send it without
 * turns, to name the caller and the day.
 */
public class MissionResultBody {

    @SerializedName("facebookUserId")
    private String facebookUserId;
    @SerializedName("turns")
    private int turns;
    @SerializedName("date")
    private String date;

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public int getTurns() {
        return turns;
    }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
