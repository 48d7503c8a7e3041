/*
 * Holds one quiz question: its level, points, duration, group, raw text and answer list. The
 * displayed text and an optional image URL are both derived lazily from the raw text on the first
 * call to getText or getImageUrl. shuffleAnswers reorders the shared answer list in place.
 */
package com.prirovex.milyoncu.model;

import java.util.List;
import java.util.Random;

/**
 * Question is the repository of a question which has some correct and some incorrect answers.
 */
public class Question {

    private String text;

    private String imageUrl;

    private int level;

    private int points;

    private int duration;

    private int group;

    private String rawText;

    private List<Answer> answers;

    public Question(int level, int points, int duration, int group, String text, List<Answer> answers) {
        this.level  =   level;
        this.points =   points;
        this.duration =   duration;
        this.group  =   group;
        rawText = text;
        this.answers    =   answers;
    }

    /**
     * shuffleAnswers performs the Fisher-Yates algorithm to 
     * shuffle the answers in place.
     */
    public void shuffleAnswers(){
    	 // Works on the list given to the constructor, so that list must support set, and anyone
    	 // holding it sees the new order; each step swaps position i with a random index in 0..i.
    	 List<Answer> list = getAnswers();
         Random rnd = new Random();
         for (int i = list.size() - 1; i > 0; i--)
         {
              int index = rnd.nextInt(i + 1);
              Answer a = list.get(index);
              list.set(index, list.get(i));
              list.set(i, a);
         }
    }

    public int getLevel() {
        return level;
    }

    public String getRawText() {
        return rawText;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public  int getPoints() {
        return  points;
    }

    public String getText(){
        parseText();
        return text;
    }

    public String getImageUrl(){
        parseText();
        return imageUrl;
    }

    private boolean parsed = false;

    /**
     * Splits at the first "#img:#": "Who is this?#img:#face.png" gives text "Who is this?" and
     * imageUrl "face.png"; a raw text that starts with the marker leaves the text blank, so it
     * becomes null. The parsed flag makes this run only once.
     */
    private void parseText(){
        if(!parsed) {
            parsed = true;
            if (!rawText.contains("#img:#")) {
                text = rawText;
            } else {
                text = rawText.substring(0, rawText.indexOf("#img:#"));
                imageUrl = rawText.substring(rawText.indexOf("#img:#") + "#img:#".length());
            }
            if (text != null && text.trim().isEmpty()) {
                text = null;
            }
            if (imageUrl != null && imageUrl.trim().isEmpty()) {
                imageUrl = null;
            }
        }
    }
}
