/*
 * Holds one level as parsed by Gson: number, turn count, stars needed to unlock, and the start and
 * correct cell lists. The earned star count is transient and only set in code.
 */
package com.jalsario.plumber.puzzle.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameLevel {

  @SerializedName("level_number")
  @Expose
  private int mLevelNumber;

  @SerializedName("turns")
  @Expose
  private int mTurns;

  @SerializedName("stars_to_unlock")
  @Expose
  private int mStarsToUnlock;

  /**
   * Transient, so Gson ignores it despite the name mapping; it stays 0 after parsing until
   * setStars.
   */
  @SerializedName("stars")
  private transient int mStars;

  /**
   * Gson leaves the list null when the JSON has no "start_state" key.
   */
  @SerializedName("start_state")
  @Expose
  private List<GameCell> mStartList;

  @SerializedName("correct_state")
  @Expose
  private List<GameCell> mCorrectList;

  public int getLevelNumber() {
    return mLevelNumber;
  }

  public void setLevelNumber(int levelNumber) {
    mLevelNumber = levelNumber;
  }

  public int getTurns() {
    return mTurns;
  }

  public void setTurns(int turns) {
    mTurns = turns;
  }

  public List<GameCell> getStartList() {
    return mStartList;
  }

  public void setStartList(List<GameCell> startList) {
    mStartList = startList;
  }

  public List<GameCell> getCorrectList() {
    return mCorrectList;
  }

  public void setCorrectList(List<GameCell> correctList) {
    mCorrectList = correctList;
  }

  public int getStars() {
    return mStars;
  }

  public void setStars(int stars) {
    mStars = stars;
  }

  public int getStarsToUnlock() {
    return mStarsToUnlock;
  }

  public void setStarsToUnlock(int starsToUnlock) {
    mStarsToUnlock = starsToUnlock;
  }
}
