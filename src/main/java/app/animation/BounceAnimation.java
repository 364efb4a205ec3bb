/*
 * Plays a bounce on a view: loads the a3_bounce animation resource, replaces its interpolator with
 * a damped cosine curve, and starts it on the view.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.resources2.R;

public class BounceAnimation
{
	
	public static void startBounce(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.a3_bounce);
        animation.setInterpolator(new BounceInterpolator(0.2, 20));
        view.startAnimation(animation);
    }

}
