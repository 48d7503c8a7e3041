/*
 * Checks GameFragment's level rules directly: which checkpoint level each level falls back to, how
 * many seconds each question gets, and how markLevels colours the fifteen ladder rows. Rows 5 and
 * 10 are drawn as checkpoints.
 */
package com.prirovex.milyoncu.view;

import android.view.View;

import com.prirovex.millionaire.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void checkpointsAndCountdownsFollowTheLevelBands() {
        GameFragment game = new GameFragment();
        int[] levels = {0, 4, 5, 9, 10, 14, 15};
        // Each level falls back to the highest multiple of five at or below it, so 9 keeps 5, 14
        // keeps 10 and 15 keeps 15.
        int[] kept = {0, 0, 5, 5, 10, 10, 15};
        int[] seconds = {50, 50, 70, 70, 90, 90, 90};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(kept[i], game.getCheckpointLevel(levels[i]));
            assertEquals(seconds[i], game.getQuestionSeconds(levels[i]));
        }
    }

    @Test
    public void ladderMarksPassedRowsAndCheckpoints() {
        GameFragment game = new RestoredGame(RestoredGame.state(0, 20000, RestoredGame.plainQuestions())).game;
        assertEquals(View.GONE, game.menuLayout.getChildAt(15).getVisibility());
        for (int level : new int[]{4, 10}) {
            game.markLevels(level, game.prizes);
            RestoredGame.idle(10);
            for (int i = 1; i <= 15; i++) {
                boolean safe = i == 5 || i == 10;
                int want = i <= level ? (safe ? R.drawable.layer_rect_shape_passed_gained : R.drawable.layer_rect_shape_passed)
                        : (safe ? R.drawable.layer_rect_shape_not_passed_gained : R.drawable.layer_rect_shape_not_passed);
                // Row i is child 15 - i, so row 1 is at the bottom as child 14, and child 15 stays
                // hidden.
                assertEquals("level " + level + ", row " + i, want, shadowOf(game.menuLayout.getChildAt(15 - i).getBackground()).getCreatedFromResId());
            }
        }
    }
}
