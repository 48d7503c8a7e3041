/*
 * Drives GameFragment inside MainActivity through whole game turns under Robolectric. Most tests
 * start from a saved-state Bundle built by RestoredGame with a level, milliseconds left on the
 * countdown and a table of questions. They then answer, press Back or tap views, waiting with idle
 * for the game's timed steps. Assertions read on-screen text, drawable resource ids through
 * Robolectric shadows, the sound pool's played resources and MainActivity's saveData, which gains
 * points only after Google sign-in.
 */
package com.prirovex.milyoncu.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.GraphStandIn;
import com.prirovex.millionaire.tr.R;

import billing.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.prirovex.milyoncu.view.RestoredGame.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    MainActivity a;
    GameFragment game;

    /**
     * The level is zero-based, so level 3 shows "Soru 4"; millis is the time left on the
     * countdown.
     */
    private void restore(int level, long millis, String[][] questions) {
        RestoredGame g = new RestoredGame(RestoredGame.state(level, millis, questions));
        a = g.activity;
        game = g.game;
    }

    private void restore(int level) {
        // With 20000 ms left the countdown starts at 20.
        restore(level, 20000, RestoredGame.plainQuestions());
    }

    private void signIn() {
        a.requestSignIn();
        idle(3000);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private GameResultDialog dialog() {
        return (GameResultDialog) a.getSupportFragmentManager().findFragmentByTag("frag_dlg_game");
    }

    /**
     * A wrong answer takes the next slot, wrapping with % 4, so right index 3 picks slot 0; it
     * never equals the right slot.
     */
    private void answer(boolean right) {
        game.getAnswerLayout(right ? game.rightAnswerIndex : (game.rightAnswerIndex + 1) % 4).performClick();
    }

    private void back() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(400);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(400);
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private Fragment screen() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean played(int sound) {
        // soundPool is a private field of MainActivity, read by reflection so its Robolectric
        // shadow can report which raw resources were played.
        return shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool")).wasResourcePlayed(sound);
    }

    @Test
    public void playOpensTheGameScreenWithThePurchasesApplied() {
        // Purchases are marked before the activity is built, so the new activity starts with
        // double points and two of each lifeline.
        IabHelper.markPurchased(RuntimeEnvironment.getApplication(), "sku_millionaire_2x_points");
        IabHelper.markPurchased(RuntimeEnvironment.getApplication(), "sku_millionaire_double_help");
        GraphStandIn.reset();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2100);
        click(root(), R.id.btnStartGame);
        game = (GameFragment) a.getSupportFragmentManager().findFragmentByTag("frag_game");

        assertTrue(game.isResumed());
        // Child 14 is the bottom rung, so with double points its label reads "2 x 500 TL".
        assertEquals("2 x 500 TL", ((TextView) ((ViewGroup) game.menuLayout.getChildAt(14)).getChildAt(0)).getText().toString());
        assertTrue(root().findViewById(R.id.lytBtnFifty).isShown());
        assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(game.phoneLifelines, game.fiftyLifelines, game.audienceLifelines));
        assertTrue(a.isBackgroundMusicPlaying());
    }

    @Test
    public void restoredQuestionShowsWithItsPrizeAndCountsDown() {
        String[][] questions = RestoredGame.plainQuestions();
        // A null fourth answer at level 3 hides that answer's button.
        questions[3][4] = null;
        Bundle state = RestoredGame.state(3, 20000, questions);
        // The state says the buttons are disabled, yet the restored game must still enable them.
        state.putBoolean("enabledButtons", false);
        RestoredGame g = new RestoredGame(state);
        a = g.activity;

        assertEquals("Soru 4", text(root(), R.id.tvQuestion));
        assertEquals("Yanlış B", text(root(), R.id.tvThirdAnswer));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lytBtnForthAnswer).getVisibility());
        assertEquals("3000 TL", text(root(), R.id.tvQuestionValueInside));
        assertEquals("2000\nTL", text(root(), R.id.tvGameStateMenu));
        assertTrue(g.game.isButtonsEnabled());
        assertTrue(a.findViewById(R.id.countdown_bar).isShown());
        // Progress counts whole seconds left: 20000 ms gives 20, and after idling 5000 ms it is
        // 15, out of a maximum of 50 for level 3.
        assertEquals(20, g.game.countdownBar.getProgress());
        idle(5000);
        assertEquals(15, g.game.countdownBar.getProgress());
        assertEquals(50, g.game.countdownBar.getMax());
    }

    @Test
    public void aRebuiltActivityGoesOnWithTheSameQuestion() {
        RestoredGame g = new RestoredGame(RestoredGame.state(3, 20000, RestoredGame.plainQuestions()));
        idle(5000);
        // Recreating the activity rebuilds the fragment from saved state, and the countdown
        // carries on from 15 instead of restarting.
        a = g.controller.recreate().get();
        idle(100);
        game = (GameFragment) screen();

        assertNotSame(g.activity, a);
        assertEquals("Soru 4", text(root(), R.id.tvQuestion));
        assertEquals("Doğru 4", text(root(), R.id.tvFirstAnswer));
        assertEquals("Yanlış C", text(root(), R.id.tvForthAnswer));
        assertEquals("3000 TL", text(root(), R.id.tvQuestionValueInside));
        assertEquals(15, game.countdownBar.getProgress());
        idle(5000);
        assertEquals(10, game.countdownBar.getProgress());
        back();
        assertEquals(GameDialogType.DLG_GAME_TYPE_EXIT, dialog().gameType);
    }

    @Test
    public void rightAnswerBlinksThenTheNextLevelComes() {
        restore(4);
        View chosen = game.getAnswerLayout(game.rightAnswerIndex);
        answer(true);
        // The chosen answer is first only marked as chosen; 1600 ms later it blinks and the
        // correct sound plays, and after another 1700 ms the next level appears.
        assertEquals(R.drawable.button_ans_chosen, shadowOf(chosen.getBackground()).getCreatedFromResId());
        idle(1600);
        assertTrue(chosen.getBackground() instanceof AnimationDrawable);
        assertTrue(played(R.raw.correct));
        idle(1700);

        assertEquals("Soru 6", text(root(), R.id.tvQuestion));
        assertEquals("5000\nTL", text(root(), R.id.tvGameStateMenu));
        // Level 5 is in the 70-second band, so the new countdown starts full at 70.
        assertEquals(70, game.countdownBar.getMax());
        assertEquals(70, game.countdownBar.getProgress());
        assertTrue(game.isButtonsEnabled());
        // Child 10 is row 5, the first checkpoint, now drawn as passed.
        assertEquals(R.drawable.layer_rect_shape_passed_gained, shadowOf(game.menuLayout.getChildAt(10).getBackground()).getCreatedFromResId());
        assertEquals("105", a.getSharedPreferences("ExcludedQs", 0).getString("excluded_qs6", null));
        assertEquals(1, ((MilyoncuApplication) a.getApplication()).getCounter());
    }

    @Test
    public void withSoundOffNothingPlaysAndLowLevelsGoOnAtOnce() {
        // The flag is written before restoring, so the new activity starts with sound off.
        RuntimeEnvironment.getApplication().getSharedPreferences("milyoncu", 0).edit().putBoolean("sound_enabled", false).commit();
        restore(0);
        answer(true);
        // With sound off at level 0 the next question is up within 2600 ms, sooner than the 3300
        // ms a level-4 answer takes.
        idle(2600);

        assertEquals("Soru 2", text(root(), R.id.tvQuestion));
        assertEquals(1, ((MilyoncuApplication) a.getApplication()).getCounter());
        assertFalse(played(R.raw.start) || played(R.raw.question) || played(R.raw.correct));
        assertFalse(a.isBackgroundMusicPlaying());
    }

    @Test
    public void wrongAnswerPaysTheCheckpointAndHomeGoesToTheStartScreen() {
        restore(7);
        signIn();
        assertTrue(a.isBackgroundMusicPlaying());
        answer(false);
        idle(3300);

        assertEquals(GameDialogType.DLG_GAME_TYPE_LOST, dialog().gameType);
        // Level 7 falls back to checkpoint level 5, so the lost game pays 5000 TL, which becomes
        // both the total and the record.
        assertEquals("5000 TL", text(dialog().getView(), R.id.tvMoneyFirst));
        assertEquals(5000L, (long) a.saveData.totalScore.getValue());
        assertEquals(5000, (int) a.saveData.recordScore.getValue());
        assertTrue(a.saveData.achNotLosing1000.getValue());
        // btn1 of the lost dialog returns to the start screen, which shows the new total while the
        // music stops.
        click(dialog().getView(), R.id.btn1);

        assertTrue(screen() instanceof StartFragment);
        assertTrue(text(root(), R.id.tvScoreTotal).contains("5000"));
        assertFalse(a.isBackgroundMusicPlaying());
    }

    @Test
    public void nothingIsRecordedWhenNotSignedIn() {
        restore(7);
        answer(false);
        idle(3300);
        // Signing in only after the loss must not add that game's points to the total.
        signIn();
        assertEquals(0L, (long) a.saveData.totalScore.getValue());
    }

    @Test
    public void timeOutClosesTheImageAndPaysTheCheckpoint() {
        String[][] questions = RestoredGame.plainQuestions();
        // Text after the #img:# marker names the question's image.
        questions[12][0] = "Soru#img:#soru_resim.png";
        restore(12, 4000, questions);
        signIn();
        click(root(), R.id.lytQuestionImageContainer);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("frag_dlg_image_view"));
        // With 4000 ms left, the 3000 ms sign-in and 400 ms click leave 600 ms, so this 1000 ms
        // wait lets the time run out.
        idle(1000);

        // Running out of time closes the open image viewer and pays the level-10 checkpoint, 25000
        // TL.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("frag_dlg_image_view"));
        assertEquals(GameDialogType.DLG_GAME_TYPE_TIME_END, dialog().gameType);
        assertEquals("25000 TL", text(dialog().getView(), R.id.tvMoneyFirst));
        assertEquals(25000L, (long) a.saveData.totalScore.getValue());
    }

    @Test
    public void rightAnswerAtTheLastLevelWinsTheTopPrize() {
        restore(14);
        answer(true);
        idle(3300);
        assertEquals(GameDialogType.DLG_GAME_TYPE_WON, dialog().gameType);
        // Level 14 is the last of the fifteen rungs, so a right answer wins the top prize.
        assertEquals("1000000 TL", text(dialog().getView(), R.id.tvMoneyFirst));
    }

    @Test
    public void exitDialogPausesContinuesAndTakesThePoints() {
        restore(6);
        back();
        assertEquals(GameDialogType.DLG_GAME_TYPE_EXIT, dialog().gameType);
        // At level 6 the first line shows the 7500 TL already won and the second the 5000 TL of
        // the checkpoint.
        assertTrue(text(dialog().getView(), R.id.tvMoneyFirst).endsWith(": 7500 TL"));
        assertTrue(text(dialog().getView(), R.id.tvMoneySecond).endsWith(": 5000 TL"));
        long left = game.countdownController.a();
        idle(2000);
        // While the exit dialog is open, the value read from countdownController must stay the
        // same across 2000 ms of idling.
        assertEquals(left, game.countdownController.a());
        // Back on the dialog itself dismisses it and play resumes, so the reading must have
        // dropped.
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertNull(dialog());
        assertTrue(game.countdownController.a() < left);

        click(root(), R.id.btnHome);
        left = game.countdownController.a();
        // btn2 of the home dialog also goes on with the game.
        click(dialog().getView(), R.id.btn2);
        assertTrue(game.countdownController.a() < left);

        signIn();
        click(root(), R.id.btnHome);
        // Once signed in, btn1 of the home dialog reads "Parayı al" and takes the 7500 TL won so
        // far.
        assertEquals("Parayı al", text(dialog().getView(), R.id.btn1));
        click(dialog().getView(), R.id.btn1);
        assertEquals(7500L, (long) a.saveData.totalScore.getValue());
        assertTrue(screen() instanceof StartFragment);
    }

    @Test
    public void ladderSlidesOpenAndShut() {
        restore(3);
        float shut = game.menuLayout.getX();
        int[] toggles = {R.id.btnGameStateMenu, R.id.tvGameStateMenu, R.id.lytMenuBuff, R.id.lytMenu};
        for (int i = 0; i < toggles.length; i++) {
            click(root(), toggles[i]);
            // Even-numbered clicks open the ladder, sliding it left of its shut x, and odd ones
            // close it, whichever of the four views is tapped.
            assertEquals(i % 2 == 0, game.menuLayout.getX() < shut);
        }
        long t = SystemClock.uptimeMillis();
        // A 200-pixel swipe to the left across the question view opens the ladder too.
        game.questionView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        game.questionView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 20, 0));
        game.questionView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20, 0));
        idle(400);
        assertTrue(game.menuLayout.getX() < shut);
        back();
        // Back while the ladder is open only shuts it; no exit dialog appears.
        assertEquals(shut, game.menuLayout.getX(), 0.5);
        assertNull(dialog());
    }

    @Test
    public void imageQuestionShowsAndOpensTheViewer() {
        String[][] questions = RestoredGame.plainQuestions();
        questions[3][0] = "Soru 4#img:#soru_resim.png";
        // A question that is only an image hides the text container and moves the prize value
        // outside it.
        questions[4][0] = "#img:#soru_resim.png";
        restore(3, 20000, questions);
        idle(500);

        assertNotNull(loaded((ImageView) a.findViewById(R.id.ivQuestion)));
        assertNotNull(((ImageView) a.findViewById(R.id.ivQuestionForBlur)).getDrawable());
        click(root(), R.id.lytQuestionImageContainer);
        ImageViewerDialog viewer = (ImageViewerDialog) a.getSupportFragmentManager().findFragmentByTag("frag_dlg_image_view");
        assertNotNull(loaded((ImageView) viewer.getView().findViewById(R.id.ivImage)));
        // Tapping the viewer and pressing Back in it both close it.
        viewer.getView().performClick();
        idle(100);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("frag_dlg_image_view"));
        click(root(), R.id.lytQuestionImageContainer);
        viewer = (ImageViewerDialog) a.getSupportFragmentManager().findFragmentByTag("frag_dlg_image_view");
        viewer.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("frag_dlg_image_view"));

        answer(true);
        idle(3300);
        assertEquals(View.GONE, a.findViewById(R.id.lytQuestionTextContainter).getVisibility());
        assertTrue(a.findViewById(R.id.tvQuestionValueOutside).isShown());
        assertEquals("5000 TL", text(root(), R.id.tvQuestionValueOutside));
    }

    /** Glide decodes on its own threads: wait for the image to reach the view. */
    private static Object loaded(ImageView view) {
        // Polls up to 100 times, 50 ms apart, for about five seconds; if nothing arrives it
        // returns null and the caller's assertNotNull fails.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Idling between sleeps lets the main thread run the work that puts the decoded image
            // into the view.
            idle(10);
        }
        return view.getDrawable();
    }
}
