package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for OpenFeint's leaderboard (see OpenFeint): each board's scores, best first
public class Leaderboard {

	private static final Map<String, List<Score>> sBoards = new HashMap<String, List<Score>>();

	public String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}

	public abstract static class GetScoresCB {
		public abstract void onSuccess(List<Score> scores);

		public void onFailure(String exceptionMessage) {
		}
	}

	/**
	 * Calls back at once on the caller's thread with every score kept in this process, where
	 * OpenFeint answers later from its server.
	 */
	public void getScores(GetScoresCB cb) {
		cb.onSuccess(new ArrayList<Score>(scores()));
	}

	// Puts the score in its place; true when it is the board's new best
	synchronized boolean add(Score score) {
		List<Score> scores = scores();
		int place = 0;
		while (place < scores.size() && scores.get(place).score >= score.score) {
			place++;
		}
		scores.add(place, score);
		return place == 0;
	}

	private List<Score> scores() {
		synchronized (sBoards) {
			if (!sBoards.containsKey(resourceID)) {
				sBoards.put(resourceID, new ArrayList<Score>());
			}
			return sBoards.get(resourceID);
		}
	}
}
