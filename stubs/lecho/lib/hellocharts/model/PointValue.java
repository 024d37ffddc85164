/*
 * Stand-in for hellocharts-android's PointValue (lecho.lib.hellocharts.model): one point of a line
 * with an optional label. The library build this project used has obfuscated member names:
 * a(String) sets the label.
 */
package lecho.lib.hellocharts.model;

public class PointValue {

    private final float x;
    private final float y;
    private String label;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Sets the label drawn at the point; returns this point. */
    public PointValue a(String label) {
        this.label = label;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getLabel() {
        return label;
    }
}
