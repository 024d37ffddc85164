/*
 * Stand-in for hellocharts-android's AxisValue (lecho.lib.hellocharts.model): one labelled mark on
 * an axis. Obfuscated member names as in the library build this project used: a(String) sets the
 * label.
 */
package lecho.lib.hellocharts.model;

public class AxisValue {

    private final float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    /** Sets the text shown for this mark (default: the value itself); returns this mark. */
    public AxisValue a(String label) {
        this.label = label;
        return this;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        if (label != null) {
            return label;
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
