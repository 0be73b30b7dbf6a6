/*
 * Holds a gift type code with crystal and hint counts, all set in the constructor, changeable
 * through setters and unchecked.
 */
package com.jalsario.plumber.puzzle.model;

public class Gift {
  private int mGiftType;
  private int mCrystals;
  private int mHints;

  public Gift(int giftType, int crystals, int hints) {
    mGiftType = giftType;
    mCrystals = crystals;
    mHints = hints;
  }

  public int getGiftType() {
    return mGiftType;
  }

  public void setGiftType(int giftType) {
    mGiftType = giftType;
  }

  public int getCrystals() {
    return mCrystals;
  }

  public void setCrystals(int crystals) {
    mCrystals = crystals;
  }

  public int getHints() {
    return mHints;
  }

  public void setHints(int hints) {
    mHints = hints;
  }
}
