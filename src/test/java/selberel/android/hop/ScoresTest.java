/*
 * Calls GameHelper's score and achievement entries as the engine would, then checks the effects
 * through the OpenFeint classes and the engine log. Nothing counts before a user signs in. The
 * test's own unlock, and GetLeaderName, show whether an earlier call took effect.
 */
package selberel.android.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

// Scores and achievements, through GameHelper as the engine calls it
public class ScoresTest extends Host {

	@Before
	public void start() {
		launch(selberel.android.Top2.Top2_Main.class);
	}

	// Whether each of the test's own unlocks was new
	private static List<Boolean> unlock() {
		final List<Boolean> answers = new ArrayList<Boolean>();
		// The answers list is filled before unlock returns, since the callback runs at once. A
		// true answer means this ID was still locked for the signed-in user.
		new Achievement("1590762").unlock(new Achievement.UnlockCB() {
			public void onSuccess(boolean newUnlock) {
				answers.add(newUnlock);
			}

			public void onFailure(String exceptionMessage) {
			}
		});
		return answers;
	}

	@Test
	public void achievementUnlocksOnlyWhenSignedIn() {
		GameHelper.NewCampaignAchievement();
		OpenFeint.signIn("ann");
		// ann's unlock is new, so the call made while nobody was signed in unlocked nothing.
		assertEquals(List.of(true), unlock());
		OpenFeint.signIn("bob");
		GameHelper.NewCampaignAchievement();
		// bob's unlock is not new, because NewCampaignAchievement already unlocked the same ID for
		// bob.
		assertEquals(List.of(false), unlock());
	}

	@Test
	public void scoreGoesToItsLevelsBoardWhenSignedIn() throws Exception {
		GameHelper.AddNewScore(900, 0);
		OpenFeint.signIn("cid");
		GameHelper.AddNewScore(500, 30);
		GameHelper.AddNewScore(300, 0);
		GameHelper.GetLeaderName(0);
		// The best on board 0 is 500: the 900 was sent while signed out and is lost, and the 300
		// ranks below 500.
		assertTrue(engine().contains("SendLeaderName cid 0 500"));
	}

	@Test
	public void leaderNameIsEmptyOrTheBest() throws Exception {
		GameHelper.GetLeaderName(5);
		OpenFeint.signIn("dan");
		GameHelper.GetLeaderName(23);
		GameHelper.AddNewScore(700, 23);
		GameHelper.GetLeaderName(23);
		// Signed out, the name is blank. Signed in with an empty board, it is "empty" with 0, and
		// after a 700 it is the user with 700. subList(1, 4) skips the log's first line.
		assertEquals(List.of("SendLeaderName  5 0", "SendLeaderName empty 23 0", "SendLeaderName dan 23 700"),
				engine().subList(1, 4));
	}
}
