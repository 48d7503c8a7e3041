/*
 * Checks the start screen's buttons on a freshly launched MainActivity: ads that load nothing, the
 * sound toggle and its persistence, sharing, tweeting, the about and like dialogs, the rate
 * dialog's counting, and the other-games dialog. Outgoing actions are read back as the intents the
 * shadow activity recorded. Installed apps are faked by adding activities with intent filters to
 * the shadow package manager, which changes the intent the app picks. Dialogs are found by
 * fragment tag, and closes() confirms that a dialog's fragment has gone after a close action.
 */
package com.prirovex.milyoncu.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.GraphStandIn;
import com.prirovex.millionaire.tr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartButtonsTest {

    /**
     * The store page address the share and rate paths must produce while no store app handles the
     * market scheme.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.prirovex.millionaire.tr";
    private MainActivity activity;

    /**
     * Each test gets GraphStandIn reset and a launched activity; some tests later launch a second
     * one with start().
     */
    @Before
    public void setUp() {
        GraphStandIn.reset();
        activity = start();
    }

    /**
     * Unlike setUp, this does not reset GraphStandIn. The 2100 ms idle lets startup work finish
     * before the caller uses the activity.
     */
    private static MainActivity start() {
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        RestoredGame.idle(2100);
        return started;
    }

    /**
     * Clicks a view on the given activity and returns the dialog fragment under tag, or null when
     * tag is null or no such fragment exists.
     */
    private DialogFragment click(MainActivity on, int id, String tag) {
        on.findViewById(id).performClick();
        RestoredGame.idle(100);
        return tag == null ? null : (DialogFragment) on.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Runs the close action, lets it settle, and asserts that the dialog's tag no longer maps to a
     * fragment.
     */
    private void closes(DialogFragment dialog, Runnable close) {
        close.run();
        RestoredGame.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(dialog.getTag()));
    }

    /**
     * Sends only a back key-down to the dialog's window; the tests expect that alone to close it.
     */
    private void back(DialogFragment dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Pops the next recorded started intent, or null when none was started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers an activity named pkg plus .Main under filter, so intents matching that filter now
     * resolve to that package.
     */
    private void install(String pkg, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void adsLoadNothingSoTheStartScreenKeepsItsLargeText() {
        // Neither ad loads here, so the banner stays unloaded and the score text keeps its full
        // dimension.
        activity.loadBannerAd();
        activity.loadInterstitialAd();
        RestoredGame.idle(100);
        assertFalse(activity.isBannerLoaded());
        assertEquals(activity.getResources().getDimension(R.dimen.sf_lyt_score_total_txt_size),
                ((TextView) activity.findViewById(R.id.tvScoreTotal)).getTextSize(), 0.01f);
        final boolean[] failed = {false};
        // showInterstitial must report onAdFailed before returning, because the flag is checked
        // with no idle in between. The array lets the anonymous callback set it.
        activity.showInterstitial(1, new InterstitialCallback() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void soundButtonSilencesTheGameAcrossARestart() throws Exception {
        activity.playBackgroundMusic();
        assertTrue(activity.isBackgroundMusicPlaying());
        // Muting stops the music and swaps the icon. Later music and sound-effect calls are
        // ignored while muted.
        click(activity, R.id.btnSound, null);
        assertFalse(activity.isBackgroundMusicPlaying());
        ImageView sound = activity.findViewById(R.id.btnSound);
        assertEquals(R.drawable.ic_action_volume_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        activity.playBackgroundMusic();
        activity.playSound(R.raw.correct, false);
        assertFalse(activity.isBackgroundMusicPlaying());
        // The pool is private, so it is read by reflection to ask its shadow whether the effect
        // played.
        java.lang.reflect.Field pool = MainActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertFalse(shadowOf((SoundPool) pool.get(activity)).wasResourcePlayed(R.raw.correct));

        // A second activity starts muted, so the choice outlives the first one. Pressing again
        // unmutes it, and music plays.
        MainActivity restarted = start();
        sound = restarted.findViewById(R.id.btnSound);
        assertEquals(R.drawable.ic_action_volume_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        click(restarted, R.id.btnSound, null);
        restarted.playBackgroundMusic();
        assertTrue(restarted.isBackgroundMusicPlaying());
    }

    @Test
    public void shareOffersPlainTextWithTheStoreLink() {
        // Sharing wraps a plain-text send in a chooser. The text is the share info, one space,
        // then the store page.
        click(activity, R.id.btnShare, null);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.txt_share_info) + " " + STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tweetGoesToTheBrowserWithoutTheTwitterApp() throws Exception {
        // Signed out, tweeting starts nothing and toasts the sign-in notice. requestSignIn
        // followed by 3100 ms signs the player in.
        click(activity, R.id.btnTwitterTweet, null);
        assertNull(next());
        assertEquals(activity.getString(R.string.txt_google_login_need), ShadowToast.getTextOfLatestToast());
        activity.requestSignIn();
        RestoredGame.idle(3100);

        // With no Twitter app installed, the tweet goes to the web intent. Its text parameter
        // starts with the URL-encoded share and rate lines joined by a newline.
        click(activity, R.id.btnTwitterTweet, null);
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        String text = activity.getString(R.string.txt_share_info) + "\n" + activity.getString(R.string.txt_share_rate_info);
        assertTrue(web.getDataString().startsWith("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8")));
        assertEquals(View.GONE, activity.findViewById(R.id.btnVKShare).getVisibility());

        // Once that package has a launcher activity, the outer intent wraps a send aimed at that
        // package, whose text starts with the same lines.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.twitter.android", launcher);
        click(activity, R.id.btnTwitterTweet, null);
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
    }

    @Test
    public void infoOpensAboutThatCloseAndBackClose() {
        // About closes both through its close button and through back. A second click opens a new
        // instance, which is checked separately.
        final DialogFragment about = click(activity, R.id.btnInfo, "frag_dlg_about");
        assertTrue(about.getDialog().isShowing());
        closes(about, () -> about.getView().findViewById(R.id.btn_close_about).performClick());
        final DialogFragment again = click(activity, R.id.btnInfo, "frag_dlg_about");
        closes(again, () -> back(again));
    }

    @Test
    public void likeDialogFollowsOnTwitterAndRatesInTheStore() throws Exception {
        // The VK like button is hidden, and the follow button opens a web view intent.
        DialogFragment like = click(activity, R.id.btnLike, "frag_dlg_like");
        assertEquals(View.GONE, like.getView().findViewById(R.id.btnVKLike).getVisibility());
        like.getView().findViewById(R.id.btnTwitterFollow).performClick();
        Intent follow = next();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertTrue(follow.getDataString().startsWith("https://twitter.com/intent/follow"));

        // Rating opens the store page until a package handling the market scheme is installed, and
        // after that it uses a market URI.
        like.getView().findViewById(R.id.btnRateInPlayStore).performClick();
        assertEquals(STORE_PAGE, next().getDataString());
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        install("com.android.vending", market);
        like.getView().findViewById(R.id.btnRateInPlayStore).performClick();
        assertEquals("market://details?id=com.prirovex.millionaire.tr", next().getDataString());
    }

    /**
     * Calls maybeShowRateDialog counts times, then returns the rate dialog fragment, or null if
     * none is shown.
     */
    private DialogFragment rateAfter(int counts, boolean fromStartScreen) {
        for (int i = 0; i < counts; i++)
            activity.maybeShowRateDialog(fromStartScreen);
        RestoredGame.idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_dlg_rate");
    }

    @Test
    public void rateDialogShowsAtTheSixthCountAndItsShareOpensTheStorePage() {
        // Two calls with false show nothing, yet a relaunch with no further calls shows the
        // dialog.
        assertNull(rateAfter(2, false));
        activity = start();
        final DialogFragment rate = rateAfter(0, true);
        assertTrue(rate.getDialog().isShowing());
        // Its share button closes it and opens the store page; six further calls with false then
        // show nothing.
        closes(rate, () -> rate.getView().findViewById(R.id.btnShare).performClick());
        assertEquals(STORE_PAGE, next().getDataString());
        assertNull(rateAfter(6, false));
    }

    @Test
    public void rateCountStartsAgainAfterTheDialogIsClosed() {
        // Five calls with true after launch show the dialog. After cancel, five more show nothing
        // and the sixth shows it again, so closing restarts the count; back also closes it.
        final DialogFragment rate = rateAfter(5, true);
        closes(rate, () -> rate.getView().findViewById(R.id.btnCancel).performClick());
        assertNull(rateAfter(5, true));
        final DialogFragment again = rateAfter(1, true);
        closes(again, () -> back(again));
    }

    @Test
    public void otherGamesShowsAClosableDialog() {
        // The button shows the programs dialog held by getMahAds(), and the dialog's positive
        // button dismisses it.
        click(activity, R.id.btnPlayGoogle, null);
        AlertDialog programs = activity.getMahAds().getProgramsDialog();
        assertTrue(programs.isShowing());
        programs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RestoredGame.idle(100);
        assertFalse(programs.isShowing());
    }
}
