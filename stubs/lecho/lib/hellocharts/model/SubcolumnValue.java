/*
 * Replacement for lecho.lib.hellocharts.model.SubcolumnValue of hellocharts-library 1.5.8 (served),
 * which lacks the setHasGradientToTransparent the app calls (it was built against a modified
 * hellocharts). Written from the library's documented API: the members the app and the library's
 * Column/ColumnChartData/ColumnChartRenderer/SimpleColumnChartValueFormatter use, plus the flag.
 * The flag is kept on the value (hasGradientToTransparent()); the served ColumnChartRenderer fills
 * columns with the plain color.
 */
package lecho.lib.hellocharts.model;

import lecho.lib.hellocharts.util.ChartUtils;

public class SubcolumnValue {

    private float value;
    private float originValue;
    private float diff;
    private int color = ChartUtils.DEFAULT_COLOR;
    private int darkenColor = ChartUtils.DEFAULT_DARKEN_COLOR;
    private char[] label;
    private boolean hasGradientToTransparent;

    public SubcolumnValue() {
        setValue(0);
    }

    public SubcolumnValue(float value) {
        setValue(value);
    }

    public SubcolumnValue(float value, int color) {
        setValue(value);
        setColor(color);
    }

    public SubcolumnValue(SubcolumnValue columnValue) {
        setValue(columnValue.value);
        setColor(columnValue.color);
        this.label = columnValue.label;
        this.hasGradientToTransparent = columnValue.hasGradientToTransparent;
    }

    /** Animation step: moves from the origin towards the target by scale (0..1). */
    public void update(float scale) {
        value = originValue + diff * scale;
    }

    /** Ends an animation at its target. */
    public void finish() {
        setValue(originValue + diff);
    }

    public float getValue() {
        return value;
    }

    public SubcolumnValue setValue(float value) {
        this.value = value;
        this.originValue = value;
        this.diff = 0;
        return this;
    }

    /** Sets the value the next animation moves to, starting from the current one. */
    public SubcolumnValue setTarget(float target) {
        setValue(value);
        this.diff = target - originValue;
        return this;
    }

    public int getColor() {
        return color;
    }

    public SubcolumnValue setColor(int color) {
        this.color = color;
        this.darkenColor = ChartUtils.darkenColor(color);
        return this;
    }

    public int getDarkenColor() {
        return darkenColor;
    }

    public char[] getLabelAsChars() {
        return label;
    }

    public SubcolumnValue setLabel(String label) {
        this.label = label.toCharArray();
        return this;
    }

    public boolean hasGradientToTransparent() {
        return hasGradientToTransparent;
    }

    public SubcolumnValue setHasGradientToTransparent(boolean hasGradientToTransparent) {
        this.hasGradientToTransparent = hasGradientToTransparent;
        return this;
    }

    @Override
    public String toString() {
        return "ColumnValue [value=" + value + "]";
    }
}
