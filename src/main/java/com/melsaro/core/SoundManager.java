/*
 * Singleton wrapper over AudioManager that plays the game's raw sound resources through the core
 * context. Application starts and stops the background track as the app moves between foreground
 * and background.
 */
package com.melsaro.core;

import app.audio.AudioManager;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.trueorfalsev1.R;

public class SoundManager extends AudioManager {
// Sounds
 
	private static SoundManager instance = new SoundManager();
 
	private SoundManager() { }

	public static SoundManager getInstance() {
		return instance;
	}

	public void playRightCrowd() {
        playRawSound(AppContext.getCore().getContext(), R.raw.right_crowd, false, 0.5f);
	}

	public void playBackgroundMusic() {
        // This is the only call that passes true as the third argument, and stopBackgroundMusic
        // stops it by the same resource id.
        playRawSound(AppContext.getCore().getContext(), R.raw.bg_music1, true, 0.5f);
    }

	public void playButtonSound() {
        playRawSound(AppContext.getCore().getContext(), R.raw.buttons, false, 1);
	}

	public void playSplashIntro() {
        playRawSound(AppContext.getCore().getContext(), R.raw.splash_intro, false, 0.5f);
	}

    public void stopBackgroundMusic() {
        stopSound(R.raw.bg_music1);
    }

    public void stopAllSounds() {}

	public void releaseSounds() {
	}
}
