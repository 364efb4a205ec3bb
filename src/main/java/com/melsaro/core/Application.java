/*
 * Application entry point that wires the game's singletons into AppContext and adapts the base
 * application's hooks. onCreate registers this object, the default initializer and GameCore, then
 * gives the core its context, loads it and initializes the app, in that order because each later
 * call goes through AppContext.getCore(). Analytics events go to AnalyticsTracker, and log lines
 * and exceptions go to Crashlytics. Background music follows the app's background and foreground
 * hooks. Dialogs are posted to the main thread, with confirmation results reported through
 * ConfirmRunnable and its two callbacks.
 */
package com.melsaro.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.util.StringUtils;
import app.util.TaskRunner;
import app.callback.BoolCallback;
import com.melsaro.app3arabilib.core.A3Application;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.views.activties.A3Activity;
import com.melsaro.screens.ExitActivity;
import com.melsaro.screens.ThemedDialog;
import com.melsaro.trueorfalsev1.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class Application extends A3Application {
	
	@Override
	protected Class<?> getMainActivityClass() {
		return ExitActivity.class;
	}

	@Override
	public void trackEvent(String eventName, Map<String, Object> values) {
	    // Events with an empty name are dropped before they reach the tracker.
	    if (StringUtils.isEmpty(eventName)) return;

		AnalyticsTracker.getInstance().logEvent(eventName, values);
	}

	@Override
	public void logMessage(String message) {
		try {
			// Locking on the Crashlytics class serializes writes from this method and logException
			// across threads; any failure is logged locally instead of reaching the caller.
			synchronized (FirebaseCrashlytics.class) {
				FirebaseCrashlytics.getInstance().log(message);
			}
		} catch (Exception e) {
			Log.e(Application.class.getSimpleName(), "An error occurreed while writing to crashlytics", e);
		}
	}

	@Override
	public void logException(Exception e) {
		try {
			synchronized (FirebaseCrashlytics.class) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		} catch (Exception ex) {
			Log.e(Application.class.getSimpleName(), "An error occurreed while writing to crashlytics", ex);
		}
	}

	@Override
	protected void onAppBackground(Activity activity) {
		super.onAppBackground(activity);
		// Going to the background and pausing managers both stop the music; only the foreground
		// hook starts it again.
		SoundManager.getInstance().stopBackgroundMusic();
	}

	@Override
	protected void onAppForeground(Activity activity) {
		super.onAppForeground(activity);
		SoundManager.getInstance().playBackgroundMusic();
	}

	@Override
	protected void pauseManagers() {
		super.pauseManagers();
		SoundManager.getInstance().stopBackgroundMusic();
	}

	@Override
	public void onCreate() {
	    super.onCreate();

		AppContext.setApp(this);
		AppContext.setInitializer(DefaultAppInitializer.getInstance());
		AppContext.setCore(GameCore.getInstance());

		AppContext.getCore().setContext(this);
		AppContext.getCore().onLoad();
		AppContext.getCore().initApp(AppContext.getApp());
	}

	@Override
	public void showAlert(final A3Activity activity, final String title, final String message, final String positiveText) {
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Only one button text is passed and no callback is attached, so the caller gets
				// no answer back from this alert.
				ThemedDialog dialog = new ThemedDialog(activity, title, message, positiveText);
				dialog.setTopGravity();
			}
		});
	}

	@Override
	public void showInitFailure(A3Activity activity, String title, String message, String positiveText, String negativeText, BoolCallback callback) {
		// The callback receives true only when the user accepts; see ConfirmAcceptCallback and
		// ConfirmRejectCallback.
		TaskRunner.runOnMainThread(new ConfirmRunnable(this, activity, title, message, positiveText, negativeText, callback));
	}

	public void shareMessage(String message) {
		if (StringUtils.isEmpty(message)) return;

		// The cast holds only while the core context is an A3Activity; onCreate sets it to this
		// Application, so it must have been changed to an activity before this is called.
		A3Activity activity = (A3Activity) AppContext.getCore().getContext();

		final String appPackageName = activity.getPackageName();
		final String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// The share text is the message passed through getLearnMoreMessage with the store listing
		// link for this package appended directly, with no separator added here.
		String encodedMessage = GameCore.getInstance().getLearnMoreMessage(message);
		String shareMessage = encodedMessage + googlePlayUrl;

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppContext.getCore().getAppName());
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

		activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.a3_share_dialog_title)));

		// The share event is logged once the chooser has been started, whether or not the user
		// completes the share.
		logEvent(AnalyticsEvent.GAME_END_SHARE.getValue());
	}

	@Override
	public String getVersion() {
		// Returns a fixed version string rather than reading it from the installed package.
		return "1.0.138 (677)";
	}
}
