// Stand-in for Google Sign-In and Play Games (not served by a registry): sign-in is not rebuilt; a local player who has signed in before.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // the sign-in screen is not rebuilt: it signs in the player who signed in before, if any
            return new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
        }
    };
}
