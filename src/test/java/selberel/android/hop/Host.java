/*
 * Base of the Robolectric tests. Before each test, it clears the engine log and registers a market
 * service that records each request. launch builds an activity and runs the main looper, and
 * frames plays the GL thread's part on the test thread. engine and screen read back what native
 * code heard and what the views show, and end destroys any game still alive.
 */
package selberel.android.hop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.openfeint.api.OpenFeint;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import standin.StandInGL10;

/**
 * Does the device's part for the start and the tests: registers the market's billing service for
 * the bind, lets MediaPlayer prepare raw resources, launches a launcher and plays the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	/**
	 * Read once when the class loads. HOP_ENGINE_LOG must be set, since Paths.get rejects null.
	 */
	static final Path ENGINE_LOG = Paths.get(System.getenv("HOP_ENGINE_LOG"));

	final Application app = RuntimeEnvironment.getApplication();
	// The billing requests that reached the market
	final List<String> requests = new ArrayList<String>();
	MarketBillingService market;
	/**
	 * The activity the test launched last; end destroys it.
	 */
	ActivityController<? extends Activity> game;

	@Before
	public void host() throws IOException {
		// Deleted before each test, so engine() returns only this test's lines; BillingTest calls
		// host() mid-test to start the log afresh.
		Files.deleteIfExists(ENGINE_LOG);
		OpenFeint.signIn(null);
		// Records each request's BILLING_REQUEST name before the market handles it.
		market = new MarketBillingService(app) {
			@Override
			public Bundle sendBillingRequest(Bundle request) {
				requests.add(request.getString(Consts.BILLING_REQUEST));
				return super.sendBillingRequest(request);
			}
		};
		// Robolectric hands this service to onServiceConnected for a bind to the market package,
		// so BillingService connects to this test double.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), market);
		// Every data source gets an empty MediaInfo, so MediaPlayer can prepare the raw resources.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	// The engine's state outlives an activity: a test ends its game
	@After
	public void end() {
		if (game != null && !game.get().isDestroyed()) {
			game.destroy();
		}
	}

	void launch(Class<? extends Activity> top) {
		// setup creates, starts and resumes the activity and makes it visible; idle then runs the
		// messages those steps posted.
		game = Robolectric.buildActivity(top).setup();
		idle();
	}

	static void idle() {
		// Runs every task queued on the main looper, so handler messages posted by the game take
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Plays the GL thread's part: a new surface and some frames
	static GL10 frames(int count) {
		GL10 gl = StandInGL10.create();
		HopRenderer renderer = Hop_Main.instanceOf.mSurface.mRenderer;
		renderer.onSurfaceCreated(gl, null);
		// An 800 by 480 surface. Every renderer call here runs on the test thread, not on a GL
		// thread.
		renderer.onSurfaceChanged(gl, 800, 480);
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(gl);
		}
		idle();
		return gl;
	}

	// What the engine heard, one call a line
	static List<String> engine() throws IOException {
		// An empty list when nothing has written the log since host() deleted it.
		return Files.exists(ENGINE_LOG) ? Files.readAllLines(ENGINE_LOG) : new ArrayList<String>();
	}

	// The views that show, with their texts
	static String screen() {
		StringBuilder shown = new StringBuilder();
		describe(Hop_Main.instanceOf.findViewById(R.id.game_frame), shown);
		return shown.toString();
	}

	private static void describe(View view, StringBuilder shown) {
		// An invisible view hides its whole subtree, and groups add only their children, depth
		// first.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
			return;
		}
		// Example: a visible TextView with id ticker and text Level 2 adds ticker "Level 2"; a
		// view without an id adds its class name instead.
		shown.append(view.getId() == View.NO_ID ? view.getClass().getSimpleName()
				: view.getResources().getResourceEntryName(view.getId()));
		shown.append(view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"; " : "; ");
	}
}
