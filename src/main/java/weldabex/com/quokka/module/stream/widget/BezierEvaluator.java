/*
 * Computes PointF values along a cubic Bezier curve for an animator: the start and end points come
 * from the animator, and the two control points are fixed at construction.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    private PointF endControl;

    private PointF startControl;
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF point = interpolate(fraction, (PointF) startValue,
                (PointF) endValue);
        return point;
    }

    public BezierEvaluator(PointF endControl, PointF startControl) {
        this.endControl = endControl;
        this.startControl = startControl;
    }

    /**
     * The first constructor argument weights the curve near start and the second near end; at t =
     * 0.5 the point is (start + 3·endControl + 3·startControl + end) / 8.
     */
    public PointF interpolate(float t, PointF start, PointF end) {
        float u = 1 - t;
        PointF point = new PointF();
        point.x = u * u * u * start.x + 3 * u * u * t * endControl.x + 3
                * u * t * t * startControl.x + t * t * t * end.x;
        point.y = u * u * u * start.y + 3 * u * u * t * endControl.y + 3 * u
                * t * t * startControl.y + t * t * t * end.y;
        return point;
    }

}
