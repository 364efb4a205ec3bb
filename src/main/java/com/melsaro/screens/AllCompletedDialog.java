/*
 * Two-button confirmation dialog built from string resources: its positive button plays the button
 * sound, opens the developer page through the app object and dismisses, while its negative button
 * only plays the sound and dismisses.
 */
package com.melsaro.screens;

import android.content.Context;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.callback.VoidCallback;

public class AllCompletedDialog extends ConfirmDialog {

    public AllCompletedDialog(Context context) {
        // Both callback arguments are null because the callbacks call dismiss() on this dialog,
        // and an instance cannot be referenced while its superclass constructor arguments are
        // evaluated; they are assigned right after super returns.
        super(context,
                // title
                context.getResources().getString(R.string.tf_allcompleted_title),
                // message
                context.getResources().getString(R.string.tf_allcompleted_message),
                // positive button
                context.getResources().getString(R.string.tf_allcompleted_more),
                // negative button
                context.getResources().getString(R.string.tf_allcompleted_exit),
                null, null);

        positiveCallback = new VoidCallback() {
            @Override
            public void onSuccess() {
                SoundManager.getInstance().playButtonSound();

                AppContext.getApp().openDeveloperPage();

                dismiss();
            }

            @Override
            public void onError(Exception e) {
            }
        };

        negativeCallback = new VoidCallback() {
            @Override
            public void onSuccess() {
                SoundManager.getInstance().playButtonSound();

                dismiss();
            }

            @Override
            public void onError(Exception e) {
            }
        };
    }

}
