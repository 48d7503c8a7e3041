/*
 * Exercises GameStatistics persistence and merging under Robolectric, which supplies a working
 * SharedPreferences. One test saves a filled instance and loads it back under several version and
 * language keys. The other feeds JSON from other instances into fromJson to show that merging only
 * raises values and leaves fields alone for missing keys or unparsable text.
 */
package com.prirovex.milyoncu.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameStatisticsTest {

    private static GameStatistics stats(long total, int record) {
        GameStatistics stats = new GameStatistics();
        stats.totalScore.setValue(total);
        stats.recordScore.setValue(record);
        return stats;
    }

    @Test
    public void saveAndLoadKeepEachVersionAndLanguageApart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE);
        // 3000000000 is above Integer.MAX_VALUE, so getting it back intact shows the total is kept
        // as a long.
        GameStatistics saved = stats(3000000000L, 700);
        saved.achNotLosing1000.setValue(true);
        saved.achHardworkerSteps.increment();
        saved.save(prefs, "1.0", "tr");

        GameStatistics loaded = GameStatistics.load(prefs, "1.0", "tr");
        assertEquals(3000000000L, (long) loaded.totalScore.getValue());
        assertEquals(700, (int) loaded.recordScore.getValue());
        assertTrue(loaded.achNotLosing1000.getValue());
        assertFalse(loaded.achStarter.getValue());
        loaded.achHardworkerSteps.increment();
        // One increment before saving plus one after loading gives 2, so the step count survived
        // the round trip.
        assertEquals(2, (int) loaded.achHardworkerSteps.getValue());
        loaded.recordScore.updateIfHigher(900, true);
        assertEquals(900, (int) loaded.recordScore.getValue());

        // Loading under another version starts from defaults rather than reading the 1.0 data.
        assertEquals(0L, (long) GameStatistics.load(prefs, "1.1", "tr").totalScore.getValue());
        prefs.edit().putString("millonaire_rate1-2.0-tr", "{broken").apply();
        // Broken JSON stored under the key for version 2.0 and tr must load as defaults instead of
        // throwing.
        assertEquals(0L, (long) GameStatistics.load(prefs, "2.0", "tr").totalScore.getValue());
    }

    @Test
    public void fromJsonOnlyRaisesValues() {
        GameStatistics stats = stats(5000, 300);
        // Record 900 beats 300 but total 4000 loses to 5000, so each field is compared on its own.
        stats.fromJson(stats(4000, 900).toJson());
        assertEquals(5000L, (long) stats.totalScore.getValue());
        assertEquals(900, (int) stats.recordScore.getValue());

        stats.fromJson(stats(6000, 100).toJson());
        assertEquals(6000L, (long) stats.totalScore.getValue());
        assertEquals(900, (int) stats.recordScore.getValue());

        stats.fromJson("{\"record_score\":1000}");
        stats.fromJson("not json");
        assertEquals(6000L, (long) stats.totalScore.getValue());
        assertEquals(1000, (int) stats.recordScore.getValue());
        // Even though the merges raised the total from 5000 to 6000, this instance's total must
        // not report itself dirty, while a fresh instance taking the same value must.
        assertFalse(stats.totalScore.isDirty());

        GameStatistics fresh = new GameStatistics();
        fresh.fromJson(stats.toJson());
        assertEquals(6000L, (long) fresh.totalScore.getValue());
        assertTrue(fresh.totalScore.isDirty());
    }
}
