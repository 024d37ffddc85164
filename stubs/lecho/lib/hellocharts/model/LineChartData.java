/*
 * Stand-in for hellocharts-android's LineChartData (lecho.lib.hellocharts.model): the lines and
 * axes of a line chart. Obfuscated member names as in the library build this project used:
 * a(Axis) = bottom X axis, b(Axis) = left Y axis, b(float) = base value (the Y value filled areas
 * start from; this stand-in draws no filled areas).
 */
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData {

    private final List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private float baseValue;

    public LineChartData(List<Line> lines) {
        // A null list is kept as null here; hellocharts substitutes an empty list.
        this.lines = lines;
    }

    public void a(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public void b(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
    }

    public void b(float baseValue) {
        this.baseValue = baseValue;
    }

    public List<Line> getLines() {
        return lines;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public float getBaseValue() {
        return baseValue;
    }
}
