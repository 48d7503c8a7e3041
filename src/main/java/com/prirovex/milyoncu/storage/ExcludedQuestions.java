/*
 * Keeps, per question level, a comma-separated list of excluded question ids. The lists are cached
 * in a map and stored in private SharedPreferences under "excluded_qs" plus the level. load reads
 * one entry per distinct level in QuestionLevels. addExcluded and trimExcluded change a level's
 * list and save it with apply, while getExcluded only normalizes the list in memory.
 */
package com.prirovex.milyoncu.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ExcludedQuestions {

    private Map<Integer, String> excluded;
    private SharedPreferences prefs;

    private ExcludedQuestions() {
    }

    public static ExcludedQuestions load(Context context) {
        String excludesQuestionsPrefs = "ExcludedQs";
        SharedPreferences prefs = context.getSharedPreferences(excludesQuestionsPrefs, Context.MODE_PRIVATE);
        // A HashSet removes duplicate levels, since many question numbers can share one level
        // value.
        Collection<Integer> keys = new HashSet<Integer>(new QuestionLevels().values());
        ExcludedQuestions out = new ExcludedQuestions();
        out.excluded = new HashMap<Integer, String>();
        for (Integer key : keys)
            out.excluded.put(key, prefs.getString("excluded_qs" + key, null));
        out.setPreferences(prefs);
        return out;
    }

    private void save(int level) {
        prefs.edit().putString("excluded_qs" + level, excluded.get(level)).apply();
    }

    synchronized String getExcluded(int level) {
        String e = excluded.get(level);
        // Anything that is not digits joined by commas, such as null or "3,,4", becomes an empty
        // string in memory only; preferences keep the old text until the next save.
        if (e == null || e.trim().isEmpty() || !e.matches("^\\d+([,]\\d+)*")) {
            e = "";
            excluded.put(level, e);
        }
        return e;
    }

    synchronized void trimExcluded(int level) {
        String[] e = excluded.get(level).split(",");
        // Keeps the slice from the middle up to but not including the last id: "1,2,3,4,5" gives
        // indices 2 to 3, so "3,4". An empty list splits into one empty item and stays empty.
        e = Arrays.copyOfRange(e, e.length / 2, e.length - 1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < e.length; i++) {
            if (i > 0)
                builder.append(',');
            builder.append(e[i]);
        }
        excluded.put(level, builder.toString());
        save(level);
    }

    synchronized void addExcluded(int level, int id) {
        String e = excluded.get(level);
        if (e == null || e.trim().isEmpty()) {
            e = String.valueOf(id);
        } else if (("," + e).endsWith("," + id)) {
            return;
        } else {
            e += "," + id;
        }
        excluded.put(level, e);
        save(level);
    }

    @Override
    public String toString() {
        return excluded.toString();
    }

    private void setPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

}
