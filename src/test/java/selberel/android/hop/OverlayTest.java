/*
 * Calls GameHelper's overlay entries the way the engine would, then checks the Top2 activity's
 * views through Hop_Main.instanceOf. Links must start view intents for their page strings. A menu
 * change must hide the ticker, popup, tip, skills and XP views, and each text call must show its
 * own numbers. Every check comes only after idle() or a main-looper task has run, since the calls
 * take effect on the main looper.
 */
package selberel.android.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

// Links, menus and the dynamic texts
public class OverlayTest extends Host {

	@Before
	public void start() {
		launch(selberel.android.Top2.Top2_Main.class);
	}

	/**
	 * Both visibility and exact text must match. A view that is not a TextView fails the cast with
	 * a ClassCastException before any assert runs.
	 */
	private static void shows(int id, String text) {
		TextView view = (TextView) Hop_Main.instanceOf.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(text, view.getText().toString());
	}

	/**
	 * Only GONE passes, so a view left INVISIBLE still fails.
	 */
	private static void hidden(int... ids) {
		for (int id : ids) {
			assertEquals(View.GONE, Hop_Main.instanceOf.findViewById(id).getVisibility());
		}
	}

	@Test
	public void linksOpenTheirPages() {
		GameHelper.FacebookLinkClicked();
		GameHelper.TutorialLinkClicked();
		GameHelper.TutorialLink2Clicked();
		idle();
		for (int page : new int[] { R.string.tutorial2_page, R.string.tutorial_page, R.string.facebook_page }) {
			// The last started comes first
			Intent opened = shadowOf(app).getNextStartedActivity();
			// Each intent's data must equal its page's string resource, so a link that opens the
			// wrong page fails even when the action is right.
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(app.getString(page), opened.getDataString());
		}
	}

	@Test
	public void menuChangeHidesWhatTheMenuLeft() {
		GameHelper.ShowLevelTicker(2, 0);
		GameHelper.ShowLevelPopup(1, 2);
		GameHelper.ShowTipText(3);
		GameHelper.ShowNewSkillsMsg();
		GameHelper.ShowXPToLevelMsg();
		// MenuChange comes after every show call. The test therefore checks that it records 7 as
		// currentMenu and also hides all five views shown before it.
		GameHelper.MenuChange(7);
		idle();
		assertEquals(7, Hop_Main.instanceOf.currentMenu);
		hidden(R.id.ticker, R.id.popup, R.id.tip, R.id.skills, R.id.xp);
	}

	@Test
	public void tickerEndsAtOnceOrAfterItsAnimation() throws Exception {
		// The second argument picks how the ticker ends. With 0, TickerUpdateFinished is heard as
		// soon as it shows; with 1, it is heard only after the animation, as the asserts below
		// require.
		GameHelper.ShowLevelTicker(4, 0);
		idle();
		shows(R.id.ticker, "Level 4");
		assertTrue(engine().contains("TickerUpdateFinished"));
		host();
		GameHelper.ShowLevelTicker(5, 1);
		// A single main-looper task shows "Level 5" without playing the animation's later frames,
		// so TickerUpdateFinished must not be heard yet.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shows(R.id.ticker, "Level 5");
		assertFalse(engine().contains("TickerUpdateFinished"));
		// Idling plays the animation's frames to its end
		idle();
		assertTrue(engine().contains("TickerUpdateFinished"));
	}

	@Test
	public void eachTextShowsItsArgumentsAndHides() {
		GameHelper.UpdateTickerText(30);
		// Options take 0 or 1: for the Y axis 1 is inverted, for control 0 is tilt, for hand 1 is
		// left. The second pass below flips each one to check the other text.
		GameHelper.UpdateYInvertedOption(1);
		GameHelper.UpdateControlOption(0);
		GameHelper.UpdateHandedOption(1);
		GameHelper.SetHangarUpgrades(2, 5);
		GameHelper.ShowLevelPopup(6, 7);
		GameHelper.ShowTipText(8);
		GameHelper.ShowNewSkillsMsg();
		GameHelper.ShowXPToLevelMsg();
		idle();
		shows(R.id.ticker, "30");
		shows(R.id.option_y, "Y axis: inverted");
		shows(R.id.option_control, "Control: tilt");
		shows(R.id.option_hand, "Left handed");
		shows(R.id.upgrade, "Upgrade 2 of aircraft 5");
		shows(R.id.popup, "Level 6: 7");
		shows(R.id.tip, "Tip 8");
		shows(R.id.skills, "New skills!");
		shows(R.id.xp, "XP to the next level");
		// The generic ticker replaces the bare "30" from UpdateTickerText with "Message 9".
		GameHelper.ShowGenericTicker(9);
		GameHelper.UpdateYInvertedOption(0);
		GameHelper.UpdateControlOption(1);
		GameHelper.UpdateHandedOption(0);
		GameHelper.HideLevelPopup();
		GameHelper.HideTipText();
		GameHelper.HideNewSkillsMsg();
		GameHelper.HideXPToLevelMsg();
		idle();
		shows(R.id.ticker, "Message 9");
		shows(R.id.option_y, "Y axis: normal");
		shows(R.id.option_control, "Control: touch");
		shows(R.id.option_hand, "Right handed");
		hidden(R.id.popup, R.id.tip, R.id.skills, R.id.xp);
		// infos[code - 6] pairs each call with its text. Code 9 is SetLevelEndState(4, 5), which
		// must show "Level 5: state 4", with its two arguments in the reverse order.
		String[] infos = { "Level 1", "Continue the campaign at level 2", "Are you sure? (3)", "Level 5: state 4", "Aircraft 6" };
		for (int code = 6; code <= 10; code++) {
			switch (code) {
			case 6: GameHelper.UpdateLevelViewInfo(1); break;
			case 7: GameHelper.ShowCampaignContinue(2); break;
			case 8: GameHelper.SetConfirmationMsg(3); break;
			case 9: GameHelper.SetLevelEndState(4, 5); break;
			default: GameHelper.SetHangarAircraft(6);
			}
			idle();
			// All five calls write the one info view, so each text is checked after its own idle,
			// before the next call overwrites it.
			shows(R.id.info, infos[code - 6]);
		}
	}
}
