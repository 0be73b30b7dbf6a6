/*
 * Checks whether the pipes on a puzzle board form a connected network, and finds the openings
 * where flow would leak. The constructor indexes each non-empty cell by its x and y, in a map of
 * wrappers that carry a visited flag. checkForWin starts a depth-first walk from the cell to the
 * right of each source. The walk goes through moveNext and performPossibleMoves, matching each
 * pipe's openings from findMoveDirections against the side it was entered from, and adds each pipe
 * it enters to pathList. checkActivatedCells has to run after that walk: it rechecks every cell in
 * pathList against the rotation angles of its neighbours and fills the list that getDeadEndCells
 * returns.
 */
package com.jalsario.plumber.puzzle.utils.answer_checker;

import android.util.Log;

import com.jalsario.plumber.puzzle.model.GameCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds the state of one check. The visited marks on its wrappers and the appended
 * pathList are not cleared by any method here, so a second checkForWin on the same instance starts
 * from whatever the first one left.
 */
public class AnswerCheckUtils {

    /**
     * Prefix for logcat output; the three tags below extend it so the walk, the move step and the
     * direction lookup can be filtered separately.
     */
    private static final String TAG = "ANSWER_CHECKER";

    private static final String TAG_MOVE_NEXT = TAG + "_M_NEXT";
    private static final String TAG_PERFORM_MOVE = TAG + "_PERF_M";
    private static final String TAG_FIND_DIRECTIONS = TAG + "_FIND_DIR";

    /**
     * Only non-empty cells, keyed by coordinate. A missing key therefore means either off the
     * board or an empty square, and both are treated alike as "no neighbour". The wrappers stored
     * here carry the visited flags that all walks in checkForWin share.
     */
    private Map<CellCoordinate, GameCellWrapper> cellList;
    /**
     * Replaced by a new list on every checkActivatedCells call; one entry per cell and opening
     * that was judged unconnectable.
     */
    private List<DeadEndCell> deadEndCells;
    /**
     * Pipe cells in the order the depth-first walk first entered them. Sources, houses and
     * receivers never appear here, because moveNext returns for them before the add.
     */
    private List<GameCell> pathList;

    /**
     * Reset at the start of checkForWin and set to true once the walk enters any cell whose
     * wrapper reports a hole. It stays true even if that branch succeeds.
     */
    private boolean failedBecauseHole;

