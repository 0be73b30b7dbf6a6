/*
 * Holds one grid cell of a level: column, row, rotation angle and type code, which Gson reads and
 * writes through the @Expose fields. The view showing the cell and its connected flag are
 * transient, so parsing leaves them unset until the game assigns them.
 */
package com.jalsario.plumber.puzzle.model;

import android.widget.FrameLayout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameCell {

  /**
   * Type codes 0 to 12 stored in mCellType; 0 is the value every new cell starts with.
   */
  public static final int CELL_TYPE_EMPTY = 0;

  public static final int CELL_TYPE_SOURCE = 1;

  public static final int CELL_TYPE_1_RECEIVER_1 = 2;

  public static final int CELL_TYPE_1_RECEIVER_2 = 3;

  public static final int CELL_TYPE_DIRECT = 4;

  public static final int CELL_TYPE_CORNER = 5;

  public static final int CELL_TYPE_THREE_WAY = 6;

  public static final int CELL_TYPE_HOUSE = 7;

  public static final int CELL_TYPE_2_RECEIVER_1 = 8;

  public static final int CELL_TYPE_2_RECEIVER_2 = 9;

  public static final int CELL_TYPE_2_RECEIVER_3 = 10;

  public static final int CELL_TYPE_2_RECEIVER_4 = 11;

  public static final int CELL_TYPE_MANOMETR = 12;

  /**
   * Column index; the tutorial code multiplies it by the cell image width to get a pixel offset.
   */
  @SerializedName("mX")
  @Expose
  private int mX;

  @SerializedName("mY")
  @Expose
  private int mY;

  /**
   * Rotation as an int.
   */
  @SerializedName("mAngle")
  @Expose
  private int mAngle;

  @SerializedName("mCellType")
  @Expose
  private int mCellType;

  /**
   * Transient, so Gson skips it; null after parsing until setCellImage is called.
   */
  private transient FrameLayout mCellImage;
  private transient boolean connected;

  /**
   * No-arg constructor for Gson.
   */
  public GameCell() {
  }

  /**
   * Leaves type and angle at 0, so a cell built here is CELL_TYPE_EMPTY.
   */
  public GameCell(int x, int y, FrameLayout cellImage) {
    mX = x;
    mY = y;
    mCellImage = cellImage;
  }

  public int getCellType() {
    return mCellType;
  }

  public void setCellType(int cellType) {
    mCellType = cellType;
  }

  public int getAngle() {
    return mAngle;
  }

  public void setAngle(int angle) {
    this.mAngle = angle;
  }

  public int getX() {
    return mX;
  }

  public void setX(int x) {
    mX = x;
  }

  public int getY() {
    return mY;
  }

  public void setY(int y) {
    mY = y;
  }

  public FrameLayout getCellImage() {
    return mCellImage;
  }

  public void setCellImage(FrameLayout cellImage) {
    mCellImage = cellImage;
  }

  public boolean isConnected() {
    return connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }
}
