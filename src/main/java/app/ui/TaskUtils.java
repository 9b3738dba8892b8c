/*
 * Holds a single integer constant, FLAG, whose value is zero.
 */
package app.ui;

/**
 * Task constants.
 */
public final class TaskUtils {
    public static final int FLAG = 0;
}
