/*
 * High-score entry of id, name and score, ordered by ascending score through compareTo.
 */
package com.prirovex.milyoncu.model;

/**
 * ScoreEntry descirbes the entry for the Highscore component.
 */
public class ScoreEntry implements Comparable{

	/**
	 * Casts its argument, so comparing with anything but a ScoreEntry throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return this.compareScore((ScoreEntry) o);
	}

	private String id;
	private String name;
	private int score;

	public ScoreEntry(String id, String name, int score) {
		setId(id);
		setName(name);
		setScore(score);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Negative when this score is lower: 10 against 25 gives -15.
	 */
	public int compareScore(ScoreEntry arg0) {
		return this.score - arg0.score;
	}
}
