/*
 * Checks ExcludedQuestions' comma-separated id list for each level. Adding a repeated id changes
 * nothing, and trimming keeps the middle of the list and is written to preferences. A stored list
 * that cannot be parsed reads back as empty.
 */
package com.prirovex.milyoncu.storage;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExcludedQuestionsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trimmingDropsTheFirstHalfAndTheLastIdAndIsSaved() {
        ExcludedQuestions excluded = ExcludedQuestions.load(context);
        for (int id = 1; id <= 5; id++)
            excluded.addExcluded(3, id);
        excluded.addExcluded(3, 5);
        assertEquals("1,2,3,4,5", excluded.getExcluded(3));

        excluded.trimExcluded(3);
        // From 1,2,3,4,5, trimming drops 1 and 2, half of five rounded down, and the last id 5,
        // leaving 3,4, which a fresh load also sees.
        assertEquals("3,4", ExcludedQuestions.load(context).getExcluded(3));
        assertEquals("", excluded.getExcluded(7));
        excluded.trimExcluded(7);
        assertEquals("", excluded.getExcluded(7));
    }

    @Test
    public void aMalformedListReadsAsEmpty() {
        context.getSharedPreferences("ExcludedQs", 0).edit().putString("excluded_qs2", "3,,4").commit();
        assertEquals("", ExcludedQuestions.load(context).getExcluded(2));
    }
}
