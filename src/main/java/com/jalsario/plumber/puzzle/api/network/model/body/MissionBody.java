package com.jalsario.plumber.puzzle.api.network.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the daily mission of a date in the form yyyy-MM-dd.
 */
public class MissionBody {

    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("currentDate")
    private String currentDate;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
}
