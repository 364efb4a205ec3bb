// Stand-in for Google Sign-In and Play Games (not served by a registry): sign-in is not rebuilt; a local player who has signed in before.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {}
}
