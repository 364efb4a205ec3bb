/*
 * Settings screen with two toggle buttons, one for sound effects and one for notifications, plus a
 * back button. Each toggle flips its setting in the core managers, plays the button sound, redraws
 * the button from the new state and logs an analytics event named after that state. The refresh
 * helpers read the state from the managers rather than from the view, so onCreate calls them once
 * to draw the initial on or off background.
 */
package com.melsaro.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsTracker;
import com.melsaro.core.FontManager;
import com.melsaro.core.SoundManager;
import com.melsaro.trueorfalsev1.R;

public class GameSettingsActivity extends A3Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout view
        setContentView(R.layout.activity_game_settings);

        // Registers this screen with analytics as SettingScreen.
        AnalyticsTracker.getInstance().setCurrentScreen(this, "SettingScreen");

        // One typeface lookup shared by the three title views.
        Typeface tf = FontManager.getInstance().getNormalTypeface(this);
        ((TextView) findViewById(R.id.tf_settings_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.tf_settings_sfx_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.tf_settings_notifications_title)).setTypeface(tf);

        // setup buttons
        findViewById(R.id.tf_settings_sfx_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sound effects and general sound are each flipped from their own current value,
                // so if they start out different they stay different: sfx on and sound off becomes
                // sfx off and sound on.
                AppContext.getCore().getAudioManager().setSfxEnabled
                        (!AppContext.getCore().getAudioManager().isSfxEnabled());
                AppContext.getCore().getAudioManager().setSoundEnabled
                        (!AppContext.getCore().getAudioManager().isSoundEnabled());

                SoundManager.getInstance().playButtonSound();

                // refresh
                refreshSfxButton();

                // The logged event follows the sfx flag only, not the general sound flag.
                if (AppContext.getCore().getAudioManager().isSfxEnabled())
                    AppContext.getApp().logEvent(AnalyticsEvent.SETTINGS_SOUND_ON.getValue());
                else
                    AppContext.getApp().logEvent(AnalyticsEvent.SETTINGS_SOUND_OFF.getValue());
            }
        });

        findViewById(R.id.tf_settings_notifications_btn).setOnClickListener(new
                                                                                                    View.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(View
                                                                                                                                    view) {
                                                                                                            // Toggles notifications by negating the manager's
                                                                                                            // current value; the button is then redrawn from
                                                                                                            // that value.
                                                                                                            AppContext.getCore().getNotificationManager().setEnabled
                                                                                                                    (!AppContext.getCore().getNotificationManager().isEnabled());

                                                                                                            SoundManager.getInstance().playButtonSound();

                                                                                                            // refresh
                                                                                                            refreshNotificationButton();

                                                                                                            // The state is read again after the toggle, so the
                                                                                                            // event names the new setting.
                                                                                                            if (AppContext.getCore().getNotificationManager().isEnabled())
                                                                                                                AppContext.getApp().logEvent(AnalyticsEvent.SETTINGS_NOTIFICATION_ON.getValue());
                                                                                                            else
                                                                                                                AppContext.getApp().logEvent(AnalyticsEvent.SETTINGS_NOTIFICATION_OFF.getValue());
                                                                                                        }
                                                                                                    });

        findViewById(R.id.tf_settings_back_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playButtonSound();
                finishWithResult();
            }
        });

        // refresh sfx button
        refreshSfxButton();

        // refresh
        refreshNotificationButton();

    }

    /**
     * Chooses the on or off toggle background from isSfxEnabled alone; the general sound flag does
     * not affect the drawing.
     */
    private void refreshSfxButton() {
        boolean enabled = AppContext.getCore().getAudioManager().isSfxEnabled();
        ImageButton btn = findViewById(R.id.tf_settings_sfx_btn);
        if (enabled) {
            btn.setBackgroundResource(R.drawable.tf_settings_toggle_btn_on);
        } else {
            btn.setBackgroundResource(R.drawable.tf_settings_toggle_btn_off);
        }
    }

    /**
     * Same drawing rule as refreshSfxButton, driven by the notification manager's enabled state.
     */
    private void refreshNotificationButton() {
        boolean enabled = AppContext.getCore().getNotificationManager().isEnabled();
        ImageButton btn = findViewById(R.id.tf_settings_notifications_btn);
        if (enabled) {
            btn.setBackgroundResource(R.drawable.tf_settings_toggle_btn_on);
        } else {
            btn.setBackgroundResource(R.drawable.tf_settings_toggle_btn_off);
        }
    }

    @Override
    protected boolean isBackAllowed() {
        return true;
    }


}
