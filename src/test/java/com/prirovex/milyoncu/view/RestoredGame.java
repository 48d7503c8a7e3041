package com.prirovex.milyoncu.view;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.facebook.GraphStandIn;
import com.prirovex.millionaire.tr.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into a game in tests: MainActivity from its own start, then a GameFragment given the
 * saved state GameFragment itself writes, shown through replaceFragment as Play does.
 */
class RestoredGame {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameFragment game;

    /**
     * questions: the raw text of each of the 15 questions, then its answers (first right, as
     * QuestionQuery builds them; null leaves an answer out).
     */
    RestoredGame(Bundle state) {
        GraphStandIn.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(2100);
        game = new GameFragment();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        game.setInitialSavedState(Fragment.SavedState.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        activity.replaceFragment(R.id.container, game, "frag_game", R.anim.a3_slide_up_fade, R.anim.a2_fade_out, R.anim.a2_fade_in, 0);
        idle(100);
    }

    static Bundle state(int level, long millisLeft, String[][] questions) {
        Bundle state = new Bundle();
        state.putInt("currentLevel", level);
        state.putBoolean("firstTime", false);
        state.putInt("helpNumberPhone", 1);
        state.putInt("helpNumberFifty", 1);
        state.putInt("helpNumberAudiance", 1);
        state.putInt("gameSpeedXCount", 1);
        state.putInt("gameHelpNumberForAllCount", 1);
        state.putLong("getMillisUntilFinished", millisLeft);
        state.putString("qJson", loaderJson(questions));
        return state;
    }

    /**
     * The same question, "Soru N" with answers "Doğru N" (right) and three wrong ones, at every level.
     */
    static String[][] plainQuestions() {
        String[][] questions = new String[15][];
        for (int i = 0; i < 15; i++)
            questions[i] = new String[]{"Soru " + (i + 1), "Doğru " + (i + 1), "Yanlış A", "Yanlış B", "Yanlış C"};
        return questions;
    }

    static String loaderJson(String[][] questions) {
        try {
            JSONArray list = new JSONArray();
            for (int i = 0; i < questions.length; i++) {
                JSONArray answers = new JSONArray();
                for (int a = 1; a < questions[i].length; a++) {
                    if (questions[i][a] != null)
                        answers.put(new JSONObject().put("id", a).put("text", questions[i][a]).put("correct", a == 1));
                }
                list.put(new JSONObject().put("rawText", questions[i][0]).put("level", 100 + i).put("points", i + 1).put("answers", answers));
            }
            return new JSONObject().put("questions", list).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
