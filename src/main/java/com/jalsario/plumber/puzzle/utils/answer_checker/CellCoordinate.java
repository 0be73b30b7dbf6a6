package com.jalsario.plumber.puzzle.utils.answer_checker;

/**
 * Immutable board position used as a map key; two instances are equal when x and y match.
 */
public class CellCoordinate {
    private final int x;
    private final int y;

    public CellCoordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CellCoordinate)) {
            return false;
        }
        CellCoordinate other = (CellCoordinate) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
