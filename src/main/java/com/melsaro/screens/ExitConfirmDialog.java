/*
 * Exit confirmation dialog that hands its four strings to ConfirmExitDialog and supplies its own
 * color resources. The negative hook adds the button sound after the base behavior, while the
 * positive hook, button background and message color defer to the base class unchanged.
 */
package com.melsaro.screens;

import android.content.Context;

import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.dialog.ConfirmExitDialog;

public class ExitConfirmDialog extends ConfirmExitDialog {

    public ExitConfirmDialog(Context context) {
        super(context,
                // title
                context.getResources().getString(R.string.tf_exit_title),
                // message
                context.getResources().getString(R.string.tf_exit_msg),
                // positive button
                context.getResources().getString(R.string.tf_exit_yes),
                // negative button
                context.getResources().getString(R.string.tf_exit_no));
    }

    @Override
    protected void onPositiveHook() {
        super.onPositiveHook();
    }

    @Override
    protected void onNegativeHook() {
        // Base negative handling runs first and the sound plays after it; the positive hook above
        // plays no sound of its own.
        super.onNegativeHook();

        SoundManager.getInstance().playButtonSound();
    }

    @Override
    protected int getPositiveButtonColor() {
        // These getters return color resource ids, not resolved color values.
        return R.color.app_dialog_main_color;
    }

    @Override
    protected int getPositiveButtonBackground() {
        return super.getPositiveButtonBackground();
    }

    @Override
    protected int getMessageColor() {
        return super.getMessageColor();
    }

    @Override
    protected int getTopBarColor() {
        return R.color.app_dialog_bar;
    }

    @Override
    protected int getNegativeButtonColor() {
        return R.color.app_dialog_sub_color;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.app_dialog_bg;
    }
}
