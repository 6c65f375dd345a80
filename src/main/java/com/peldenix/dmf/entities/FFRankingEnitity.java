/*
 * Holds one ranking row: rank, username and score. username starts as an empty string, while rank
 * and score start at 0.
 */
package com.peldenix.dmf.entities;

/**
 * One row of the Fantasy Five ranking.
 */
public class FFRankingEnitity {

	private int rank;
	private String username = "";
	private int score;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
