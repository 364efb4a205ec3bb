/*
 * Full-screen result dialog shown after each answer. populateViews() logs a correct or wrong
 * analytics event, switches the background, face image and title to the outcome, fills the
 * question text, starts a rotating share effect, wires the share, promo and next buttons, adjusts
 * sounds and requests a banner ad. The next button finishes the owning activity when the world
 * manager reports all levels completed, otherwise continues through a loading activity if an
 * interstitial is ready, or resets the level directly. The context must be an activity of the cast
 * types for these paths to work, and dismiss() stops the share rotation before closing.
 */
package com.melsaro.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsParam;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.core.Application;
import com.melsaro.core.FontManager;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

import app.animation.BounceAnimation;
import app.dialog.BaseDialog;
import app.ui.util.TextSizeUtil;
import app.util.MapUtils;

public class GameEndDialog extends BaseDialog {

    // private inner variables
    private boolean isCorrect;
    /**
     * Text shown in the question view and also passed as the share message; TrueFalseActivity
     * passes the level's correct answer here.
     */
    private String question;
    /**
     * Level order as a string, sent as the LEVEL_ID parameter of the outcome analytics event.
     */
    private String levelOrder;


    // region private methods

    private void openPromoApp() {
        // Same store target as the one AppPromotionDialog opens.
        AppContext.getCore().getPromotionManager().openStore("com.melsaro.finddiffv1");
    }

    private void shareResult(String question) {
        SoundManager.getInstance().playButtonSound();

        // The app object must be the Application subclass that provides shareMessage, or this cast
        // throws.
        Application app = (Application) AppContext.getApp();
        app.shareMessage(question);
    }

    private void showEndAdView() {
        // unobstructive banner
        ViewGroup endContainer = dialog.findViewById(R.id.tf_end_ad_view);
        // The container is looked up in the dialog's inflated layout, which is why this is called
        // at the very end of populateViews.
        AppContext.getCore().getAdsManager().showBannerAd(this, endContainer);
    }

    /**
     * Only stores the values; views are filled later, when showGameEndView() leads to
     * populateViews().
     */
    public GameEndDialog(Context context, boolean isCorrect, String question, String levelOrder) {
        super(context);

        this.isCorrect = isCorrect;
        this.question = question;
        this.levelOrder = levelOrder;
    }

    /**
     * Three outcomes: with every level completed, dismiss and finish the activity with result code
     * 1000; otherwise, with an interstitial ready, start GameLoadingActivity with request code
     * 2001, which TrueFalseActivity answers by calling resetLevel(true), then dismiss; without
     * one, dismiss and call resetLevel(true) directly.
     */
    private void onNextClicked() {
        SoundManager.getInstance().playButtonSound();
        // check if last level
        if (AppContext.getCore().getGameContext().getWorldManager().areAllLevelsCompleted()) {
            // close dialog
            dismiss();
            // set result completed
            ((A3Activity) context).setResult(1000);
            // and finish
            ((Activity) context).finish();
        } else {
            // show loading screen
            if (AppContext.getCore().getAdsManager().isInterstitialReady()) {
                // new activity
                Intent loadingActivity = new Intent(context, GameLoadingActivity.class);
                ((A3Activity) context).startActivityForResult(loadingActivity, 2001);

                // close
                dismiss();
            } else {
                // close
                dismiss();
                // reset the level and start
                ((TrueFalseActivity) context).resetLevel(true);
            }
        }
    }

    // endregion


    // region protected methods

    @Override
    protected void onBeforeShow() {
        // The slide-in animation is applied only when a context exists and, if it is an activity,
        // it is not finishing; either early return skips only what this hook does.
        if (context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        applyWindowAnimation(dialog, SlideSpeed.MEDIUM);
    }

    /**
     * Clears the rotation that populateViews started with fill-after before the base dismiss runs;
     * it relies on the layout being inflated, since the view is looked up and used without a null
     * check.
     */
    @Override
    public void dismiss() {
        // stop the share animation
        ((ImageView) dialog.findViewById(R.id.tf_end_share_effect)).clearAnimation();

        super.dismiss();
    }

    @Override
    protected void populateViews() {
        if (dialog.getOwnerActivity() != null) {
            AnalyticsTracker.getInstance().setCurrentScreen(dialog.getOwnerActivity(), "GameEndScreen");
        }

        // Both events carry the level order under the same LEVEL_ID key; only the event name
        // depends on the outcome.
        if (isCorrect) {
            AppContext.getApp().trackEvent(AnalyticsEvent.GAME_END_CORRECT_ANSWER.getValue(), MapUtils.mapOf(AnalyticsParam.LEVEL_ID, levelOrder));
        } else {
            AppContext.getApp().trackEvent(AnalyticsEvent.GAME_END_WRONG_ANSWER.getValue(), MapUtils.mapOf(AnalyticsParam.LEVEL_ID, levelOrder));
        }

        // font
        Typeface appFont = FontManager.getInstance().getNormalTypeface(dialog.getContext());

        // background depending on correct or wrong answer
        if (isCorrect) {
            // INVISIBLE rather than GONE, so the hidden background keeps its layout space and the
            // visible one does not shift.
            dialog.findViewById(R.id.tf_end_bg).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.tf_end_bg_lose).setVisibility(View.INVISIBLE);
        } else {
            dialog.findViewById(R.id.tf_end_bg).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.tf_end_bg_lose).setVisibility(View.VISIBLE);
        }

