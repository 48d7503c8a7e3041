/*
 * Keeps player statistics and achievement flags, each wrapped in a StatValue, both on the device
 * and in a remote JSON form. save and load round-trip the whole object through Gson into
 * SharedPreferences under a key built from a version and a language, so each pair keeps its own
 * stats. Gson writes fields by reflection, so each StatValue's dirty flag is stored along with its
 * value. toJson and fromJson carry only the total and record scores, and fromJson merges by
 * keeping the higher value instead of overwriting.
 */
package com.prirovex.milyoncu.model;

import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameStatistics {

    public StatValue<Integer> recordScore = new StatValue<>(0);

    public StatValue<Long> totalScore = new StatValue<>(0L);

    public StatValue<Boolean> achStarter = new StatValue<>(false);
    public StatValue<Boolean> achNotLosing1000 = new StatValue<>(false);
    public StatValue<Boolean> achNotLosing32000 = new StatValue<>(false);
    public StatValue<Boolean> achNotLosing1000000 = new StatValue<>(false);
    public StatValue<Integer> achHardworkerSteps = new StatValue<>(0);

    public void save(SharedPreferences prefs, String ver, String lang) {
        Gson g = new Gson();
        prefs.edit().putString(buildPrefKey(ver, lang), g.toJson(this)).apply();
    }

    public static GameStatistics load(SharedPreferences prefs, String ver, String lang) {
        Gson g = new Gson();
        GameStatistics stats = new GameStatistics();
        try {
            // The default passed to getString is the JSON of a fresh instance, so a missing key
            // yields default stats; on malformed JSON the error goes to Crashlytics and the fresh
            // instance made above is returned.
            stats = g.fromJson(prefs.getString(buildPrefKey(ver, lang), g.toJson(new GameStatistics())), GameStatistics.class);
        } catch (JsonSyntaxException jse) {
            Crashlytics.logException(jse);
        }
        return stats;
    }

    /**
     * Example: version "12" and language "tr" give "millonaire_rate1-12-tr".
     */
    private static String buildPrefKey(String ver, String lang){
        return "millonaire_rate1-"+ver+"-"+lang;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("MEasyMode = " + totalScore.getValue() + " " + totalScore.isDirty()).append("\n");
        sb.append("achStarter = " + achStarter.getValue() + " " + achStarter.isDirty()).append("\n");
        sb.append("achNotLosing1000 = " + achNotLosing1000.getValue() + " " + achNotLosing1000.isDirty()).append("\n");
        sb.append("achNotLosing32000 = " + achNotLosing32000.getValue() + " " + achNotLosing32000.isDirty()).append("\n");
        sb.append("achNotLosing1000000 = " + achNotLosing1000000.getValue() + " " + achNotLosing1000000.isDirty()).append("\n");
        sb.append("achHardworkerSteps = " + achHardworkerSteps.getValue() + " " + achHardworkerSteps.isDirty()).append("\n");

        return sb.toString();
    }

    public String toJson() {
        JSONObject jObject = new JSONObject();
        try {
            // The total is written as a string, and fromJson reads it back with getString and
            // Long.valueOf, so both sides must change together.
            jObject.put("total_score", String.valueOf(totalScore.getValue()));
        } catch (JSONException e) {
            Log.d("MillionLog_GglGame", e.getMessage());
        }
        try {
            jObject.put("record_score", recordScore.getValue());
        } catch (JSONException e) {
            Log.d("MillionLog_GglGame", e.getMessage());
        }
        try {
            jObject.put("sample_test", "sample test");
        } catch (JSONException e) {
            Log.d("MillionLog_GglGame", e.getMessage());
        }
        return jObject.toString();
    }

    public void fromJson(String json) {
        JSONObject json_obj = null;
        try {
            json_obj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("MillionLog_GglGame", e.getMessage());
        }
        // Each field is read in its own try, so a missing or mistyped key skips only that field.
        if (json_obj != null) {
            try {
                // Passing false routes through setValueQuietly, so a merged higher value leaves
                // the dirty flag as it was; a local value that is already higher or equal is kept.
                totalScore.updateIfHigher(Long.valueOf(json_obj.getString("total_score")), false);
            } catch (JSONException e) {
                Log.e("MillionLog_GglGame", e.getMessage());
            }
            try {
                recordScore.updateIfHigher(json_obj.getInt("record_score"), false);
            } catch (JSONException e) {
                Log.e("MillionLog_GglGame", e.getMessage());
            }
            try {
                Log.i("MillionLog_GglGame", "This is for test value is = " + json_obj.getString("sample_test"));
            } catch (JSONException e) {
                Log.e("MillionLog_GglGame", e.getMessage());
            }
        }
    }
}
