/*
 * Adds Google sign-in on top of the category levels screen. When the activity starts online, it
 * asks the shared GoogleSignInManager to sign in silently, depending on isAutoSignIn, and it
 * forwards activity results to the manager. Sign-in failures become an alert only when the
 * subclass allows it.
 */
package com.melsaro.app3arabilib.views.activties.game.v2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.resources2.StringIds;
import app.signin.GoogleSignInManager;
import app.network.NetworkUtils;

public abstract class A3GoogleServiceCompletionStateLevelActivity extends A3CompletionStateLevelActivity implements GoogleSignInManager.SignInCallback {

    public abstract boolean isAutoSignIn();

    protected abstract boolean shouldShowSignInError();

    protected GoogleSignInManager getSignInManager() {
        return GoogleSignInManager.getInstance();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(Exception exception) {

        if (shouldShowSignInError()) {

            String title = getResources().getString(StringIds.a3_gms_services_signin_fail_title);
            String msg = getResources().getString(StringIds.a3_gms_services_signin_fail);

            // Prefers the exception's own message, and falls back to the string resource when the
            // exception or its message is null.
            showAlert(title,
                    exception != null && exception.getMessage() != null ? exception.getMessage() : msg,
                    getResources().getString(android.R.string.ok));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The superclass handles the result first; the sign-in manager then sees every result
        // code, not only its own.
        super.onActivityResult(requestCode, resultCode, data);

        if (getSignInManager() != null) {
            getSignInManager().onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When offline, the toast replaces the sign-in attempt entirely, because the method
        // returns before reaching the manager.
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


}
