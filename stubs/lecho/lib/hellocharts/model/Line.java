/*
 * Stand-in for hellocharts-android's Line (lecho.lib.hellocharts.model): the points of one line and
 * how to draw them. The library build this project used has obfuscated member names; here
 * a(int) = colour, a(ValueShape) = point shape, a(boolean) = has labels, b(boolean) = has points,
 * c(boolean) = cubic (smoothed; this stand-in draws straight segments either way).
 */
package lecho.lib.hellocharts.model;

import java.util.List;

public class Line {

    private final List<PointValue> values;
    private int color = 0xFF33B5E5;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean hasLabels;
    private boolean hasPoints = true;
    private boolean cubic;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(ValueShape shape) {
        this.shape = shape;
    }

    public void a(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public void b(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }

    public void c(boolean cubic) {
        this.cubic = cubic;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public ValueShape getShape() {
        return shape;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public boolean isCubic() {
        return cubic;
    }
}
