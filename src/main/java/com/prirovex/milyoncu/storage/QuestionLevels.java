package com.prirovex.milyoncu.storage;

import java.util.TreeMap;

/**
 * Maps question number 1..15 to the level its question is drawn from.
 */
public class QuestionLevels extends TreeMap<Integer, Integer> {

    public QuestionLevels() {
        for (int number = 1; number <= 15; number++) {
            put(number, number);
        }
    }
}
