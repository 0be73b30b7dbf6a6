/*
 * Declares a permission name as a constant that code can reference statically.
 */
package com.jalsario.plumber.puzzle;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalsario.energy.power.lines.permission.C2D_MESSAGE";
    }
}
