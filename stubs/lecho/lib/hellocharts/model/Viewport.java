/*
 * Stand-in for hellocharts-android's Viewport (lecho.lib.hellocharts.model): a rectangle in chart
 * values. Obfuscated field names as in the library build this project used: a = left, b = top,
 * c = right, d = bottom (top > bottom, as Y grows upwards).
 */
package lecho.lib.hellocharts.model;

public class Viewport {

    public float a;
    public float b;
    public float c;
    public float d;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        if (v != null) {
            a = v.a;
            b = v.b;
            c = v.c;
            d = v.d;
        }
    }
}
