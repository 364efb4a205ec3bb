// Stand-in for Google Sign-In and Play Games (not served by a registry): sign-in is not rebuilt; a local player who has signed in before.
// Nothing is cached when the process starts; a silent sign-in succeeds with the device's Google
// account, and is remembered.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        // Scopes are ignored here; the real call checks each was granted.
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    static synchronized GoogleSignInAccount signIn(Context context) {
        if (lastSignedIn == null && AccountManager.get(context).getAccountsByType("com.google").length > 0) {
            lastSignedIn = new GoogleSignInAccount();
        }
        return lastSignedIn;
    }
}
