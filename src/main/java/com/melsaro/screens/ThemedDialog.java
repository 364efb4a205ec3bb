package com.melsaro.screens;

import android.content.Context;
import android.view.Gravity;

import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.dialog.AlertDialog;

/**
 * App-themed alert dialog that cannot be cancelled and plays the dialog sound after the confirm
 * cleanup.
 */
public class ThemedDialog extends AlertDialog {

    public ThemedDialog(Context context, String title, String message, String confirmMessage) {
        super(context, title, message, confirmMessage);
    }

    public void setTopGravity() {
        // Shows the dialog anchored to the top of the screen.
        super.showAt(Gravity.TOP);
    }

    @Override
    protected void onConfirmCleanup() {
        super.onConfirmCleanup();

        SoundManager.getInstance().playButtonSound();
    }

    @Override
    protected void populateViews() {
        super.populateViews();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.app_dialog_bg;
    }

    @Override
    protected int getTopBarColor() {
        return R.color.app_dialog_bar;
    }

}