        // game face
        ImageView face = dialog.findViewById(R.id.tf_end_face);
        if (isCorrect) {
            face.setImageDrawable(context.getResources().getDrawable(R.drawable.tf_end_win_face));
        } else {
            face.setImageDrawable(context.getResources().getDrawable(R.drawable.tf_end_lose_face));
        }

        // end game title
        TextView title = dialog.findViewById(R.id.tf_end_title);
        title.setTypeface(appFont);
        // Only the wrong-answer title is recolored white; the correct title keeps the color from
        // the layout.
        if (isCorrect) {
            title.setText(R.string.tf_end_title_correct);
        } else {
            title.setText(R.string.tf_end_title_wrong);
            title.setTextColor(Color.WHITE);
        }

        // level name
        AppCompatTextView levelName = dialog.findViewById(R.id.tf_end_level_name);
        if (isCorrect) {
            levelName.setText(R.string.tf_end_welldone);
        } else {
            levelName.setText(R.string.tf_end_the_correct);
        }
        levelName.setTypeface(appFont);
        TextSizeUtil.setAutoSize(levelName, 18);

        // question name
        AppCompatTextView levelQuestion = dialog.findViewById(R.id.tf_end_question);
        levelQuestion.setTypeface(appFont);
        levelQuestion.setText(question);
        TextSizeUtil.setAutoSize(levelQuestion, 20);

        // share effect
        ImageView shareEffect = dialog.findViewById(R.id.tf_end_share_effect);
        Animation bound = AnimationUtils.loadAnimation(context, R.anim.tf_end_share_effect_rotate);
        // Fill-after keeps the rotation's final transform once the animation ends; dismiss()
        // clears it.
        bound.setFillAfter(true);
        shareEffect.startAnimation(bound);

        // share text
        final AppCompatTextView shareText = dialog.findViewById(R.id.tf_end_share_text);
        shareText.setTypeface(appFont);
        TextSizeUtil.setAutoSize(shareText, 40);

        // share button
        Button shareButton = dialog.findViewById(R.id.tf_end_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce plays on the share text, not on the button itself, and the same
                // question text is then shared.
                BounceAnimation.startBounce(shareText);
                shareResult(question);
            }
        });

        // promo icon
        ImageView promoIcon = dialog.findViewById(R.id.tf_app_promo_icon);

        // promo button
        Button promoButton = dialog.findViewById(R.id.tf_app_promo_btn);
        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromoApp();
            }
        });

        // promo text
        AppCompatTextView promoText = dialog.findViewById(R.id.tf_app_promo_text);
        promoText.setTypeface(appFont);
        TextSizeUtil.setAutoSize(promoText, 36);

        // Next Level button
        Button nextButton = dialog.findViewById(R.id.tf_end_next_btn);
        nextButton.setTypeface(appFont);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        if (isCorrect) {
            SoundManager.getInstance().stopAllSounds();
        } else {
            SoundManager.getInstance().releaseSounds();
        }

        // show unobstrusive banner ad
        showEndAdView();
    }

    /**
     * Within this class, dismiss() is reached only from onNextClicked, so the next button is the
     * way this dialog closes itself.
     */
    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean hasTransparentBackground() {
        return false;
    }

    // endregion


    // region public methods

    public void showGameEndView() {
        // Called by TrueFalseActivity for each new answer, each time on a new GameEndDialog
        // instance.
        super.show(R.layout.game_end_view, -1, -1, Gravity.CENTER);
    }

    // endregion


}
