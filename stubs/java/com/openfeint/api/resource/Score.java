package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

// Stand-in for OpenFeint's score (see OpenFeint): submitted under the signed-in user
public class Score {

	public long score;
	public String displayText;
	public User user;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	/**
	 * Calls back at once on the caller's thread, not after a server reply.
	 */
	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		user = OpenFeint.getCurrentUser();
		if (user == null) {
			cb.onFailure("No user is signed in");
			return;
		}
		cb.onSuccess(leaderboard.add(this));
	}
}
