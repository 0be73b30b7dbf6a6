package com.jalsario.plumber.puzzle.api.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * One leaderboard row. The id is the Facebook user id, and the rank is kept apart from the list
 * position so that the caller's own row can follow the top with its true rank.
 */
public class MissionUserTop {

    @SerializedName("userRank")
    private int userRank;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userScore")
    private int userScore;
    @SerializedName("id")
    private String id;
    @SerializedName("countryIsoCode")
    private String countryIsoCode;

    public MissionUserTop() {
    }

    public MissionUserTop(int userRank, String userName, int userScore, String id, String countryIsoCode) {
        this.userRank = userRank;
        this.userName = userName;
        this.userScore = userScore;
        this.id = id;
        this.countryIsoCode = countryIsoCode;
    }

    public int getUserRank() {
        return userRank;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserScore() {
        return userScore;
    }

    public String getId() {
        return id;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }
}
