/*
 * Rating dialog built on the library's RateUsDialog with this app's title, message and button
 * strings and its dialog colours, plus a button sound on both skip and rate. The four-argument
 * constructor can also report the outcome: with notifyOnSuccess set, onRateHook posts to the main
 * thread and calls the callback's onSuccess or onError by star count. The two-argument constructor
 * leaves notification off, so rating only plays the sound.
 */
package com.melsaro.screens;

import android.content.Context;

import app.callback.VoidCallback;
import com.melsaro.core.SoundManager;
import app.util.TaskRunner;
import com.melsaro.trueorfalsev1.R;

public class RateUsDialog extends app.dialog.RateUsDialog {
    public RateUsDialog(Context context, boolean alwaysShow) {
        super(
                context,
                context.getResources().getString(R.string.tf_rate_us_title),
                context.getResources().getString(R.string.tf_rate_us_message),
                context.getResources().getString(R.string.tf_rate_us_yes),
                context.getResources().getString(R.string.tf_rate_us_no),
                alwaysShow
                );
    }

    @Override
    protected void onSkipHook() {
        super.onSkipHook();
        SoundManager.getInstance().playButtonSound();
    }

    @Override
    protected void onRateHook() {
        super.onRateHook();
        SoundManager.getInstance().playButtonSound();
        // Example: a 3-star rating with notifyOnSuccess true calls onError(null), which
        // NoLivesView still turns into a life; with notifyOnSuccess false no callback runs.
        if(notifyOnSuccess) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The callback can be null even when notification is on, since the constructor
                    // stores whatever it is given.
                    if(ratingCallback != null) {
                        // Four stars or more count as a successful rating.
                        if(starRating >= 4) {
                            ratingCallback.onSuccess();
                        }
                        else {
                            ratingCallback.onError(null);
                        }

                    }
                }
            });
        }
    }

    @Override
    protected int getPositiveButtonBackground() {
        return super.getPositiveButtonBackground();
    }

    @Override
    protected int getNegativeButtonBackground() {
        return super.getNegativeButtonBackground();
    }

    public RateUsDialog(Context context, boolean notifyOnSuccess, boolean alwaysShow, VoidCallback callback) {
        super(
                context,
                context.getResources().getString(R.string.tf_rate_us_title),
                context.getResources().getString(R.string.tf_rate_us_message),
                context.getResources().getString(R.string.tf_rate_us_yes),
                context.getResources().getString(R.string.tf_rate_us_no),
                alwaysShow
                );
        this.notifyOnSuccess = notifyOnSuccess;
        this.ratingCallback = callback;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.app_dialog_bg;
    }

    @Override
    protected int getNegativeButtonColor() {
        return R.color.app_dialog_sub_color;
    }

    @Override
    protected int getTopBarColor() {
        return R.color.app_dialog_bar;
    }

    @Override
    protected int getPositiveButtonColor() {
        return R.color.app_dialog_main_color;
    }

    /**
     * Set only by the four-argument constructor; otherwise they stay false and null.
     */
    private boolean notifyOnSuccess;
    private VoidCallback ratingCallback;
}
