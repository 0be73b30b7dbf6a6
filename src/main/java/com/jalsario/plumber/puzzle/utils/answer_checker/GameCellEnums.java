/*
 * Converts integers stored on a game cell into enums: a cell type code and, for pipe pieces, a
 * rotation angle in degrees. Each parse method matches the exact value and returns null for
 * anything else, so callers must handle null. Angles must be exactly 0, 90, 180 or 270; 360 or -90
 * give null.
 */
package com.jalsario.plumber.puzzle.utils.answer_checker;

public class GameCellEnums {

    public enum CellType {
        EMPTY(0),
        SOURCE(1),
        TYPE_1_RECEIVER_1(2),
        TYPE_1_RECEIVER_2(3),

        DIRECT(4),
        CORNER(5),
        THREE_WAY(6),
        HOUSE(7),

        TYPE_2_RECEIVER_1(8),
        TYPE_2_RECEIVER_2(9),
        TYPE_2_RECEIVER_3(10),
        TYPE_2_RECEIVER_4(11),

        MANOMETR(12);

        private int value;

        CellType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the thirteen constants; codes 0 to 12 map back to one constant each,
         * for example 5 to CORNER, and any other code gives null.
         */
        public static CellType parse(int value) {
            for (CellType cellType : values()) {
                if (cellType.value == value) {
                    return cellType;
                }
            }
            return null;
        }
    }

    public enum DirectState {
        HORIZONTAL,
        VERTICAL;

        /**
         * A half turn gives the same state: 0 and 180 both map to HORIZONTAL, and 90 and 270 both
         * map to VERTICAL.
         */
        public static DirectState parse(int angle) {
            switch (angle) {
                case 0:
                case 180:
                    return HORIZONTAL;
                case 90:
                case 270:
                    return VERTICAL;
            }
            return null;
        }
    }

    public enum CornerState {
        LEFT_DOWN,
        LEFT_UP,
        RIGHT_UP,
        RIGHT_DOWN;

        /**
         * Each quarter turn gives its own state, for example 90 gives LEFT_UP.
         */
        public static CornerState parse(int angle) {
            switch (angle) {
                case 0:
                    return LEFT_DOWN;
                case 90:
                    return LEFT_UP;
                case 180:
                    return RIGHT_UP;
                case 270:
                    return RIGHT_DOWN;
            }
            return null;
        }
    }

    public enum ThreeWayState {
        LEFT,
        UP,
        RIGHT,
        DOWN;

        /**
         * Angle 0 maps to DOWN, not to the first constant LEFT, so the declaration order does not
         * follow the angle order.
         */
        public static ThreeWayState parse(int angle) {
            switch (angle) {
                case 0:
                    return DOWN;
                case 90:
                    return LEFT;
                case 180:
                    return UP;
                case 270:
                    return RIGHT;
            }
            return null;
        }
    }

}
