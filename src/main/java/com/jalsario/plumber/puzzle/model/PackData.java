/*
 * Holds what a pack screen shows: number, layout type, name, description, stars earned out of
 * total, two pipe image resource ids and a lock flag. The constructor sets everything except the
 * resource ids.
 */
package com.jalsario.plumber.puzzle.model;

public class PackData {

  /**
   * Layout type codes stored in mPackType.
   */
  public static final int PACK_TYPE_LEFT_NORMAL = 0;
  public static final int PACK_TYPE_RIGHT_NORMAL = 1;
  public static final int PACK_TYPE_PROMO = 2;
  public static final int PACK_TYPE_COMING_SOON = 3;

  private int mPackNumber;
  private int mPackType;
  private String mName;
  private String mDescription;
  /**
   * No check keeps current stars at or below total stars.
   */
  private int mCurrentStars;
  private int mTotalStars;
  /**
   * Not set by the constructor; stays 0 until setPipeOneResId is called.
   */
  private int mPipeOneResId;
  private int mPipeTwoResId;
  private boolean mIsLocked;

  /**
   * Type comes before number here, the reverse of the field order, so callers must pass them in
   * this order.
   */
  public PackData(int packType, int packNumber, String name, String description, int currentStars, int totalStars, boolean isLocked) {
    mPackType = packType;
    mPackNumber = packNumber;
    mName = name;
    mDescription = description;
    mCurrentStars = currentStars;
    mTotalStars = totalStars;
    mIsLocked = isLocked;
  }

  public boolean isLocked() {
    return mIsLocked;
  }

  public void setLocked(boolean locked) {
    mIsLocked = locked;
  }

  public int getPackNumber() {
    return mPackNumber;
  }

  public void setPackNumber(int packNumber) {
    mPackNumber = packNumber;
  }

  public int getPackType() {
    return mPackType;
  }

  public void setPackType(int packType) {
    mPackType = packType;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String description) {
    mDescription = description;
  }

  public int getCurrentStars() {
    return mCurrentStars;
  }

  public void setCurrentStars(int currentStars) {
    mCurrentStars = currentStars;
  }

  public int getTotalStars() {
    return mTotalStars;
  }

  public void setTotalStars(int totalStars) {
    mTotalStars = totalStars;
  }

  public int getPipeOneResId() {
    return mPipeOneResId;
  }

  public void setPipeOneResId(int pipeOneResId) {
    mPipeOneResId = pipeOneResId;
  }

  public int getPipeTwoResId() {
    return mPipeTwoResId;
  }

  public void setPipeTwoResId(int pipeTwoResId) {
    mPipeTwoResId = pipeTwoResId;
  }
}
