/*
 * Fills fifteen question slots from the question database. Question numbers from QuestionLevels
 * are grouped by level. For each level, one batch sized to that level's question count is queried,
 * skipping ids held in ExcludedQuestions, and the batch is spread over the level's slots in order.
 * The lowest level is loaded on the calling thread before the constructor returns. The remaining
 * levels load one after another on a background thread that shares the iterator, database handle
 * and SignatureChecker, so a slot read before its level is loaded returns null.
 */
package com.prirovex.milyoncu.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.prirovex.milyoncu.model.Question;
import com.prirovex.milyoncu.util.AppUtils;
import com.prirovex.milyoncu.view.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QuestionLoader {

    private Question[] questions;

    private QuestionLoader(final Context context, final ExcludedQuestions excludedQuestions, final QuestionDatabase questionDatabase) {
        questions = new Question[15];

        final SQLiteDatabase database = questionDatabase.getReadableDatabase();
        // The context must be a MainActivity; any other context makes this cast throw.
        final SignatureChecker checker = ((MainActivity)context).getConfigManager();

        // Group question numbers by the level they are drawn from
        final Map<Integer, ArrayList<Integer>> numbersByLevel = new TreeMap<>();
        for (Map.Entry<Integer, Integer> c : new QuestionLevels().entrySet()) {
            if (!numbersByLevel.containsKey(c.getValue()))
                numbersByLevel.put(c.getValue(), new ArrayList<Integer>());
            numbersByLevel.get(c.getValue()).add(c.getKey());
        }

        final Iterator<Map.Entry<Integer, ArrayList<Integer>>> iterator = numbersByLevel.entrySet().iterator();
        // Format string for the question query. QuestionQuery.queryQuestions fills it with level,
        // excluded ids and count, in that order.
        final String config = AppUtils.lookupConfig(context, "1aYsRQB/QYI1tuU15Y1/xif00ULjSzkbBtXiSTN8qrQIjAKHS+e9zYsPjTBG1xOCff6iTYOtotLUiSsAtbmypziRrNM7dQ9cTLHit7eL26sKc20R0CBVdodY2mbDs/TR");

        // The first level is loaded right away, the rest in the background
        loadForEntry(excludedQuestions, questionDatabase, database, checker, config, iterator.next());
        // After the first next call, only the background thread advances the iterator, so it is
        // never stepped from two threads at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (iterator.hasNext()) {
                    loadForEntry(excludedQuestions, questionDatabase, database, checker, config, iterator.next());
                }
            }
        }).start();
    }

    public static QuestionLoader create(Context context, ExcludedQuestions excludedQuestions, QuestionDatabase questionDatabase) {
        return new QuestionLoader(context, excludedQuestions, questionDatabase);
    }

    public synchronized Question getQuestion(int i) {
        return this.questions[i];
    }

    public synchronized Question takeQuestion(ExcludedQuestions excludedQuestions, int i) {
        // The slot must already be loaded, because a null slot makes the getPoints call throw.
        // addExcluded saves the changed list to preferences before the question is returned.
        final Question question = questions[i];
        excludedQuestions.addExcluded(question.getPoints(), question.getLevel());
        return question;
    }

    /**
     * Builds a non-cancelable dialog whose only Ok button dismisses it; the context must be able
     * to show a dialog.
     */
    static void showAlert(String message, Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Caution");
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Queries count questions for the level, skipping excluded ids. If too few come back, it
     * trims the exclusion list and queries once more, so the result can still be shorter than
     * count.
     */
    private List<Question> loadBatch(ExcludedQuestions excludedQuestions, QuestionDatabase questionDatabase,
                                     SQLiteDatabase database, SignatureChecker checker, String query,
                                     int level, int count) {
        List<Question> batch = QuestionQuery.queryQuestions(questionDatabase, database, checker, query, level, count, excludedQuestions.getExcluded(level));
        // A short result means the exclusions left too few rows. Trimming drops the earlier half
        // of the list before the single retry.
        if (batch.size() < count) {
            excludedQuestions.trimExcluded(level);
            batch = QuestionQuery.queryQuestions(questionDatabase, database, checker, query, level, count, excludedQuestions.getExcluded(level));
        }
        return batch;
    }

    /**
     * Assigns the batch in order to the entry's question numbers. batch.get(i) throws if the batch
     * is shorter than the list.
     */
    private void loadForEntry(ExcludedQuestions excludedQuestions, QuestionDatabase questionDatabase,
                              SQLiteDatabase database, SignatureChecker checker, String query,
                              Map.Entry<Integer, ArrayList<Integer>> entry) {
        List<Question> batch = loadBatch(excludedQuestions, questionDatabase, database, checker, query, entry.getKey(), entry.getValue().size());
        for (int i = 0; i < entry.getValue().size(); i++) {
            int num = entry.getValue().get(i);
            // Each slot write takes the loader's monitor, the same one used by getQuestion and
            // takeQuestion, while the background thread fills the array.
            synchronized (this) {
                // Question numbers count from 1, so number 1 lands in index 0 of the fifteen
                // slots.
                questions[num - 1] = batch.get(i);
            }
        }
    }
}