    /**
     * Cells of CELL_TYPE_EMPTY are left out of the map, which is how empty squares become dead
     * ends later. If two cells share a coordinate, the later one replaces the earlier one in the
     * map.
     */
    public AnswerCheckUtils(List<GameCell> gameCells) {
        deadEndCells = new ArrayList<>();
        cellList = new HashMap<>();
        for (GameCell gameCell : gameCells) {
            if (gameCell.getCellType() != GameCell.CELL_TYPE_EMPTY) {
                cellList.put(getDictionaryKey(gameCell), new GameCellWrapper(gameCell));
            }
        }
        pathList = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy; it is empty until checkForWin has run.
     */
    public List<GameCell> getPathCellList() {
        return pathList;
    }

    /**
     * The result starts as RESULT_OK and can only change to WRONG_PATH, so the first failing
     * source decides it. The loop still walks every remaining source so that their pipes also
     * reach pathList for checkActivatedCells.
     */
    public AnswerCheckResult checkForWin() {
        Log.d(TAG, "Start check");
        failedBecauseHole = false;
        // Sources come back in HashMap iteration order. A source that an earlier walk reaches is
        // marked visited inside moveNext and is skipped here, so the order can change which source
        // starts a given walk.
        List<GameCellWrapper> sources = findAllByType(GameCellEnums.CellType.SOURCE);
        AnswerCheckResult result = AnswerCheckResult.RESULT_OK;
        for (GameCellWrapper source : sources) {
            if (source.isVisited()) {
                continue;
            }
            source.setVisited();
            // Each walk starts only from the source's right neighbour (x + 1), entered from that
            // cell's left side. A source never feeds upward, downward or leftward.
            GameCellWrapper sourceRight = findRight(source);
            // No non-empty cell to the right of the source, either the board edge or an empty
            // square, fails the check at once.
            if (sourceRight == null) {
                if (result == AnswerCheckResult.RESULT_OK) {
                    result = AnswerCheckResult.WRONG_PATH;
                }
            } else {
                boolean res = moveNext(sourceRight, MovedFrom.FROM_LEFT);
                Log.d(TAG, "Source " + source.toString() + " check, result = " + res);
                if (!res) {
                    if (result == AnswerCheckResult.RESULT_OK) {
                        result = AnswerCheckResult.WRONG_PATH;
                    }
                }
            }
        }
        return result;
    }

    /**
     * This is a recursive depth-first walk, so the recursion grows one level per cell along a
     * path. It returns true on reaching a source, house or receiver, or a properly joined visited
     * cell. It returns false for an undefined state or no opening facing the entry side. Otherwise
     * it returns what performPossibleMoves returns.
     */
    private boolean moveNext(GameCellWrapper cell, MovedFrom movedFrom) {
        // Recorded before any other test, so a holed cell counts even when the move into it then
        // fails.
        if (cell.isHasHole()) {
            failedBecauseHole = true;
        }
        // This check runs before the direction lookup because findMoveDirections gives sources,
        // houses and receivers no openings. Without it, reaching one would count as a failure. It
        // is marked visited but never added to pathList.
        if (checkForDeadEnd(cell)) {
            cell.setVisited();
            Log.d(TAG_MOVE_NEXT, "Reach source or receiver " + cell.toString());
            return true;
        }

        // After the dead-end test the type is one of the four pipe types. The list is therefore
        // null when the rotation state is undefined, and otherwise holds two or three sides.
        List<MoveDirection> directions = findMoveDirections(cell);
        if (directions == null || directions.isEmpty()) {
            Log.e(TAG_MOVE_NEXT, "No direction to move " + cell.toString());
            return false;
        }

        // The entry side must be one of the cell's openings. Example: a vertical direct has UP and
        // DOWN; entered FROM_LEFT, neither opening matches, so this returns false.
        if (checkMovePossibility(cell, directions, movedFrom)) {
            // This test comes after the opening check, so a re-entry through a wrong side still
            // fails. The early return is also what stops the recursion going round a closed ring
            // of pipes forever.
            if (cell.isVisited()) {
                Log.e(TAG_MOVE_NEXT, "This cell already visited - Loop" + cell.toString());
                return true;
            } else {
                // The cell is marked visited before recursing, so a walk that comes back round to
                // it stops at the visited test above instead of entering it again.
                cell.setVisited();
                pathList.add(cell.getGameCell());
                boolean res = performPossibleMoves(cell, directions, movedFrom);
                Log.e(TAG_MOVE_NEXT, "End of move - move result = " + res + " " + cell.toString());
                return res;
            }
        } else {
            Log.e(TAG_MOVE_NEXT, "Move here was impossible " + cell.toString());
            return false;
        }
    }

    /**
     * Returns true for every type except the four pipe types (direct, corner, three-way,
     * manometer). That includes sources, houses and receivers, and moveNext treats all of them as
     * successful end points.
     */
    private boolean checkForDeadEnd(GameCellWrapper cell) {
        GameCellEnums.CellType type = cell.getCellType();
        return type != GameCellEnums.CellType.DIRECT && type != GameCellEnums.CellType.CORNER
                && type != GameCellEnums.CellType.THREE_WAY && type != GameCellEnums.CellType.MANOMETR;
    }

    /**
     * Follows every opening but the entry side, and fails if any of them leads off the board, to
     * an empty cell or to a step that fails. All openings are still followed, so pathList holds
     * every connected cell.
     */
    private boolean performPossibleMoves(GameCellWrapper cell, List<MoveDirection> directions, MovedFrom movedFrom) {
        boolean result = true;
        GameCellWrapper nextCell;
        for (MoveDirection m : directions) {
            // The entry side is skipped here. checkMovePossibility has already shown it is among
            // the openings, so a direct or corner follows one other opening and a three-way
            // follows two.
            if (movedFrom.isSuitable(m)) {
                continue;
            }
            nextCell = null;
            if (m == MoveDirection.LEFT) {
                nextCell = findLeft(cell);
            } else if (m == MoveDirection.RIGHT) {
                nextCell = findRight(cell);
            } else if (m == MoveDirection.UP) {
                nextCell = findUp(cell);
            } else if (m == MoveDirection.DOWN) {
                nextCell = findDown(cell);
            }
            if (nextCell == null) {
                Log.e(TAG_PERFORM_MOVE, "No cell at direction " + m.name() + " " + cell.toString());
                result = false;
            } else if (!moveNext(nextCell, MovedFrom.findDirection(m))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns true as soon as one opening faces the entry side, and false when none does; the cell
     * argument is not read.
     */
    private boolean checkMovePossibility(GameCellWrapper cell, List<MoveDirection> directions, MovedFrom movedFrom) {
        for (MoveDirection m : directions) {
            if (movedFrom.isSuitable(m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a cell's type and rotation state into the sides it opens on. It returns null when the
     * state is undefined, and an empty list for any type other than the four pipe types. The list
     * order follows the branches below, and performPossibleMoves follows the openings in that
     * order.
     */
    private List<MoveDirection> findMoveDirections(GameCellWrapper cell) {
        List<MoveDirection> moveDirections = new ArrayList<>();
        GameCellEnums.CellType type = cell.getCellType();
        // A manometer has the same openings as a straight pipe and uses the direct state.
        if (type == GameCellEnums.CellType.DIRECT || type == GameCellEnums.CellType.MANOMETR) {
            if (cell.getDirectCellState() == GameCellEnums.DirectState.HORIZONTAL) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.RIGHT);
            } else if (cell.getDirectCellState() == GameCellEnums.DirectState.VERTICAL) {
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.DOWN);
            } else {
                Log.e(TAG_FIND_DIRECTIONS, "Undefined direct cell state");
                return null;
            }
        } else if (type == GameCellEnums.CellType.CORNER) {
            // Each corner state names its two open sides, so LEFT_UP opens LEFT and UP.
            if (cell.getCornerCellState() == GameCellEnums.CornerState.LEFT_UP) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.UP);
            } else if (cell.getCornerCellState() == GameCellEnums.CornerState.LEFT_DOWN) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.DOWN);
            } else if (cell.getCornerCellState() == GameCellEnums.CornerState.RIGHT_UP) {
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.UP);
            } else if (cell.getCornerCellState() == GameCellEnums.CornerState.RIGHT_DOWN) {
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.DOWN);
            } else {
                Log.e(TAG_FIND_DIRECTIONS, "Undefined corner cell state");
                return null;
            }
        } else if (type == GameCellEnums.CellType.THREE_WAY) {
            // A three-way opens on three sides, and the closed side is the one opposite its state
            // name. Example: state LEFT opens LEFT, UP and DOWN and is closed on the RIGHT.
            if (cell.getThreeWayCellState() == GameCellEnums.ThreeWayState.LEFT) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.DOWN);
            } else if (cell.getThreeWayCellState() == GameCellEnums.ThreeWayState.UP) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.RIGHT);
            } else if (cell.getThreeWayCellState() == GameCellEnums.ThreeWayState.RIGHT) {
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.DOWN);
            } else if (cell.getThreeWayCellState() == GameCellEnums.ThreeWayState.DOWN) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.DOWN);
            } else {
                Log.e(TAG_FIND_DIRECTIONS, "Undefined three way cell state");
                return null;
            }
        }
        // For sources, houses and receivers this is an empty list; moveNext has already returned
        // for them before calling this method.
        return moveDirections;
    }

    /**
     * Returns false when pathList is empty, for example before checkForWin has run. Otherwise it
     * returns true only if no opening of any walked pipe leads nowhere or meets a neighbour
     * rotated the wrong way. Unlike the walk, it also tests the side the flow came in through, and
     * it judges neighbours by rotation angle instead of by wrapper state.
     */
    public boolean checkActivatedCells() {

        if (pathList.size() == 0) {
            return false;
        }

        // A new list rather than clear(), so a list obtained earlier from getDeadEndCells keeps
        // the previous results.
        deadEndCells = new ArrayList<>();

        // Loop through each cell that was activated
        for (GameCell cell : pathList) {

            // A fresh wrapper, not the one in cellList, so the visited flags from the walk are
            // neither read nor changed here; only the type and rotation state are used.
            GameCellWrapper cellWrapper = new GameCellWrapper(cell);

            // Find all directions where cell leads to activate next cells
            List<MoveDirection> moveDirections = findMoveDirections(cellWrapper);
            // An undefined rotation state gives no openings, so the cell contributes no dead ends.
            if (moveDirections == null) {
                continue;
            }

            // Loop through each direction
            for (MoveDirection moveDirection : moveDirections) {

                // Find next cell
                GameCellWrapper nextCell = null;
                if (moveDirection == MoveDirection.LEFT) {
                    nextCell = findLeft(cellWrapper);
                } else if (moveDirection == MoveDirection.RIGHT) {
                    nextCell = findRight(cellWrapper);
                } else if (moveDirection == MoveDirection.UP) {
                    nextCell = findUp(cellWrapper);
                } else if (moveDirection == MoveDirection.DOWN) {
                    nextCell = findDown(cellWrapper);
                }

                // Next cell is empty - dead end
                if (nextCell == null) {
                    // This covers both the board edge and an empty square, since neither has an
                    // entry in cellList.
                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                    continue;
                }

                // For each activated cell type and angle, mark the direction as a dead end
                // when the next cell is rotated so that it can't be connected
                if (cell.getCellType() == GameCell.CELL_TYPE_DIRECT || cell.getCellType() == GameCell.CELL_TYPE_MANOMETR) {
                    // Angles 0 and 180 take this branch; every other angle, 90 and 270 included,
                    // takes the else branch.
                    if (cell.getAngle() == 0 || cell.getAngle() == 180) {
                        // Here a straight neighbour at 90 or 270 is flagged whichever direction is
                        // being tested, not only LEFT or RIGHT.
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            // Only LEFT and RIGHT are tested against corner and three-way
                            // neighbours in this branch; UP and DOWN openings pass unflagged.
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 180 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    } else {
                        // Here a straight neighbour at 0 or 180 is flagged for any direction.
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            // Only UP and DOWN are tested against corner and three-way neighbours
                            // in this branch.
                            if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    }

                } else if (cell.getCellType() == GameCell.CELL_TYPE_CORNER) {
                    // A corner at 0 tests LEFT and DOWN, at 90 LEFT and UP, at 180 RIGHT and UP,
                    // and at 270 RIGHT and DOWN. A corner at any other angle gets no neighbour
                    // checks. A direction is tested only if findMoveDirections also listed it.
                    if (cell.getAngle() == 0) {
                        // Cell is on 0 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.LEFT) {
                                // Worked case: a corner at angle 0 whose LEFT neighbour is a
                                // corner at angle 90 is recorded as a dead end going LEFT.
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    } else if (cell.getAngle() == 90) {
                        // Cell is on 90 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            // At 90 degrees the corner's tested sides are LEFT and UP.
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }

                    } else if (cell.getAngle() == 180) {
                        // Cell is on 180 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            // At 180 degrees the corner's tested sides are RIGHT and UP.
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 180 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }

                    } else if (cell.getAngle() == 270) {
                        // Cell is on 270 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            // At 270 degrees the corner's tested sides are RIGHT and DOWN.
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 180 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    }
                } else if (cell.getCellType() == GameCell.CELL_TYPE_THREE_WAY) {
                    // A three-way at 0 tests LEFT, DOWN and RIGHT; at 90 LEFT, UP and DOWN; at 180
                    // RIGHT, UP and LEFT; at 270 RIGHT, DOWN and UP. A three-way at any other
                    // angle gets no neighbour checks.
                    if (cell.getAngle() == 0) {
                        // Cell is on 0 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.RIGHT) {
                                // Worked case: a three-way at angle 0 with RIGHT among its
                                // openings, next to a corner at angle 180 on its right, is
                                // recorded as a dead end going RIGHT.
                                if (nextCell.getGameCell().getAngle() == 180 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    } else if (cell.getAngle() == 90) {
                        // Cell is on 90 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            // At 90 degrees the three-way's tested sides are LEFT, UP and DOWN.
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    } else if (cell.getAngle() == 180) {
                        // Cell is on 180 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            // At 180 degrees the three-way's tested sides are RIGHT, UP and LEFT.
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 180 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.LEFT) {
                                if (nextCell.getGameCell().getAngle() == 90) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    } else if (cell.getAngle() == 270) {
                        // Cell is on 270 degree - check variability to connect
                        if ((nextCell.getCellType() == GameCellEnums.CellType.DIRECT) || (nextCell.getCellType() == GameCellEnums.CellType.MANOMETR)) {
                            // At 270 degrees the three-way's tested sides are RIGHT, DOWN and UP.
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.CORNER) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 180 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0 || nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 90 || nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        } else if (nextCell.getCellType() == GameCellEnums.CellType.THREE_WAY) {
                            if (moveDirection == MoveDirection.RIGHT) {
                                if (nextCell.getGameCell().getAngle() == 270) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.DOWN) {
                                if (nextCell.getGameCell().getAngle() == 0) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            } else if (moveDirection == MoveDirection.UP) {
                                if (nextCell.getGameCell().getAngle() == 180) {
                                    deadEndCells.add(new DeadEndCell(cellWrapper.getGameCell(), moveDirection));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each pipe appears once in pathList, and each of its directions is tested once, so every
        // cell and direction pair appears at most once in deadEndCells.
        return pathList.size() > 0 && deadEndCells.size() == 0;
    }

    /**
     * Returns the live list. It is empty before the first checkActivatedCells call and is replaced
     * on each call.
     */
    public List<DeadEndCell> getDeadEndCells() {
        return deadEndCells;
    }

    /**
     * The right neighbour is at x + 1. The result is null when no non-empty cell is stored at that
     * coordinate.
     */
    private GameCellWrapper findRight(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();
        int x = gameCell.getX();
        int y = gameCell.getY();
        return findByCord(x + 1, y);
    }

    /**
     * The left neighbour is at x - 1; null off the board or on an empty square.
     */
    private GameCellWrapper findLeft(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();
        int x = gameCell.getX();
        int y = gameCell.getY();
        return findByCord(x - 1, y);
    }

    /**
     * Up means y - 1, so y grows downward. Example: up from (4,2) looks at (4,1).
     */
    private GameCellWrapper findUp(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();
        int x = gameCell.getX();
        int y = gameCell.getY();
        return findByCord(x, y - 1);
    }

    /**
     * Down means y + 1; null past the bottom edge or on an empty square.
     */
    private GameCellWrapper findDown(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();
        int x = gameCell.getX();
        int y = gameCell.getY();
        return findByCord(x, y + 1);
    }

    /**
     * Writes a debug listing of the board to logcat, with each cell's type, state, coordinates and
     * angle, followed by the coordinates of cells that show a hole.
     */
    private void displayCells() {
        Log.d(TAG, "START");
        for (GameCellWrapper cellWrapper : cellList.values()) {
            GameCell gameCell = cellWrapper.getGameCell();
            GameCellEnums.CellType type = cellWrapper.getCellType();
            switch (type) {
                case SOURCE:
                case TYPE_1_RECEIVER_1:
                    Log.d(TAG, type.name() + " at (" + gameCell.getX() + " " + gameCell.getY() + ") " + gameCell.getAngle());
                    break;
                // HOUSE and TYPE_2_RECEIVER_1 fall through to the DIRECT line and print the direct
                // state. Types with no case here, such as MANOMETR, are not listed.
                case HOUSE:
                case TYPE_2_RECEIVER_1:
                case DIRECT:
                    Log.d(TAG, type.name() + cellWrapper.getDirectCellState() + "  at (" + gameCell.getX() + " " + gameCell.getY() + ") "+ gameCell.getAngle());
                    break;
                case CORNER:
                    Log.d(TAG, type.name() + cellWrapper.getCornerCellState()+ "  at (" + gameCell.getX() + " " + gameCell.getY()+ ") "+ gameCell.getAngle());
                    break;
                case THREE_WAY:
                    Log.d(TAG, type.name() + cellWrapper.getThreeWayCellState()+ "  at (" + gameCell.getX() + " " + gameCell.getY()+ ") "+ gameCell.getAngle());
                    break;
            }
        }

        for (GameCellWrapper cellWrapper : cellList.values()) {
            GameCell gameCell = cellWrapper.getGameCell();
            if (gameCell.getCellImage() != null) {
                // A hole is detected by searching the cell's image view for a child tagged
                // "hole_element", which uses the standard Android View tag lookup.
                if (gameCell.getCellImage().findViewWithTag("hole_element") != null) {
                    Log.d(TAG, "HOLE " + gameCell.getX()+ " "+  gameCell.getY());
                }
            }
        }
        Log.d(TAG, "END");
    }

    private CellCoordinate getDictionaryKey(GameCell gameCell) {
        return getDictionaryKey(gameCell.getX(), gameCell.getY());
    }

    /**
     * Each lookup builds a new key, so it finds an entry only if CellCoordinate compares by its x
     * and y values.
     */
    private CellCoordinate getDictionaryKey(int x, int y) {
        return new CellCoordinate(x, y);
    }

    /**
     * Returns null for coordinates off the board and for empty squares, because the constructor
     * never stored those.
     */
    private GameCellWrapper findByCord(int x, int y) {
        return cellList.get(getDictionaryKey(x, y));
    }

    /**
     * Returns the first match in HashMap iteration order, which is not defined, or null when no
     * cell has that type.
     */
    private GameCellWrapper findByType(GameCellEnums.CellType type) {
        for (GameCellWrapper cell : cellList.values()) {
            if (cell.getCellType() == type) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Collects every cell of the type in map iteration order; the list is empty when there are
     * none.
     */
    private List<GameCellWrapper> findAllByType(GameCellEnums.CellType type) {
        List<GameCellWrapper> result = new ArrayList<>();
        for (GameCellWrapper cell : cellList.values()) {
            if (cell.getCellType() == type) {
                result.add(cell);
            }
        }
        return result;
    }

    /**
     * The side of the current cell through which the flow came in.
     */
    private enum MovedFrom {
        FROM_LEFT, FROM_RIGHT, FROM_UP, FROM_DOWN;

        /**
         * Returns true when an opening points back out through the entry side.
         * checkMovePossibility uses it to require that opening, and performPossibleMoves uses it
         * to skip that opening.
         */
        boolean isSuitable(MoveDirection direction) {
            switch (direction) {
                case LEFT:
                    return this == FROM_LEFT;
                case RIGHT:
                    return this == FROM_RIGHT;
                case UP:
                    return this == FROM_UP;
                case DOWN:
                    return this == FROM_DOWN;
            }
            // Never reached for the four constants. A null direction would throw in the switch
            // before reaching this line.
            return false;
        }

        /**
         * Gives the entry side of the cell reached by a move, which is the side opposite the move.
         * Example: moving UP from (3,4) to (3,3) gives FROM_DOWN, so the cell at (3,3) needs an
         * opening on DOWN.
         */
        static MovedFrom findDirection(MoveDirection direction) {
            switch (direction) {
                case LEFT:
                    return FROM_RIGHT;
                case RIGHT:
                    return FROM_LEFT;
                case UP:
                    return FROM_DOWN;
                case DOWN:
                    return FROM_UP;
            }
            return null;
        }

    }

    /**
     * The four sides of a cell; by findUp and findDown, UP is lower y and DOWN is higher y.
     * DeadEndCell stores one of these for each flagged opening.
     */
    public enum MoveDirection {
        LEFT, RIGHT, UP, DOWN
    }

}
