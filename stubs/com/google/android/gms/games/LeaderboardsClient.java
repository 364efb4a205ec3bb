// Stand-in for Google Sign-In and Play Games (not served by a registry): sign-in is not rebuilt; a local player who has signed in before.
// Keeps the best submitted score per leaderboard id in memory; the leaderboard intent names it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_SCORE = "com.google.android.gms.games.SCORE";

    private final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient() {}

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        synchronized (bestScores) {
            if (bestScores.containsKey(leaderboardId)) intent.putExtra(EXTRA_SCORE, (long) bestScores.get(leaderboardId));
        }
        return Tasks.forResult(intent);
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            // Higher always wins here; a real leaderboard may rank lower scores first.
            if (best == null || score > best) bestScores.put(leaderboardId, score);
        }
    }
}
