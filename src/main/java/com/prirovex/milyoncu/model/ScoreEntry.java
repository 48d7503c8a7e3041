package com.prirovex.milyoncu.model;

/**
 * ScoreEntry descirbes the entry for the Highscore component.
 */
public class ScoreEntry implements Comparable{

	@Override
	public int compareTo(Object o) {
		// The argument must be a ScoreEntry, or the cast throws ClassCastException.
		return this.compareScore((ScoreEntry) o);
	}

	private String name;
	private String date;
	private int score;

	public ScoreEntry(String name, String date, int score) {
		setName(name);
		setDate(date);
		setScore(score);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Compares by score only. Negative when this score is lower, so a sort puts the lowest score
	 * first.
	 */
	public int compareScore(ScoreEntry arg0) {
		return this.score - arg0.score;
	}
}
