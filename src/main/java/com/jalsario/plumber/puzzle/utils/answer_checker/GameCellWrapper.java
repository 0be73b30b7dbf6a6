/*
 * Wraps a GameCell with the state an answer check needs: a visited flag for walking the grid and a
 * hole flag taken from the cell's view. Type and rotation are parsed from the cell's raw values
 * through GameCellEnums on each call, not stored.
 */
package com.jalsario.plumber.puzzle.utils.answer_checker;

import com.jalsario.plumber.puzzle.model.GameCell;

public class GameCellWrapper {

    private GameCell gameCell;
    private boolean isVisited;
    private boolean hasHole;

    public GameCellWrapper(GameCell cell) {
        this.gameCell = cell;

        // hasHole is fixed at construction and is true only when the cell image exists and a view
        // tagged hole_element is found in it; later changes to the view are not reflected.
        if (cell.getCellImage() != null) {
            if (cell.getCellImage().findViewWithTag("hole_element") != null) {
                hasHole = true;
            }
        }

    }

    public GameCell getGameCell() {
        return gameCell;
    }

    public void setGameCell(GameCell gameCell) {
        this.gameCell = gameCell;
    }

    public boolean isVisited() {
        return isVisited;
    }

    /**
     * The flag can only be set, never cleared.
     */
    public void setVisited() {
        isVisited = true;
    }

    public boolean isHasHole() {
        return hasHole;
    }

    /**
     * Null when the stored type code has no matching constant.
     */
    public GameCellEnums.CellType getCellType() {
        return GameCellEnums.CellType.parse(gameCell.getCellType());
    }

    public GameCellEnums.DirectState getDirectCellState() {
        return GameCellEnums.DirectState.parse(gameCell.getAngle());
    }

    public GameCellEnums.CornerState getCornerCellState() {
        return GameCellEnums.CornerState.parse(gameCell.getAngle());
    }

    public GameCellEnums.ThreeWayState getThreeWayCellState() {
        return GameCellEnums.ThreeWayState.parse(gameCell.getAngle());
    }

    @Override
    public String toString() {
        return "[type = " + getCellType().name() + "; x = " + gameCell.getX() + ", y = " + gameCell.getY() + "]";
    }
}
