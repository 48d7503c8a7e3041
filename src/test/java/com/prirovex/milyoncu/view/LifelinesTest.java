/*
 * Exercises the three lifelines of a running game: fifty-fifty, the audience screen and the phone
 * screen. Each scenario restores a GameFragment through RestoredGame with chosen lifeline counts
 * and hidden answer slots. It then clicks lifeline buttons and checks the answer slots, icons,
 * badges and the fragment placed in the container. The last two tests call AudienceFragment and
 * GameFragment logic directly, looping over answer counts and right-answer positions to check the
 * share and hiding rules across the combinations they allow.
 */
package com.prirovex.milyoncu.view;

import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import billing.util.IabHelper;
import com.google.android.gms.ads.InterstitialAd;
import com.prirovex.millionaire.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifelinesTest {

    /**
     * Answer layouts in slot order, so slot 0 is answer A; hidden() reports positions in this
     * array.
     */
    static final int[] ANSWERS = {R.id.lytBtnFirstAnswer, R.id.lytBtnSecondAnswer, R.id.lytBtnThirdAnswer, R.id.lytBtnForthAnswer};
    RestoredGame g;
    /**
     * Counted by the fake interstitial. JUnit makes a new instance per test, so it starts at 0 in
     * each test but carries across the loops inside one.
     */
    int ads;

    /**
     * Every state has 30000 ms left. help sets each lifeline count and gameHelpNumberForAllCount
     * alike, and hidden lists answer slots already invisible when the game shows. The 500 ms idle
     * lets the restored game lay itself out.
     */
    void open(int level, int help, String[][] questions, Integer... hidden) {
        Bundle state = RestoredGame.state(level, 30000, questions);
        for (String key : new String[]{"helpNumberPhone", "helpNumberFifty", "helpNumberAudiance", "gameHelpNumberForAllCount"})
            state.putInt(key, help);
        state.putIntegerArrayList("invisibleAnws", new ArrayList<>(Arrays.asList(hidden)));
        g = new RestoredGame(state);
        RestoredGame.idle(500);
    }

    View v(int id) {
        return g.activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    void click(int id) {
        v(id).performClick();
        RestoredGame.idle(100);
    }

    /**
     * The fragment currently in the container: either the game itself or a lifeline screen that
     * replaced it.
     */
    Fragment shown() {
        return g.activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The back button plus 900 ms, 1000 ms in all with the click's own idle, must bring back the
     * same GameFragment instance, not a new one.
     */
    void back() {
        click(R.id.btnBack);
        RestoredGame.idle(900);
        assertSame(g.game, shown());
    }

    /**
     * Slots whose visibility is not VISIBLE, in ascending order, so lists from two calls compare
     * directly.
     */
    List<Integer> hidden() {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 4; i++) if (v(ANSWERS[i]).getVisibility() != View.VISIBLE) slots.add(i);
        return slots;
    }

    /**
     * The resource id the image's drawable was created from, which tells the normal and disabled
     * icons apart.
     */
    int icon(int id) {
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fiftyHidesTwoWrongAnswersWhichStayHiddenAfterAnotherLifeline() {
        // In plainQuestions the right answer sits in slot 0, so fifty must hide two of slots 1 to
        // 3.
        open(0, 1, RestoredGame.plainQuestions());
        click(R.id.lytBtnFifty);
        List<Integer> hidden = hidden();
        assertEquals(2, hidden.size());
        assertFalse(hidden.contains(0));
        assertEquals(R.drawable.joker_fifty_disabled, icon(R.id.ivFifty));

        // Using the audience and coming back must not restore the hidden answers. A second fifty,
        // with its single use spent, changes nothing.
        click(R.id.lytBtnAudiance);
        back();
        assertEquals(hidden, hidden());
        click(R.id.lytBtnFifty);
        assertEquals(hidden, hidden());
    }

    @Test
    public void audienceShowsSharesAndBackResumesTheCountdown() {
        // Slots 2 and 3 start hidden, leaving only A and B for the audience.
        open(0, 1, RestoredGame.plainQuestions(), 2, 3);
        click(R.id.lytBtnAudiance);
        assertTrue(shown() instanceof AudienceFragment);
        // The value read through a() once the screen shows must be unchanged after 2000 ms spent
        // on it.
        long paused = g.game.countdownController.a();
        RestoredGame.idle(2000);
        int right = Integer.parseInt(text(R.id.tvPracentA).replace("%", "")), wrong = Integer.parseInt(text(R.id.tvPracentB).replace("%", ""));
        assertEquals(100, right + wrong);
        assertTrue(right > wrong);
        // Hidden answers keep their space: C's pillar and D's percent are invisible, not gone.
        assertEquals(View.VISIBLE, v(R.id.lytPracentBPillar).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.lytPracentCPillar).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.tvPracentD).getVisibility());

        assertEquals(paused, g.game.countdownController.a());
        long left = SystemClock.uptimeMillis();
        back();
        assertEquals(R.drawable.joker_audience_disabled, icon(R.id.ivAudiance));
        assertEquals("Soru 1", text(R.id.tvQuestion));
        // After back, the value has fallen by the uptime that passed since left (about 1000 ms
        // here), within a 150 ms margin.
        assertEquals(paused - (SystemClock.uptimeMillis() - left), g.game.countdownController.a(), 150);
    }

    @Test
    public void phoneRevealsLinesASecondApartAndNamesTheRightLetter() {
        String[][] questions = RestoredGame.plainQuestions();
        // The #img: suffix gives the question an image, which the phone screen reveals as its
        // second line.
        questions[0][0] = "Soru 1#img:#soru_resim.png";
        // With slots 1 and 2 hidden, A and D are the only answers read to the friend.
        open(0, 1, questions, 1, 2);
        click(R.id.lytBtnPhone);
        assertTrue(shown() instanceof PhoneLifelineFragment);
        int[] lines = {R.id.tvSpeaker, R.id.ivQuestionImage, R.id.tvQuestionTxtAnswersTxt, R.id.tvFriend};
        // Each line starts invisible and appears after one more second, in the order speaker,
        // image, text, friend.
        for (int i = 0; i < lines.length; i++) {
            assertEquals(View.INVISIBLE, v(lines[i]).getVisibility());
            RestoredGame.idle(1000);
            assertEquals(View.VISIBLE, v(lines[i]).getVisibility());
        }
        // The quoted question drops the image suffix, and only the visible answers are listed.
        assertEquals("\"Soru 1\"\n\nA: Doğru 1\nD: Yanlış C", text(R.id.tvQuestionTxtAnswersTxt));
        assertTrue(text(R.id.tvFriend).endsWith(": A"));
        back();
        // B, hidden before the call, stays hidden after returning.
        assertEquals(View.INVISIBLE, v(R.id.lytBtnSecondAnswer).getVisibility());
    }

    @Test
    public void audienceAndPhoneWithOneAnswerLeftShowTheDialogAndStayUnused() {
        String[][] questions = RestoredGame.plainQuestions();
        // This question has only the right answer and one wrong one, so fifty hides the wrong one
        // and leaves a single answer.
        questions[0] = new String[]{"Soru 1", "Doğru 1", "Yanlış A"};
        open(0, 1, questions);
        click(R.id.lytBtnFifty);
        // Both lifelines then open the default general dialog with the one-answer message instead
        // of their screens; dismissing it returns to the game.
        for (int id : new int[]{R.id.lytBtnAudiance, R.id.lytBtnPhone}) {
            click(id);
            DialogFragment dialog = (DialogFragment) g.activity.getSupportFragmentManager().findFragmentByTag("frag_dlg_general");
            assertEquals(GeneralDialogType.DLG_GENERAL_DEFAULT, dialog.getArguments().getSerializable("dlgGeneralType"));
            assertEquals(g.activity.getString(R.string.txt_question_has_one_answer), ((TextView) dialog.getDialog().findViewById(R.id.tvContent)).getText().toString());
            dialog.dismiss();
            RestoredGame.idle(100);
            assertSame(g.game, shown());
        }
        // Neither count drops and the phone icon stays normal, so the refused attempts use nothing
        // up.
        assertEquals(1, g.game.audienceLifelines);
        assertEquals(1, g.game.phoneLifelines);
        assertEquals(R.drawable.joker_phone_normal, icon(R.id.ivPhone));
    }

    @Test
    public void doubleHelpGivesEachLifelineTwiceWithItsCountOnTheBadge() {
        // Marking the double-help purchase lets each lifeline be used twice: the badge counts 2,
        // then 1, and is gone after the second use.
        IabHelper.markPurchased(RuntimeEnvironment.getApplication(), "sku_millionaire_double_help");
        open(0, 2, RestoredGame.plainQuestions());
        int[][] lifelines = {{R.id.lytBtnAudiance, R.id.tvHelpNumberAudiance, R.id.ivAudiance},
                {R.id.lytBtnPhone, R.id.tvHelpNumberPhone, R.id.ivPhone}, {R.id.lytBtnFifty, R.id.tvHelpNumberFifty, R.id.ivFifty}};
        for (int[] l : lifelines) {
            for (String left : new String[]{"2", "1"}) {
                assertEquals(View.VISIBLE, v(l[1]).getVisibility());
                assertEquals(left, text(l[1]));
                click(l[0]);
                // Audience and phone open their screens and need back; fifty acts in place.
                if (shown() != g.game) back();
            }
            assertEquals(View.GONE, v(l[1]).getVisibility());
            int disabled = icon(l[2]);
            // A third press neither opens a screen nor changes the disabled icon.
            click(l[0]);
            assertSame(g.game, shown());
            assertEquals(disabled, icon(l[2]));
        }
        // Two fifties on four answers hide all three wrong ones, slots 1 to 3.
        assertEquals(Arrays.asList(1, 2, 3), hidden());
    }

    @Test
    public void lifelinesGoThroughTheInterstitialFromLevelTwoAndPlayTheirSounds() {
        int[] lifelines = {R.id.lytBtnFifty, R.id.lytBtnAudiance, R.id.lytBtnPhone};
        int[] sounds = {R.raw.fifty, R.raw.audience, R.raw.phone_call};
        MilyoncuApplication app = (MilyoncuApplication) RuntimeEnvironment.getApplication();
        // Level 2 runs first with sound on, and level 1 second with sound off. ads keeps its count
        // between them, so level 1 expects the 3 carried over from level 2.
        for (int level : new int[]{2, 1}) {
            open(level, 1, RestoredGame.plainQuestions());
            g.activity.setSoundEnabled(level == 2);
            // The fake interstitial always reports loaded and only counts show calls.
            g.activity.interstitialAd = new InterstitialAd(g.activity) {
                @Override public boolean isLoaded() { return true; }
                @Override public void show() { ads++; }
            };
            // The activity's private pool is read by reflection so its shadow can report which
            // sounds played.
            SoundPool pool = ReflectionHelpers.getField(g.activity, "soundPool");
            for (int i = 0; i < 3; i++) {
                // With the counter preset to 9, a lifeline at level 2 shows an ad and resets the
                // counter to 0. At level 1 it shows none and the counter moves to 10.
                app.setCounter(9);
                click(lifelines[i]);
                assertEquals(level == 2 ? i + 1 : 3, ads);
                assertEquals(level == 2 ? 0 : 10, app.getCounter());
                assertEquals(level == 2, shadowOf(pool).wasResourcePlayed(sounds[i]));
                if (shown() != g.game) back();
            }
        }
    }

    @Test
    public void audienceSharesAddUpToHundredWithTheLargestOnTheRightAnswer() {
        // Pairs each size from 2 to 4 answers with every right slot and every set of hidden slots,
        // given as a bit mask.
        for (int size = 2; size <= 4; size++)
            for (int right = 0; right < size; right++)
                for (int mask = 0; mask < 1 << size; mask++) {
                    int n = Integer.bitCount(mask);
                    // Skips masks that hide the right answer or that hide a count other than zero
                    // or size minus 2. For size 4 with right slot 1, mask 0b1001 hides slots 0 and
                    // 3 and is kept.
                    if ((mask >> right & 1) == 1 || n != 0 && n != size - 2)
                        continue;
                    ArrayList<Integer> hidden = new ArrayList<>();
                    for (int i = 0; i < size; i++) if ((mask >> i & 1) == 1) hidden.add(i);
                    // Repeats each case 50 times, calling onCreate directly without attaching the
                    // fragment to an activity.
                    for (int run = 0; run < 50; run++) {
                        AudienceFragment f = AudienceFragment.newInstance(right, hidden, size);
                        f.onCreate(null);
                        assertEquals(size, f.percents.length);
                        int sum = 0;
                        for (int i = 0; i < size; i++) {
                            sum += f.percents[i];
                            // The right share must beat every other. Hidden slots get exactly 0,
                            // and visible ones get more than 0, except with four answers and none
                            // hidden, where a wrong share may be 0.
                            if (i != right) assertTrue(f.percents[right] > f.percents[i]);
                            if (hidden.contains(i)) assertEquals(0, f.percents[i]);
                            else if (size < 4 || n > 0) assertTrue(f.percents[i] > 0);
                        }
                        assertEquals(100, sum);
                    }
                }
    }

    @Test
    public void fiftyHidesOnlyWrongAnswersAndNeverOneTwice() {
        // The restored game only supplies a GameFragment; its right index and hidden list are then
        // set directly for each case.
        open(0, 1, RestoredGame.plainQuestions());
        for (int size = 2; size <= 4; size++)
            for (int right = 0; right < size; right++) {
                ArrayList<Integer> wrong = new ArrayList<>();
                for (int i = 0; i < size; i++) if (i != right) wrong.add(i);
                g.game.rightAnswerIndex = right;
                g.game.invisibleAnswers = new ArrayList<>();
                g.game.hideWrongAnswers(size);
                // The first call hides two wrong answers out of four, and one otherwise.
                assertEquals(size == 4 ? 2 : 1, g.game.invisibleAnswers.size());
                assertTrue(wrong.containsAll(g.game.invisibleAnswers));
                // A second call on the same list must end with exactly the wrong slots. Comparing
                // the sorted list to wrong, which has no repeats, rules out any slot added twice;
                // with two answers, the second call adds nothing.
                g.game.hideWrongAnswers(size);
                Collections.sort(g.game.invisibleAnswers);
                assertEquals(wrong, g.game.invisibleAnswers);
            }
    }
}
