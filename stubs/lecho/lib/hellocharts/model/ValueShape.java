/*
 * Stand-in for hellocharts-android's ValueShape (lecho.lib.hellocharts.model): how a line's points
 * are marked.
 */
package lecho.lib.hellocharts.model;

public enum ValueShape {
    /**
     * Hellocharts also defines SQUARE and DIAMOND.
     */
    CIRCLE
}
