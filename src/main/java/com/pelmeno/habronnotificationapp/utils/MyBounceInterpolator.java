/*
 * Maps animation time t to 1 − e^(−t/mAmplitude)·cos(mFrequency·t), a decaying oscillation that
 * starts at 0 and settles toward 1; a larger mAmplitude slows the decay.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
