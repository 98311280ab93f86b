package selberel.android.hop;

import android.app.Activity;

import org.junit.Test;

/**
 * The start (README): launches both programs as a device would and prints what each screen shows.
 * The engine stand-in's lines show what native code received. Left out of the test run.
 */
public class Launch extends Host {

	@Test
	public void start() {
		for (Class<? extends Activity> top : java.util.List.of(selberel.android.Top2.Top2_Main.class,
				selberel.android.Top2Lite.Top2_Main.class)) {
			System.out.println("== " + top.getName());
			launch(top);
			System.out.println("started: " + screen());
			frames(3);
			System.out.println("after 3 frames: " + screen());
			game.pause();
			idle();
			game.resume();
			idle();
			System.out.println("paused and resumed: " + screen());
			game.get().onBackPressed();
			System.out.println("back pressed, game closing: " + Hop_Main.instanceOf.isFinishing());
			game.destroy();
			System.out.println("destroyed");
		}
	}
}
