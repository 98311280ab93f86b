/*
 * Runs the game's update on its own thread, gated by the renderer. Each renderDone lets exactly
 * one Update run, and the measured nanoseconds go back to HopRenderer.
 */
package selberel.android.hop;

/**
 * Runs one game update for each rendered frame: waits for renderDone, updates the game and tells
 * HopRenderer how long the update took. Interrupting it, once the game is destroyed, ends it.
 */
class HopGameThread extends Thread
{
	private GameInterface mGameMan;
	/**
	 * Guarded by this object's monitor; renderDone sets it and run clears it.
	 */
	private boolean bRenderDone = false;
	
	void setGameInterface( GameInterface game )
	{
		mGameMan = game;
	}
	
	synchronized void renderDone()
	{
		bRenderDone = true;
		notify();
	}
	
	@Override
	public void run()
	{
		try
		{
			while ( true )
			{
				synchronized ( this )
				{
					// Loops on the flag to survive spurious wakeups. Two renderDone calls before
					// this wait still give a single update.
					while ( !bRenderDone )
					{
						// wait throws at once if the thread was interrupted during Update, so an
						// interrupt at any point ends the loop.
						wait();
					}
					bRenderDone = false;
				}
				long updateBeginTime = System.nanoTime();
				// mGameMan must be set before the first renderDone.
				mGameMan.Update();
				HopRenderer.GameUpdateDone( System.nanoTime() - updateBeginTime );
			}
		}
		catch ( InterruptedException e )
		{
			// The game is destroyed
		}
	}
}
