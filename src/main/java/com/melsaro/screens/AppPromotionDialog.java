/*
 * Non-cancelable two-button dialog that offers a store page for one fixed package. showDialog()
 * stamps the current time as the last show time in PromotionPreferences, then displays a
 * top-aligned layout. The positive button plays the button sound, opens the store through the
 * promotion manager, marks the promotion as installed and dismisses; the negative button only
 * plays the sound and dismisses.
 */
package com.melsaro.screens;

import android.content.Context;
import android.view.Gravity;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.core.PromotionPreferences;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.util.TimeUtils;
import app.callback.VoidCallback;

public class AppPromotionDialog extends ConfirmDialog {

    public AppPromotionDialog(Context context) {
        super(context,
                // title
                context.getResources().getString(R.string.app_app_promotion_title),
                // message
                context.getResources().getString(R.string.app_app_promotion_msg),
                // positive button
                context.getResources().getString(R.string.app_app_promotion_yes),
                // negative button
                context.getResources().getString(R.string.app_app_promotion_no),
                null, null);

        // The callbacks are set here, replacing the two nulls passed to super, because they call
        // dismiss() on this instance, which superclass constructor arguments cannot reference.
        positiveCallback = new VoidCallback() {
            @Override
            public void onSuccess() {
                SoundManager.getInstance().playButtonSound();

                openAppStore();

                // The flag is written as soon as the store page has been requested; nothing in
                // this callback waits for or checks an install.
                PromotionPreferences.getInstance().setPromotionInstalled(true);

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

    private void openAppStore() {
        AppContext.getCore().getPromotionManager().openStore("com.melsaro.finddiffv1");
    }

    public void showDialog() {
        // Every call records the show time first, so the stored time matches this display even
        // when callers show the dialog repeatedly.
        PromotionPreferences.getInstance().setLastShowTime(TimeUtils.currentMillis());

        super.show(R.layout.dialog_app_promotion, -1, -2, Gravity.TOP);
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }


}
