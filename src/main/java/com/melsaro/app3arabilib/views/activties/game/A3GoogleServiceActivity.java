/*
 * Adds Google sign-in to the game activity through the shared GoogleSignInManager instance. On
 * start it shows a network-unavailable toast and stops when offline; otherwise it asks the manager
 * for a silent sign-in depending on isAutoSignIn. Activity results go to the manager, so an
 * interactive sign-in started by signIn can complete. As the manager's callback, the activity
 * turns success into onSignInSuccess, and turns failure into an optional alert plus
 * onSignInFailed. Every manager call is skipped when getSignInManager returns null.
 */
package com.melsaro.app3arabilib.views.activties.game;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.resources2.StringIds;
import app.signin.GoogleSignInManager;
import app.network.NetworkUtils;

/**
 * Generic Google Services Play activity management
 */

public abstract class A3GoogleServiceActivity extends A3GameActivity implements GoogleSignInManager.SignInCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSignInManager() != null) {
            getSignInManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!NetworkUtils.isOnline(this)) {
            showToast(getResources().getString(StringIds.a3_network_unavailable), Toast.LENGTH_LONG);
            return;
        }
        if (getSignInManager() != null) {
            getSignInManager().signInSilentlyIf(this, isAutoSignIn());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getSignInManager() != null) {
            getSignInManager().onResume();
        }
    }

    public abstract boolean isAutoSignIn();

    protected abstract boolean shouldShowSignInError();

    protected void signIn() {
        if (getSignInManager() != null) {
            getSignInManager().startSignInIntent(this);
        }
    }

    protected GoogleSignInManager getSignInManager() {
        return GoogleSignInManager.getInstance();
    }

    /**
     * Reports false when no manager is available.
     */
    protected boolean isSignedIn() {
        if (getSignInManager() != null) {
            return getSignInManager().isSignedIn();
        }
        return false;
    }

    protected void submitScore(String leaderboardId, long score) {
        if (getSignInManager() != null) {
            getSignInManager().submitScore(leaderboardId, score);
        }
    }

    /**
     * Offline shows the toast. When signed out, this call only starts the sign-in intent, so the
     * leaderboard opens on a later call once signed in. When signed in, it shows the leaderboard
     * with the given id.
     */
    protected void runWhenSignedIn(String leaderboardId) {
        if (!NetworkUtils.isOnline(this)) {
            showToast(getResources().getString(StringIds.a3_network_unavailable), Toast.LENGTH_LONG);
            return;
        }

        if (!isSignedIn()) {
            signIn();
        } else {
            if (getSignInManager() != null) {
                getSignInManager().showLeaderboard(leaderboardId);
            }
        }
    }

    @Override
    public void onSuccess() {
        onSignInSuccess();
    }

    protected void onSignInSuccess() {
    }

    protected void onSignInFailed(Exception e) {
    }

    @Override
    public void onFailure(Exception e) {
        if (shouldShowSignInError()) {
            String title = getResources().getString(StringIds.a3_gms_services_signin_fail_title);
            String message = getResources().getString(StringIds.a3_gms_services_signin_fail);
            // A non-null exception message replaces the default text, so an exception carrying
            // message X shows X under the default title.
            if (e != null && e.getMessage() != null) {
                message = e.getMessage();
            }
            showAlert(title, message, getResources().getString(android.R.string.ok));
        }
        // Runs whether or not the alert was shown.
        onSignInFailed(e);
    }
}
