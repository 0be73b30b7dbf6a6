/*
 * The single local player row, with Facebook identity, purchase state and currency. The sync task
 * sends it to the server while isUploaded is false, then sets the flag.
 */
package com.jalsario.plumber.puzzle.api.local.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "User")
public class LocalUser extends Model {

    @Column(name = "facebookToken")
    public String facebookToken;
    @Column(name = "facebookUserName")
    public String facebookUserName;
    @Column(name = "facebookUserId")
    public String facebookUserId;
    @Column(name = "isUploaded")
    public boolean isUploaded;
    @Column(name = "ads_removed")
    public boolean adsRemoved;
    @Column(name = "vip")
    public boolean vip;
    /**
     * Can be overwritten from server data during registration in the sync task.
     */
    @Column(name = "hint_count")
    public int hints;
    /**
     * During registration these are replaced by the server's value when the server returns games,
     * and raised by 30 for a new account.
     */
    @Column(name = "gems")
    public int gems;
    @Column(name = "updated_at")
    public Date updatedAt;
}
