package weldabex.com.quokka.module.toplist;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * The ease-in-out curve of the swipe progress bar's clear animation: a cubic Bezier from (0,0) to
 * (1,1) with control points (0.4,0) and (0.2,1). One shared instance.
 */
final class BakedBezierInterpolator implements Interpolator {
    private static final BakedBezierInterpolator INSTANCE = new BakedBezierInterpolator();

    private final Interpolator curve = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f);

    public static BakedBezierInterpolator getInstance() {
        return INSTANCE;
    }

    private BakedBezierInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
