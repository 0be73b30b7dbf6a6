package com.jalsario.plumber.puzzle.api.network.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the friends' progress in one pack.
 */
public class FacebookProgressBody {

    @SerializedName("pack")
    private int pack;

    public FacebookProgressBody(int pack) {
        this.pack = pack;
    }

    public int getPack() {
        return pack;
    }
}
