package com.jalsario.plumber.puzzle.api.network.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Registers the user by the Facebook token; the server answers with its own token.
 */
public class RegistrationBody {

    @SerializedName("facebookToken")
    private String facebookToken;

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }
}
