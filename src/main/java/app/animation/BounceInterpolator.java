/*
 * Turns animation progress t into 1 − e^(−t/amplitude)·cos(frequency·t). The result is 0 at t = 0
 * and then swings around 1 with shrinking swings. Amplitude sets how fast the swings decay and
 * frequency sets how fast they swing.
 */
package app.animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator
{        
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency)
    {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time)
    { 
        return (float)(-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
