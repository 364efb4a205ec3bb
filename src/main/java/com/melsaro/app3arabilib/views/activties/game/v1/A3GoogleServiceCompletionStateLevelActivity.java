/*
 * Gives the three-page level screen the same Google sign-in wiring as A3GoogleServiceActivity: the
 * shared manager instance, a network check and silent sign-in on start, and activity results
 * forwarded to the manager. Unlike that class it offers no follow-up hooks: onSuccess does
 * nothing, and onFailure only shows the alert when shouldShowSignInError allows.
 */
package com.melsaro.app3arabilib.views.activties.game.v1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.resources2.StringIds;
import app.signin.GoogleSignInManager;
import app.network.NetworkUtils;

public abstract class A3GoogleServiceCompletionStateLevelActivity extends A3CompletionStateLevelActivity implements GoogleSignInManager.SignInCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected GoogleSignInManager getSignInManager() {
        return GoogleSignInManager.getInstance();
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
        // When offline, the silent sign-in is skipped for this start and the toast is the only
        // feedback.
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

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(Exception e) {
        if (shouldShowSignInError()) {
            String title = getResources().getString(StringIds.a3_gms_services_signin_fail_title);
            String message = getResources().getString(StringIds.a3_gms_services_signin_fail);
            // A non-null exception message replaces the default text under the default title.
            if (e != null && e.getMessage() != null) {
                message = e.getMessage();
            }
            showAlert(title, message, getResources().getString(android.R.string.ok));
        }
    }
}
