package com.jalsario.plumber.puzzle.api.network.model;

import com.google.gson.annotations.SerializedName;
import com.jalsario.plumber.puzzle.api.network.model.body.GameBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to register: a new server token, the games, gems and hints stored for the user, and
 * whether the user was created by this call.
 */
public class SynchronizationInfo {

    @SerializedName("token")
    private String token;
    @SerializedName("games")
    private List<GameBody> games;
    @SerializedName("gems")
    private int gems;
    @SerializedName("hintCount")
    private int hintCount;
    @SerializedName("isNew")
    private boolean isNew;

    public SynchronizationInfo() {
    }

    public SynchronizationInfo(String token, List<GameBody> games, int gems, int hintCount, boolean isNew) {
        this.token = token;
        this.games = games;
        this.gems = gems;
        this.hintCount = hintCount;
        this.isNew = isNew;
    }

    public String getToken() {
        return token;
    }

    /**
     * Never null: a missing games key gives an empty list.
     */
    public List<GameBody> getGames() {
        if (games == null) {
            games = new ArrayList<>();
        }
        return games;
    }

    public int getGems() {
        return gems;
    }

    public int getHintCount() {
        return hintCount;
    }

    public boolean isNew() {
        return isNew;
    }
}
