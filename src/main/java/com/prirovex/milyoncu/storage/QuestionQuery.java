/*
 * Runs a formatted raw SQL query and turns each row into a Question. Column 0 holds the id, column
 * 1 the level, and column 2 an encoded text that SignatureChecker.parseParts splits into the
 * question and four answers. queryQuestions fills the query with level, excluded ids and count,
 * while queryQuestionsById fills it with one id. Both methods reopen the database through the
 * helper when the given handle was closed, and both close the cursor even if parsing throws.
 */
package com.prirovex.milyoncu.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirovex.milyoncu.model.Answer;
import com.prirovex.milyoncu.model.Question;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class QuestionQuery {

    static List<Question> queryQuestions(QuestionDatabase questionDatabase, SQLiteDatabase database,
                                         SignatureChecker checker, String query, int level,
                                         int count, String excluded) {

        Log.i("MillionLog_SD", "RS");

        List<Question> out = new ArrayList<>();
        // A closed handle, for example after closeDatabase, is replaced with a fresh readable one
        // from the helper.
        if(!database.isOpen()){
            database = questionDatabase.getReadableDatabase();
        }

        // The excluded value comes from getExcluded, so it is empty or digits joined by commas.
        // The query's placeholders must be ordered level, excluded, count.
        Cursor cursor = database.rawQuery(String.format(query, level, excluded, count), null);
        if(cursor != null) {
            try {
                if(cursor.moveToFirst()) {
                    do {
                        int quesId = cursor.getInt(0);
                        int quesLevel = cursor.getInt(1);
                        String dataFromDb = cursor.getString(2);

                        // Throws a RuntimeException if neither key decrypts the row, which ends
                        // the whole query.
                        String[] parts = checker.parseParts(dataFromDb);

                        String qw = parts[0];
                        String aw1 = parts[1];
                        String aw2 = parts[2];
                        String aw3 = parts[3];
                        String aw4 = parts[4];

                        List<Answer> answers = new LinkedList<>();
                        // The first decrypted answer is the only one created as correct; the
                        // others are created as wrong.
                        answers.add(new Answer(1, aw1, true));
                        answers.add(new Answer(2, aw2, false));
                        // A third or fourth answer stored as the text "null" is left out, so
                        // questions from this method have two to four answers.
                        if(!aw3.equals("null")) {
                            answers.add(new Answer(3, aw3, false));
                        }
                        if(!aw4.equals("null")) {
                            answers.add(new Answer(4, aw4, false));
                        }

                        Question sdq = new Question(quesId, quesLevel, 0, 0, qw, answers);
                        out.add(sdq);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return out;
    }

    static List<Question> queryQuestionsById(QuestionDatabase questionDatabase, SQLiteDatabase database,
                                           SignatureChecker checker, String query, int id) {
        Log.i("MillionLog_SD", "RS");
        List<Question> out = new LinkedList<Question>();
        if(!database.isOpen()){
            database = questionDatabase.getReadableDatabase();
        }

        // Only the id is substituted, so this query needs a single placeholder.
        Cursor cursor = database.rawQuery(String.format(query, id), null);
        if(cursor != null) {
            try {
                if(cursor.moveToFirst()) {
                    do {
                        int quesId = cursor.getInt(0);
                        int quesLevel = cursor.getInt(1);

                        String dataFromDb = cursor.getString(2);

                        String[] parts = checker.parseParts(dataFromDb);
                        String qw = parts[0];
                        String aw1 = parts[1];
                        String aw2 = parts[2];
                        String aw3 = parts[3];
                        String aw4 = parts[4];

                        List<Answer> answers = new LinkedList<Answer>();
                        answers.add(new Answer(1, aw1, true));
                        answers.add(new Answer(2, aw2, false));
                        // Unlike queryQuestions, this method adds all four answers even when their
                        // text is "null".
                        answers.add(new Answer(3, aw3, false));
                        answers.add(new Answer(4, aw4, false));

                        Question sdq = new Question(quesId, quesLevel, 0, 0, qw, answers);
                        out.add(sdq);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return out;

    }
}
