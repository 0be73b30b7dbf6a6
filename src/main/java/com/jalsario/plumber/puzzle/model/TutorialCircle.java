/*
 * Holds a circle's centre and radius for the tutorial overlay. The constructor takes float
 * positions, while the setters take whole ints.
 */
package com.jalsario.plumber.puzzle.model;

public class TutorialCircle {
  private float mX;
  private float mY;
  private int mRadius;

  public TutorialCircle(float x, float y, int radius) {
    mX = x;
    mY = y;
    mRadius = radius;
  }

  public float getX() {
    return mX;
  }

  /**
   * Takes an int, so a position set here is whole pixels, unlike the float from the constructor.
   */
  public void setX(int x) {
    mX = x;
  }

  public float getY() {
    return mY;
  }

  public void setY(int y) {
    mY = y;
  }

  public int getRadius() {
    return mRadius;
  }

  public void setRadius(int radius) {
    mRadius = radius;
  }
}
