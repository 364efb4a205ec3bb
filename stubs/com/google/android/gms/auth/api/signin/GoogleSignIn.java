// Stand-in for Google Sign-In and Play Games (not served by a registry): sign-in is not rebuilt; a local player who has signed in before.
// Nothing is cached when the process starts; a silent sign-in then succeeds and is remembered.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static synchronized GoogleSignInAccount signIn() {
        if (lastSignedIn == null) lastSignedIn = new GoogleSignInAccount();
        return lastSignedIn;
    }
}
