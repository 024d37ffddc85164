/*
 * Stand-in for hellocharts-android's Axis (lecho.lib.hellocharts.model): the marks of one axis.
 * Obfuscated member names as in the library build this project used: a(List) sets the marks,
 * a(boolean) whether grid lines are drawn at them.
 */
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Axis {

    private List<AxisValue> values = new ArrayList<AxisValue>();
    private boolean hasLines;

    public void a(List<AxisValue> values) {
        this.values = values;
    }

    public void a(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public boolean hasLines() {
        return hasLines;
    }
}
