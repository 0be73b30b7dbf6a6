package com.jalsario.plumber.puzzle.api.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend's progress in one pack: the Facebook user id, the name and the highest level with
 * stars. DataManager caches lists of these in preferences with plain Gson.
 */
public class FacebookFriend {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("levelNumber")
    private int levelNumber;

    public FacebookFriend() {
    }

    public FacebookFriend(String id, String name, int levelNumber) {
        this.id = id;
        this.name = name;
        this.levelNumber = levelNumber;
    }
}
