// Stand-in for Google Play games services (sign-in, leaderboard, achievements, saved game), a
// sign-in and games service that isn't rebuilt here. It keeps one player's state on the device:
// a silent sign-in is granted only to a player who signed in before and did not sign out; an
// interactive sign-in is granted; the leaderboard keeps the best score sent; its screens are
// plain dialogs of what it holds.
package com.google.android.gms.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public class GamesClient {

    public interface SignInListener {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    /**
     * How long the stand-in's sign-in takes, as over a network.
     */
    public static final long SIGN_IN_DELAY_MS = 3000;

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean signedIn;
    private AlertDialog lastScreen;

    public GamesClient(Context context) {
        prefs = context.getSharedPreferences("games_stand_in", Context.MODE_PRIVATE);
    }

    public void silentSignIn(SignInListener listener) {
        finishSignIn(prefs.getBoolean("signed_in", false), listener);
    }

    public void signIn(SignInListener listener) {
        finishSignIn(true, listener);
    }

    private void finishSignIn(final boolean granted, final SignInListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                signedIn = granted;
                prefs.edit().putBoolean("signed_in", granted).apply();
                if (granted) {
                    listener.onSignInSucceeded();
                } else {
                    listener.onSignInFailed();
                }
            }
        }, SIGN_IN_DELAY_MS);
    }

    public void signOut() {
        signedIn = false;
        prefs.edit().putBoolean("signed_in", false).apply();
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void submitScore(String leaderboardId, long score) {
        if (signedIn && score > prefs.getLong("lb_" + leaderboardId, 0)) {
            prefs.edit().putLong("lb_" + leaderboardId, score).apply();
        }
    }

    public long getLeaderboardScore(String leaderboardId) {
        return prefs.getLong("lb_" + leaderboardId, 0);
    }

    public void unlockAchievement(String achievementId) {
        if (signedIn) {
            prefs.edit().putBoolean("ach_" + achievementId, true).apply();
        }
    }

    /**
     * Steps only go up, as on the service.
     */
    public void setAchievementSteps(String achievementId, int steps) {
        if (signedIn && steps > getAchievementSteps(achievementId)) {
            prefs.edit().putInt("steps_" + achievementId, steps).apply();
        }
    }

    public boolean isUnlocked(String achievementId) {
        return prefs.getBoolean("ach_" + achievementId, false);
    }

    public int getAchievementSteps(String achievementId) {
        return prefs.getInt("steps_" + achievementId, 0);
    }

    public void saveGame(String data) {
        if (signedIn) {
            prefs.edit().putString("saved_game", data).apply();
        }
    }

    /**
     * The saved game, or null when there is none.
     */
    public String loadGame() {
        return signedIn ? prefs.getString("saved_game", null) : null;
    }

    public void showLeaderboard(Activity activity, String leaderboardId) {
        showScreen(activity, "Liderlik tablosu", "En iyi puanınız: " + getLeaderboardScore(leaderboardId));
    }

    public void showAchievements(Activity activity) {
        StringBuilder text = new StringBuilder();
        Map<String, ?> all = new TreeMap<>(prefs.getAll());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith("ach_") || entry.getKey().startsWith("steps_")) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        showScreen(activity, "Başarılar", text.length() == 0 ? "Henüz başarı yok." : text.toString().trim());
    }

    private void showScreen(Activity activity, String title, String text) {
        lastScreen = new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton("Kapat", null).show();
    }

    public AlertDialog getLastScreen() {
        return lastScreen;
    }
}
