/*
 * Drives MainActivity under Robolectric through its games-service flows: silent sign-in at launch,
 * signing in and out from the settings dialog, prize bookkeeping sent to the leaderboard,
 * achievements and saved game, the rankings screens, and sharing that needs a signed-in player.
 * Each test begins with start() or signIn(), and some relaunch to check what a new activity
 * restores. Time moves only through idle(), which runs the main looper for a given span, so each
 * click helper idles briefly before its effects are checked.
 */
package com.prirovex.milyoncu.view;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.facebook.GraphStandIn;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.GamesClient;
import com.prirovex.millionaire.tr.R;
import com.prirovex.milyoncu.model.Prize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.prirovex.milyoncu.view.RestoredGame.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesTest {

    /**
     * Reassigned by every start(), so after a relaunch inside a test the earlier activity is no
     * longer checked.
     */
    private MainActivity activity;

    /**
     * Resets GraphStandIn, then creates, starts and resumes a new MainActivity and runs 2100 ms of
     * main-looper time. The silent sign-in is still pending afterwards: the loading layout stays
     * visible until a further 1000 ms pass.
     */
    private void start() {
        GraphStandIn.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2100);
    }

    /**
     * True only when the view and all its ancestors are visible, so a layout inside a hidden
     * parent counts as not shown.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Both click helpers let 100 ms of looper time pass so posted work, such as fragment
     * transactions, settles before the caller asserts.
     */
    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle(100);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /**
     * Fresh launch, then 1000 ms for the silent attempt to fail, then the manual sign-in path.
     */
    private void signIn() {
        start();
        idle(1000);
        signInHere();
    }

    /**
     * Signs in on the current activity without relaunching it, waiting the client's full sign-in
     * delay so the player layout is up on return.
     */
    private void signInHere() {
        click(R.id.btnSettings);
        click(dialog("frag_dlg_settings"), R.id.sign_in_button);
        idle(GamesClient.SIGN_IN_DELAY_MS);
    }

    @Test
    public void silentSignInFailsForANewPlayer() {
        // A new player has no session, so the launch shows loading; once the silent attempt fails,
        // the greeting replaces both loading and the player layout.
        start();
        assertTrue(shown(R.id.lytLoadingDlg));
        idle(1000);
        assertTrue(activity.hasConnectionFailed());
        assertTrue(shown(R.id.lytGreetingQuest));
        assertFalse(shown(R.id.lytLoadingDlg) || shown(R.id.lytUser));
    }

    @Test
    public void signInFromSettingsShowsThePlayerAndIsKeptSilentlyWithTheStatistics() {
        start();
        idle(1000);
        // The additional sign-in button opens the settings dialog, whose sign-in button carries
        // its label in its first child.
        click(R.id.btnAdditionalGoogleSignIn);
        SignInButton button = (SignInButton) dialog("frag_dlg_settings").getDialog().findViewById(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.cmnd_verb_btn_sign_in), ((TextView) button.getChildAt(0)).getText().toString());
        button.performClick();
        idle(100);
        // Pressing sign-in dismisses the settings dialog and shows loading until the client's
        // delay elapses.
        assertNull(dialog("frag_dlg_settings"));
        assertTrue(shown(R.id.lytLoadingDlg));
        idle(GamesClient.SIGN_IN_DELAY_MS);
        assertTrue(shown(R.id.lytUser));
        // The expected 10000 is the 5000 amount times the prize's third argument, 2.
        activity.onPositiveClick(new Prize(5, 5000, 2, true, "TL"));
        assertTrue(((TextView) activity.findViewById(R.id.tvScoreTotal)).getText().toString().contains("10000"));

        // A relaunch signs in silently and reads back both statistics: 10000 total and 10000
        // record.
        start();
        idle(1000);
        assertTrue(shown(R.id.lytUser));
        assertEquals(10000L, (long) activity.saveData.totalScore.getValue());
        assertEquals(10000, (int) activity.saveData.recordScore.getValue());
    }

    @Test
    public void signOutAsksFirst() {
        signIn();
        click(R.id.btnSettings);
        DialogFragment settings = dialog("frag_dlg_settings");
        // While signed in, the settings dialog hides its sign-in button.
        assertEquals(View.GONE, settings.getDialog().findViewById(R.id.sign_in_button).getVisibility());
        click(settings, R.id.sign_out_button);
        // btnGeneral2 dismisses the confirmation and leaves the session, saved data and player
        // layout intact.
        click(dialog("frag_dlg_general"), R.id.btnGeneral2);
        assertTrue(activity.isSignedIn());
        assertNotNull(activity.saveData);
        assertTrue(shown(R.id.lytUser));

        // The same settings dialog is reused. btnGeneral1 confirms, which drops the saved data and
        // brings back the greeting and the sign-in button.
        click(settings, R.id.sign_out_button);
        click(dialog("frag_dlg_general"), R.id.btnGeneral1);
        assertFalse(activity.isSignedIn());
        assertNull(activity.saveData);
        assertTrue(shown(R.id.lytGreetingQuest));
        assertEquals(View.VISIBLE, settings.getDialog().findViewById(R.id.sign_in_button).getVisibility());

        // A relaunch fails silently again, so signing out lasts beyond the activity.
        start();
        idle(1000);
        assertTrue(activity.hasConnectionFailed());
    }

    @Test
    public void prizeGoesToTheGamesService() {
        signIn();
        // One 5000 prize reaches the leaderboard, unlocks both achievements checked and adds one
        // step to the stepped one. It is also written into the saved game, with the total as a
        // JSON string.
        activity.onPositiveClick(new Prize(5, 5000, 1, true, "TL"));
        GamesClient games = activity.getGamesClient();
        assertEquals(5000, games.getLeaderboardScore(MainActivity.LEADERBOARD_ID));
        assertTrue(games.isUnlocked(MainActivity.ACH_STARTER) && games.isUnlocked(MainActivity.ACH_NOT_LOSING_1000));
        assertEquals(1, games.getAchievementSteps(MainActivity.ACH_HARDWORKER));
        assertTrue(games.loadGame().contains("\"total_score\":\"5000\""));
    }

    @Test
    public void prizesAddToTotalKeepTheHighestRecordAndCountNothingSignedOut() {
        start();
        idle(1000);
        // The 1000000 prize is won while signed out and is left out of every figure below.
        activity.onPositiveClick(new Prize(15, 1000000, 1, false, "TL"));
        signInHere();
        activity.onPositiveClick(new Prize(10, 25000, 2, true, "TL"));
        activity.onPositiveClick(new Prize(2, 1000, 1, false, "TL"));
        // Signed in, 25000 × 2 gives the 50000 record, and adding 1000 gives the 51000 total. The
        // leaderboard receives the total, not the record, and each of the two prizes adds one
        // step.
        assertEquals(51000L, (long) activity.saveData.totalScore.getValue());
        assertEquals(50000, (int) activity.saveData.recordScore.getValue());
        GamesClient games = activity.getGamesClient();
        assertEquals(51000, games.getLeaderboardScore(MainActivity.LEADERBOARD_ID));
        // Neither of these achievements is unlocked by the prizes above.
        assertFalse(games.isUnlocked(MainActivity.ACH_NOT_LOSING_32000) || games.isUnlocked(MainActivity.ACH_NOT_LOSING_1000000));
        assertEquals(2, games.getAchievementSteps(MainActivity.ACH_HARDWORKER));
    }

    @Test
    public void rankingsShowTheScreensOnlyWhenSignedIn() {
        start();
        idle(1000);
        // Signed out, the leaderboard button starts a sign-in instead of opening a screen. The
        // rankings dialog stays open through it, so the same button can be pressed again
        // afterwards.
        click(R.id.btnRankings);
        click(dialog("frag_dlg_rankings"), R.id.btnLeaderboard);
        assertNull(activity.getGamesClient().getLastScreen());
        assertTrue(shown(R.id.lytLoadingDlg));
        idle(GamesClient.SIGN_IN_DELAY_MS);
        assertTrue(activity.isSignedIn());

        click(dialog("frag_dlg_rankings"), R.id.btnLeaderboard);
        assertTrue(activity.getGamesClient().getLastScreen().isShowing());
        // Dismissing the leaderboard first means a still-showing last screen can only be the
        // achievements one.
        activity.getGamesClient().getLastScreen().dismiss();
        click(dialog("frag_dlg_rankings"), R.id.btnAcheivements);
        assertTrue(activity.getGamesClient().getLastScreen().isShowing());
    }

    @Test
    public void sharingNeedsSignInAndCarriesTheScores() {
        start();
        idle(1000);
        String need = activity.getString(R.string.txt_google_login_need);
        // Signed out, both share buttons only toast the sign-in notice, and no share content is
        // created.
        click(R.id.btnFacebookShare);
        assertEquals(need, ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the next check depend on the tweet button's own toast.
        ShadowToast.reset();
        click(R.id.btnTwitterTweet);
        assertEquals(need, ShadowToast.getTextOfLatestToast());
        assertNull(ShareDialog.getLastContent());

        // signIn() relaunches, so the toast checks above ran on a different activity.
        signIn();
        // Prizes of 5000 and 500 give the 5500 total and the 5000 record, which both share texts
        // must carry under the labels checked.
        activity.onPositiveClick(new Prize(5, 5000, 1, true, "TL"));
        activity.onPositiveClick(new Prize(1, 500, 1, false, "TL"));
        click(R.id.btnFacebookShare);
        String text = ShareDialog.getLastContent().getContentDescription();
        assertTrue(text, text.contains("Toplam:5500") && text.contains("Rekor:5000"));
        click(R.id.btnTwitterTweet);
        // The tweet goes out as a started activity whose data URI holds the message in its text
        // query parameter.
        text = shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("text");
        assertTrue(text, text.contains("Toplam:5500") && text.contains("Rekor:5000"));
    }
}
