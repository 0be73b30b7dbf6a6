/*
 * Callers fill this profile through setters before updateProfile sends it. Only the hints, gems
 * and country code can be read back through getters. Each field uses the JSON key named in its
 * annotation. A field left unset is sent as its Java default: 0 for the ints and false for the
 * flags. The strings stay null, and Gson in its default setup leaves null fields out of the
 * output.
 */
package com.jalsario.plumber.puzzle.api.network.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * The profile sent by updateProfile. The push registration id may be null.
 */
public class UserBody {

    @SerializedName("pushRegistrationId")
    private String pushRegistrationId;
    @SerializedName("androidApiLevel")
    private int androidApiLevel;
    @SerializedName("device")
    private String device;
    /**
     * adsRemoved and vip are write-only flags with no getters, so nothing on this object reads
     * them back.
     */
    @SerializedName("adsRemoved")
    private boolean adsRemoved;
    @SerializedName("vip")
    private boolean vip;
    @SerializedName("hintCount")
    private int hintCount;
    @SerializedName("gems")
    private int gems;
    /**
     * versionCode is also set only, so the value sent is whatever the caller set last, or 0.
     */
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("countryIsoCode")
    private String countryIsoCode;

    public void setPushRegistrationId(String pushRegistrationId) {
        this.pushRegistrationId = pushRegistrationId;
    }

    public void setAndroidApiLevel(int androidApiLevel) {
        this.androidApiLevel = androidApiLevel;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getHintCount() {
        return hintCount;
    }

    public void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public int getGems() {
        return gems;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }
}
