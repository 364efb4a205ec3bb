/*
 * Singleton that signs the player in to Google Play Games and then shows leaderboards and submits
 * scores. signInSilently reuses a last account that already holds the games scopes, otherwise
 * tries a silent sign-in and falls back to the interactive intent from startSignInIntent when
 * sign-in is required. The host activity must forward its results to onActivityResult to finish
 * that interactive path. Each outcome sets the player's signed-in flag and calls the most recently
 * supplied callback, and the leaderboard calls do nothing until an account is stored and the
 * current context is an Activity.
 */
package app.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.melsaro.app3arabilib.core.AppContext;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.resources2.StringIds;
import app.util.StringUtils;

public class GoogleSignInManager {

    /**
     * Only RC_SIGN_IN is handled in onActivityResult; the leaderboard request code is sent but its
     * result is ignored.
     */
    private final static int RC_SIGN_IN = 9000;
    private final static int RC_LEADERBOARD_UI = 9001;

    /**
     * Set by each successful path and never reset here, so a later failure leaves isSignedIn
     * returning true while the signed-in flag is false.
     */
    private GoogleSignInAccount account;
    /**
     * Single slot: each sign-in call overwrites it, so only the most recent caller hears about the
     * outcome of any attempt still running.
     */
    private SignInCallback listener;

    private static GoogleSignInManager instance = new GoogleSignInManager();

    private GoogleSignInManager() {

    }

    /**
     * Yields null whenever the current context is not an Activity, which makes isReady false and
     * blocks sign-in and leaderboard calls.
     */
    private Activity getActivity() {
        Context c = getContext();
        if (c == null)
            return null;

        if (c instanceof Activity)
            return (Activity) c;
        else
            return null;
    }

    /**
     * Prefers the core's current context and falls back to the application when none is set.
     */
    private Context getContext() {
        Context c = AppContext.getCore().getContext();
        if (c == null) {
            c = AppContext.getApp();
        }
        return c;
    }

    public static GoogleSignInManager getInstance() {
        return instance;
    }

    private void logError(String msg) {
        final String tag = "A3GoogleGmsService";
        Log.e(tag, "*** " + tag + " ERROR: " + msg);
    }

    /**
     * The player's flag is updated before the callback runs, so the callback already sees the new
     * state.
     */
    private void notifyFailure(Exception ex) {
        AppContext.getCore().getGameContext().getPlayerAccount().setSignedIn(false);

        SignInCallback l = listener;
        if (l != null)
            l.onFailure(ex);
    }

    private void notifySuccess() {
        AppContext.getCore().getGameContext().getPlayerAccount().setSignedIn(true);

        SignInCallback l = listener;
        if (l != null)
            l.onSuccess();
    }

    private boolean hasActivity() {
        return getActivity() != null;
    }

    private boolean hasContext() {
        return getContext() != null;
    }

    /**
     * Effectively requires an Activity, since any Activity is also a Context.
     */
    private boolean isReady() {
        return hasContext() && hasActivity();
    }

    protected LeaderboardsClient getLeaderboardsClient() {
        if (isSignedIn() && isReady()) {
            return Games.getLeaderboardsClient(getContext(), account);
        }

        return null;
    }

    public boolean isSignedIn() {
        return account != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Other request codes fall through untouched; readiness and intent checks run first so a
        // failure still reaches the callback.
        if (requestCode == RC_SIGN_IN) {

            if (!isReady()) {
                final String msg = "Invalid context or activity";
                logError("[onActivityResult] " + msg);
                notifyFailure(new Exception(msg));
                return;
            }

            if (intent == null) {
                final String msg = "Invalid Intent data";
                logError("[onActivityResult] " + msg);
                notifyFailure(new Exception(msg));
                return;
            }

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                account = result.getSignInAccount();
                notifySuccess();
            } else {
                // Uses the status message when there is one, otherwise a localized fallback
                // string.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    Resources res = getContext().getResources();
                    message = res.getString(StringIds.a3_gms_services_signin_fail);
                }
                notifyFailure(new Exception(message));
            }
        }
    }

    public void signInSilentlyIf(SignInCallback sc, boolean signInSilently) {
        if (!signInSilently)
            return;

        signInSilently(sc);
    }

    public void showLeaderboard(String id) {
        LeaderboardsClient llc = getLeaderboardsClient();
        // An empty id or a missing activity ends the call quietly with no callback or log.
        if (llc == null || StringUtils.isEmpty(id) || !hasActivity())
            return;

        llc.getLeaderboardIntent(id)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // The activity is fetched again when the intent arrives; if it is gone by
                        // then, the leaderboard is not opened.
                        if (hasActivity())
                            getActivity().startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    public void signInSilently(final SignInCallback sc) {

        listener = sc;

        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(getContext());
        // An account without the games scopes goes to the silent path; the cached branch needs no
        // activity, so readiness is checked only on the else branch.
        if (GoogleSignIn.hasPermissions(acct, gso.getScopeArray())) {
            // Already signed in.
            // The signed in account is stored in the 'account' variable to be used later
            account = acct;
            notifySuccess();
        } else {
            if (!isReady()) {
                final String msg = "Invalid context or activity";
                logError("[signInSilently] " + msg);
                notifyFailure(new Exception(msg));
                return;
            }

            // Not signed in yet. Try the silent sign-in first.
            GoogleSignInClient signInClient = GoogleSignIn.getClient(getContext(), gso);
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            // Binding the listener to the activity makes the task drop it when that activity
            // stops, so no callback runs after it is gone.
            task.addOnCompleteListener(getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // The signed in account is stored in the task's result.
                        GoogleSignInAccount signedInAccount = task.getResult();
                        account = signedInAccount;
                        notifySuccess();
                    } else {
                        // Player will need to sign-in explicitly via UI
                        ApiException e = (ApiException) task.getException();
                        // SIGN_IN_REQUIRED switches to the interactive flow with the same
                        // callback; any other error is reported as a failure.
                        if (e.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            startSignInIntent(sc); // For real interactive signIn -> startActivityForResult()
                        } else {
                            notifyFailure(task.getException());
                        }
                    }
                }
            });
        }
    }

    /**
     * The listener is stored before the readiness check so that even this failure reaches the new
     * caller.
     */
    public void startSignInIntent(SignInCallback sc) {
        listener = sc;
        if (!isReady()) {
            final String msg = "Invalid context or activity";
            logError("[startSignInIntent] " + msg);
            notifyFailure(new Exception(msg));
            return;
        }

        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(getContext(), gso);

        Intent intent = signInClient.getSignInIntent();
        // -> OnActivityResult -> notifySuccess() or notifyFailure()
        getActivity().startActivityForResult(intent, RC_SIGN_IN);
    }

    public void submitScore(String leaderboardId, long score) {
        LeaderboardsClient llc = getLeaderboardsClient();
        // Scores are dropped without notice when not signed in or not ready, since
        // getLeaderboardsClient then returns null.
        if (llc == null || StringUtils.isEmpty(leaderboardId))
            return;

        llc.submitScore(leaderboardId, score);
    }

    public void onResume() {
    }

    public interface SignInCallback {
        void onSuccess();

        void onFailure(Exception ex);
    }
}
