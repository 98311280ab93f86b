/*
 * Checks the render loop through the engine log. The engine must be initialised once, and each
 * drawn frame must wait for a GameUpdate and report its timing through nativeSetFrameNanos. The
 * splash must be gone, and a new surface must reload graphics rather than initialise again. The
 * second test stops the game thread and drives HopRenderer.GameUpdateDone and onDrawFrame by hand.
 */
package selberel.android.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

// Surface, game thread and frames
public class RenderLoopTest extends Host {

	@Test
	public void framesWaitForTheirUpdateAndReportTimings() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		frames(2);
		List<String> heard = engine();
		// subList(1, 4) skips the log's first line and expects the three init calls right after
		// it, in this order.
		assertEquals(List.of("nativeInitMemory", "nativeInitGraphics", "InitGame"), heard.subList(1, 4));
		assertEquals(2, Collections.frequency(heard, "nativeRender"));
		assertEquals(2, heard.stream().filter(line -> line.startsWith("nativeSetFrameNanos ")).count());
		// Each frame renders after an update of its own
		int first = heard.indexOf("nativeRender");
		assertTrue(heard.subList(0, first).stream().anyMatch(line -> line.startsWith("GameUpdate ")));
		// Between the first and last nativeRender there must be a GameUpdate too, so the second
		// frame cannot reuse the first frame's update.
		assertTrue(heard.subList(first, heard.lastIndexOf("nativeRender")).stream().anyMatch(line -> line.startsWith("GameUpdate ")));
		assertEquals(View.GONE, Hop_Main.instanceOf.findViewById(R.id.splash).getVisibility());
		// A re-created surface reloads the graphic assets and doesn't initialise again
		frames(1);
		assertTrue(engine().contains("nativeReloadGraphicAssets"));
		assertEquals(1, Collections.frequency(engine(), "InitGame"));
	}

	@Test
	public void gameUpdateDoneReleasesTheFrameWithItsTime() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		GL10 gl = frames(0);
		HopRenderer renderer = Hop_Main.instanceOf.mSurface.mRenderer;
		// The game thread is stopped first, so only the test's own GameUpdateDone calls release
		// the frames below. Clearing bGameUpdateDone drops any release left over from that thread.
		renderer.mThread.interrupt();
		renderer.mThread.join();
		HopRenderer.bGameUpdateDone.set(false);
		// GameUpdateDone(4321) must release the frame and pass 4321 on as the first value of
		// nativeSetFrameNanos; the argument-less form below passes 0.
		HopRenderer.GameUpdateDone(4321);
		renderer.onDrawFrame(gl);
		assertTrue(engine().get(engine().size() - 1).startsWith("nativeSetFrameNanos 4321 "));
		HopRenderer.GameUpdateDone();
		renderer.onDrawFrame(gl);
		assertTrue(engine().get(engine().size() - 1).startsWith("nativeSetFrameNanos 0 "));
	}
}
