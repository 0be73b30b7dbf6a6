/*
 * One played level stored with ActiveAndroid, holding its level number, pack and stars, plus an
 * isUploaded flag that the sync task sets once the server accepts it.
 */
package com.jalsario.plumber.puzzle.api.local.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "LocalGame")
public class LocalGame extends Model {

    @Column(name = "level_number")
    public int levelNumber;
    @Column(name = "pack")
    public int pack;
    @Column(name = "stars")
    public int stars;
    @Column(name = "isUploaded")
    public boolean isUploaded;
}
