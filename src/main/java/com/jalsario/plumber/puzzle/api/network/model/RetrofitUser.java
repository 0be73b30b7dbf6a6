package com.jalsario.plumber.puzzle.api.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The profile as the server stored it, returned by updateProfile. The app does not read it.
 */
public class RetrofitUser {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("gems")
    private int gems;
    @SerializedName("hintCount")
    private int hintCount;
    @SerializedName("countryIsoCode")
    private String countryIsoCode;

    public RetrofitUser() {
    }

    public RetrofitUser(String id, String name, int gems, int hintCount, String countryIsoCode) {
        this.id = id;
        this.name = name;
        this.gems = gems;
        this.hintCount = hintCount;
        this.countryIsoCode = countryIsoCode;
    }
}
