/* Stand-in for MPAndroidChart's Easing (not served by any registry): the easing options the app uses, as interpolators. */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for chart animations.
 */
public class Easing {

    public enum EasingOption {
        EaseInCirc
    }

    /**
     * Returns the interpolator for the given option; an unknown or null option is linear.
     */
    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        if (easing == EasingOption.EaseInCirc) {
            return new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Starts slowly, following a quarter circle: 1 - sqrt(1 - t^2).
                    return 1f - (float) Math.sqrt(1f - input * input);
                }
            };
        }
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        };
    }
}
