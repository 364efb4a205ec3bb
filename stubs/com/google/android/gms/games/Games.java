// Stand-in for Google Sign-In and Play Games (not served by a registry): sign-in is not rebuilt; a local player who has signed in before.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    private static final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        // Context and account are ignored; every caller shares one client.
        return leaderboardsClient;
    }
}
