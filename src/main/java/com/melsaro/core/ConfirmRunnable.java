/*
 * Carries the arguments of showInitFailure onto the main thread. There, run builds a ConfirmDialog
 * with accept and reject callbacks bound to this object and shows it centered.
 */
package com.melsaro.core;

import app.callback.BoolCallback;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.screens.ConfirmDialog;

class ConfirmRunnable implements Runnable {
    final A3Activity activity;
    final String title;
    final String message;
    final String positiveText;
    final String negativeText;
    final BoolCallback callback;
    /**
     * Stays null until run executes; the callbacks read it to dismiss the dialog, so they rely on
     * run having assigned it.
     */
    ConfirmDialog dialog;

    ConfirmRunnable(Application app, A3Activity activity, String title, String message, String positiveText, String negativeText, BoolCallback callback) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.callback = callback;
    }

    @Override
    public void run() {
        dialog = new ConfirmDialog(activity, title, message, positiveText, negativeText, new ConfirmAcceptCallback(this), new ConfirmRejectCallback(this));
        dialog.showCentered();
    }
}
