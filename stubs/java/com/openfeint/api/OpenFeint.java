package com.openfeint.api;

import com.openfeint.api.resource.User;

/**
 * Stand-in for OpenFeint's sign-in and leaderboard service, which no registry serves: it keeps its
 * users, boards and achievements in memory. Nobody is signed in until a test calls signIn.
 */
public class OpenFeint {

	private static User sCurrentUser;

	public static boolean isUserLoggedIn() {
		return sCurrentUser != null;
	}

	public static User getCurrentUser() {
		return sCurrentUser;
	}

	// A test's call: signs in a user of this name, or signs out with null
	public static void signIn(String name) {
		sCurrentUser = name == null ? null : new User(name);
	}
}
