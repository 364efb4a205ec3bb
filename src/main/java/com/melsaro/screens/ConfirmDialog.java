/*
 * Yes/no confirmation dialog that hands all texts and callbacks to YesNoDialog unchanged and only
 * restyles it. It can't be cancelled, and its buttons, top bar and background take the app's
 * dialog colour resources. The button backgrounds keep the parent's values.
 */
package com.melsaro.screens;

import android.content.Context;

import app.callback.VoidCallback;
import app.dialog.YesNoDialog;
import com.melsaro.trueorfalsev1.R;

public class ConfirmDialog extends YesNoDialog {
    public ConfirmDialog(Context context, String title, String message, String yesButton, String noButton, VoidCallback yesCallback, VoidCallback noCallback) {
        super(context, title, message, yesButton, noButton, yesCallback, noCallback);
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getPositiveButtonColor() {
        // These getters return resource ids, not colour values, so the ids still have to be
        // resolved against a Context before use.
        return R.color.app_dialog_main_color;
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
    protected int getBackgroundColor() {
        return R.color.app_dialog_bg;
    }

    @Override
    protected int getPositiveButtonBackground() {
        return super.getPositiveButtonBackground();
    }

    @Override
    protected int getNegativeButtonBackground() {
        return super.getNegativeButtonBackground();
    }
}
