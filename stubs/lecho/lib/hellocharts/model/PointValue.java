/*
 * Replacement for lecho.lib.hellocharts.model.PointValue of hellocharts-library 1.5.8 (served), which
 * lacks the per-point setHasLabel/setHasPoint the app calls (it was built against a modified
 * hellocharts). Written from the library's documented API: the members the app and the library's
 * LineChartData/Line/LineChartRenderer/SimpleLineChartValueFormatter use, plus the two flags.
 * A point with hasLabel false gives an empty label, so the library's renderer draws no label for
 * it. hasPoint is kept on the value; the served LineChartRenderer draws dots per Line
 * (Line.hasPoints), not per value.
 */
package lecho.lib.hellocharts.model;

public class PointValue {

    private float x;
    private float y;
    private float originX;
    private float originY;
    private float diffX;
    private float diffY;
    private char[] label;
    private boolean hasLabel = true;
    private boolean hasPoint = true;

    public PointValue() {
        set(0, 0);
    }

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue(PointValue pointValue) {
        set(pointValue.x, pointValue.y);
        this.label = pointValue.label;
        this.hasLabel = pointValue.hasLabel;
        this.hasPoint = pointValue.hasPoint;
    }

    /** Animation step: moves from the origin towards the target by scale (0..1). */
    public void update(float scale) {
        x = originX + diffX * scale;
        y = originY + diffY * scale;
    }

    /** Ends an animation at its target. */
    public void finish() {
        set(originX + diffX, originY + diffY);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        this.originX = x;
        this.originY = y;
        this.diffX = 0;
        this.diffY = 0;
        return this;
    }

    /** Sets the value the next animation moves to, starting from the current one. */
    public PointValue setTarget(float targetX, float targetY) {
        set(x, y);
        this.diffX = targetX - originX;
        this.diffY = targetY - originY;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Custom label text, or null to show the formatted value; empty when hasLabel is false. */
    public char[] getLabelAsChars() {
        return hasLabel ? label : new char[0];
    }

    public PointValue setLabel(String label) {
        this.label = label.toCharArray();
        return this;
    }

    public boolean hasLabel() {
        return hasLabel;
    }

    public PointValue setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
        return this;
    }

    public boolean hasPoint() {
        return hasPoint;
    }

    public PointValue setHasPoint(boolean hasPoint) {
        this.hasPoint = hasPoint;
        return this;
    }

    @Override
    public String toString() {
        return "PointValue [x=" + x + ", y=" + y + "]";
    }
}
