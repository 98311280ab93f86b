/*
 * Checks both launchers and the Hop_Main they host. The full Top2 embeds Hop_Main as the "HOP"
 * child of an ActivityGroup and never shows or loads ads, while Lite shows the banner and loads
 * one ad at launch. The other tests follow the game through pause, resume, back, exit, destroy and
 * a low-battery broadcast. They read what the engine heard and the state of the music player,
 * purchase database and render thread.
 */
package selberel.android.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.AdBanner;

// The launchers, the activity's life and the ads
public class ProgramsTest extends Host {

	/**
	 * Looked up on each call from the current Hop_Main, so it follows whichever launch ran last.
	 */
	private static AdBanner banner() {
		return (AdBanner) Hop_Main.instanceOf.findViewById(R.id.banner);
	}

	@Test
	public void fullGameHostsHopWithoutAds() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		// assertSame ties the static Hop_Main.instanceOf to the group's "HOP" child, so the
		// statics the other asserts read belong to the hosted activity.
		assertSame(Hop_Main.instanceOf, ((ActivityGroup) game.get()).getLocalActivityManager().getActivity("HOP"));
		assertTrue(engine().contains("AddMusic music " + R.raw.music));
		AdHelper.ShowAds();
		AdHelper.LoadAds();
		idle();
		assertEquals(View.GONE, banner().getVisibility());
		// Zero loads even after ShowAds and LoadAds: in the full game both calls leave the banner
		// untouched.
		assertEquals(0, banner().getAdsLoaded());
	}

	@Test
	public void liteGameShowsHidesAndLoadsAds() {
		launch(selberel.android.Top2Lite.Top2_Main.class);
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(1, banner().getAdsLoaded());
		AdHelper.HideAds();
		idle();
		assertEquals(View.GONE, banner().getVisibility());
		AdHelper.ShowAds();
		AdHelper.LoadAds();
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		// Launch loaded one ad and LoadAds a second. A count of 2 rather than 3 shows that ShowAds
		// only makes the banner visible and loads nothing itself.
		assertEquals(2, banner().getAdsLoaded());
	}

	@Test
	public void pauseAndResumeReachTheGameAndTheMusic() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		frames(1);
		SoundManager.PlayMusic(R.raw.music);
		idle();
		game.pause();
		idle();
		// Pause must reach three places: nativePause 1 in the log, the game's paused flag, and the
		// MediaPlayer, which must stop. Resume must undo the last two.
		assertTrue(engine().contains("nativePause 1"));
		assertTrue(Hop_Main.instanceOf.mGame.paused);
		assertFalse(SoundManager.instanceOf.mp.isPlaying());
		game.resume();
		idle();
		assertFalse(Hop_Main.instanceOf.mGame.paused);
		assertTrue(SoundManager.instanceOf.mp.isPlaying());
	}

	@Test
	public void backClosesTheGameWhenTheEngineDeclines() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		game.get().onBackPressed();
		assertTrue(engine().contains("nativeBack"));
		assertTrue(Hop_Main.instanceOf.isFinishing());
	}

	@Test
	public void exitFinishesTheGameOnTheNextFrame() {
		launch(selberel.android.Top2.Top2_Main.class);
		GameHelper.DoExitApp();
		idle();
		// DoExitApp only raises the static shutdown flag. The activity finishes on the next drawn
		// frame, and that frame also clears the flag again.
		assertTrue(Hop_Main.shutdown);
		assertFalse(Hop_Main.instanceOf.isFinishing());
		frames(1);
		assertFalse(Hop_Main.shutdown);
		assertTrue(Hop_Main.instanceOf.isFinishing());
	}

	@Test
	public void destroyEndsGameSoundsBillingAndThread() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		frames(1);
		SoundManager.PlayMusic(R.raw.music);
		idle();
		// Taken before destroy so the test still holds the thread and the database afterwards.
		Thread thread = Hop_Main.instanceOf.mSurface.mRenderer.mThread;
		PurchaseDatabase db = ReflectionHelpers.getField(BillingManager.instanceOf, "mPurchaseDatabase");
		game.destroy();
		assertTrue(engine().contains("nativeDestroyGame"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(SoundManager.instanceOf.mp).getState());
		assertFalse(((android.database.sqlite.SQLiteDatabase) ReflectionHelpers.getField(db, "mDb")).isOpen());
		// get(0) throws when no connection was unbound, so this line fails unless destroy unbound
		// the billing service.
		assertNotNull(shadowOf(app).getUnboundServiceConnections().get(0));
		// join waits at most a second, so a thread that never ends fails the test instead of
		// hanging it.
		thread.join(1000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void lowBatteryAlertsTheEngine() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		idle();
		assertTrue(engine().contains("nativeBatteryAlert"));
	}
}
