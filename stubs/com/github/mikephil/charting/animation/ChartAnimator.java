/* Stand-in for MPAndroidChart's ChartAnimator (not served by any registry): animates the Y phase a chart draws with. */
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Holds the Y phase (0 to 1) that charts scale their values by, and animates it.
 */
public class ChartAnimator {

    private ValueAnimator.AnimatorUpdateListener mListener;

    /** The phase drawn with; 1 shows the full values. */
    protected float mPhaseY = 1f;

    public ChartAnimator() {
    }

    /** The listener is told on every animation frame, e.g. to redraw the chart. */
    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Animates the phase from 0 to 1 over the given time with the given easing.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        animatorY.setDuration(durationMillis);
        if (mListener != null) {
            animatorY.addUpdateListener(mListener);
        }
        animatorY.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    /** Public so that ObjectAnimator can drive the "phaseY" property. */
    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }
}
