package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.HashSet;
import java.util.Set;

// Stand-in for OpenFeint's achievement (see OpenFeint): unlocked once for each user
public class Achievement {

	private static final Set<String> sUnlocked = new HashSet<String>();

	public String resourceID;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	/**
	 * Calls back at once on the caller's thread, not later after a server reply as OpenFeint does.
	 */
	public void unlock(UnlockCB cb) {
		User user = OpenFeint.getCurrentUser();
		if (user == null) {
			cb.onFailure("No user is signed in");
			return;
		}
		synchronized (sUnlocked) {
			cb.onSuccess(sUnlocked.add(user.name + "/" + resourceID));
		}
	}
}
