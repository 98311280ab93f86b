/*
 * Tests the Assets and SoundManager calls that native code makes, checking their effects through
 * the engine log, the app's files directory and Robolectric's SoundPool and MediaPlayer shadows.
 * Each test starts from the launcher activity, so Hop_Main and its helpers exist and their
 * instanceOf fields are set.
 */
package selberel.android.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInGL10;

// What native code loads, saves and plays
public class AssetsTest extends Host {

	@Before
	public void start() {
		// Launching the launcher creates Hop_Main as its child, which builds Assets and
		// SoundManager.
		launch(selberel.android.Top2.Top2_Main.class);
	}

	@Test
	public void textureReachesTheEngineOnlyWhileGlIsExposed() throws Exception {
		Assets.tempGL10Ref = StandInGL10.create();
		Assets.LoadTexture("Ship", true);
		Assets.LoadTexture("Missing", false);
		Assets.tempGL10Ref = null;
		Assets.LoadTexture("Ship", false);
		// Only the mipmapped Ship load reaches the engine. The missing texture adds nothing, and
		// so does the load made while tempGL10Ref is null. The log's first line is left out of the
		// comparison.
		assertEquals(List.of("nativeAddTexture 1 Ship 8 8"), engine().subList(1, engine().size()));
	}

	@Test
	public void soundLoadsIntoThePool() throws Exception {
		Assets.LoadSound("Shot");
		assertTrue(engine().get(engine().size() - 1).startsWith("SoundloadCallback "));
	}

	@Test
	public void soundBankHoldsEverySound() {
		Assets assets = Assets.instanceOf;
		// Different files get different IDs, and lookup by ID and lookup by name return the same
		// sound.
		assertNotEquals(assets.getSoundID("Engine.wav"), assets.getSoundID("Shot.wav"));
		assertEquals(assets.getSound(assets.getSoundID("Shot.wav")), assets.getSoundByName("Shot.wav"));
	}

	@Test
	public void openFileHandsItsBytesToTheEngine() throws Exception {
		Assets.OpenFile("textures/Ship.png");
		assertTrue(engine().contains("FileloadCallback 1048576 78"));
	}

	@Test
	public void savesLandAndOpenAgain() throws Exception {
		Assets.SaveFile("first.sav", "one".getBytes(), 3);
		Assets.SaveFile("second.sav", "two!".getBytes(), 4);
		// The files are read only after idle() has run the main looper's queued tasks.
		idle();
		File files = app.getFilesDir();
		assertEquals("one", Files.readString(new File(files, "first.sav").toPath()));
		assertEquals("two!", Files.readString(new File(files, "second.sav").toPath()));
		Assets.OpenSaveFile("second.sav");
		// The last number matches the 4 bytes written to second.sav.
		assertTrue(engine().contains("FileloadCallback 1048576 4"));
		Assets.OpenSaveFile("none.sav");
		// A missing save file adds no callback; only the one for second.sav is logged.
		assertEquals(1, engine().stream().filter(l -> l.startsWith("FileloadCallback")).count());
	}

	@Test
	public void soundsMusicAndEngineSoundPlay() {
		SoundPool sounds = SoundManager.instanceOf.sounds;
		int id = sounds.load("/Shot.wav", 1);
		SoundManager.PlaySound(id);
		SoundManager.PlayMusic(R.raw.music);
		idle();
		// The shadow records the path given to load, so playing the loaded ID shows up as that
		// path.
		assertTrue(shadowOf(sounds).wasPathPlayed("/Shot.wav"));
		assertTrue(SoundManager.instanceOf.mp.isPlaying());
		SoundManager.StopMusic();
		// The engine sound loops; after a stop it resumes rather than starting again
		SoundManager.PlayEngineSound();
		SoundManager.StopEngineSound();
		SoundManager.PlayEngineSound();
		idle();
		// StopMusic left the music player stopped, and the engine sound plays through a separate
		// pool.
		assertFalse(SoundManager.instanceOf.mp.isPlaying());
		// playedSounds is a private field of the shadow, read by reflection. A single entry with
		// loop -1 means the second PlayEngineSound made no new playback.
		List<?> played = ReflectionHelpers.getField(shadowOf(SoundManager.instanceOf.engineSounds), "playedSounds");
		assertEquals(1, played.size());
		assertEquals(-1, ((org.robolectric.shadows.ShadowSoundPool.Playback) played.get(0)).loop);
	}
}
