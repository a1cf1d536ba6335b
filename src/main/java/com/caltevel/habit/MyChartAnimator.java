/*
 * Chart animator whose animateY runs phaseY from 0 to 1 with the given easing and duration. It
 * attaches an optional update listener passed to the constructor and an optional lifecycle
 * listener given through setAnimatorListener.
 */
package com.caltevel.habit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;

public class MyChartAnimator extends ChartAnimator {
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    private Animator.AnimatorListener animatorListener;

    public MyChartAnimator() {
        super();
    }

    /**
     * The listener is also kept here so animateY can attach it to each ObjectAnimator it builds.
     */
    public MyChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        super(listener);
        animatorUpdateListener = listener;
    }

    @Override
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // Below API 11 (Honeycomb) the call does nothing, so phaseY is left where it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // ObjectAnimator drives phaseY through its setter, from 0 to 1. Each listener is
            // attached only if it was set before this call.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
            animatorY.setInterpolator(Easing.getEasingFunctionFromOption(easing));
            animatorY.setDuration(durationMillis);
            if (animatorUpdateListener != null) {
                animatorY.addUpdateListener(animatorUpdateListener);
            }
            if (animatorListener != null) {
                animatorY.addListener(animatorListener);
            }
            animatorY.start();
        }
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

}
