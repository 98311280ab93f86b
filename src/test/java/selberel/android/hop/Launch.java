/*
 * Each launcher gets its own fresh launch and then the same sequence of steps. Step clears
 * ENGINE_LOG after printing, so each report covers only the calls made since the previous step.
 * Nothing is asserted, so a wrong result shows only in the printout.
 */
package selberel.android.hop;

import android.app.Activity;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The start (README): launches both programs as a device would and prints, step by step, what the
 * screen shows and what the engine stand-in heard. Left out of the test run.
 */
public class Launch extends Host {

	private static void step(String done) throws IOException {
		System.out.println(done + "\n  screen: " + screen() + "\n  engine heard: " + engine());
		Files.deleteIfExists(ENGINE_LOG);
	}

	@Test
	public void start() throws IOException {
		for (Class<? extends Activity> top : java.util.List.of(selberel.android.Top2.Top2_Main.class,
				selberel.android.Top2Lite.Top2_Main.class)) {
			launch(top);
			step("== " + top.getName() + " started");
			frames(3);
			step("3 frames drawn");
			game.pause();
			idle();
			step("paused");
			game.resume();
			idle();
			step("resumed");
			// The back press is sent to the launcher, and the Hop_Main it hosts is asked
			// afterwards whether it is finishing, before destroy tears both down.
			game.get().onBackPressed();
			step("back pressed, the game closing: " + Hop_Main.instanceOf.isFinishing());
			game.destroy();
			step("destroyed");
		}
	}
}
