package com.prirovex.milyoncu.model;

/**
 * Answer is the holder of answer to a q
 */
public class Answer {

    private int id;

    private String text;

    private boolean correct;

    /**
     * Values are fixed at construction. correct tells whether this is the right answer.
     */
    public Answer(int id, String text, boolean correct) {
        this.id=id;
        this.text=text;
        this.correct=correct;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isCorrect() {
        return correct;
    }
}
