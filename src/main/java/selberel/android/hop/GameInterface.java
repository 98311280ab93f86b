/*
 * Drives the native game with a frame clock. Initialize runs InitGame only once, and each later
 * Update passes the seconds since the previous Update to GameUpdate. PauseHandler turns a
 * message's arg1 into pause on or off.
 */
package selberel.android.hop;

import android.os.Handler;
import android.os.Message;

public class GameInterface {


	
	private double prevTime;
	boolean paused;
	private double frameTime;
	
	
	
	public Handler PauseHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			pause( (msg.arg1 != 0) );
		}
	};
	
	
	
	static double getTime()
	{
		// Seconds as a double from the monotonic nanoTime clock; only differences between readings
		// are meaningful.
		return System.nanoTime() / 1e9;
	}
	static long getTimeMs()
	{
		return System.nanoTime() / 1000000;
	}
	
	
	private synchronized void pause( boolean on )
	{
		// On resume, resetting prevTime keeps the paused span out of the next frameTime. Only
		// pausing, not resuming, is forwarded to native code.
		if( ( !on ) && paused )
		{
			prevTime = getTime();
		}
		
		paused = on;
		if( on )
		{
			nativePause( on );
		}
	}
	
	
	public synchronized boolean IsInitialized()
	{
		return initialized;
	}
	
	public synchronized void Update()
	{
		if ( initialized )
		{
			double currTime = getTime();
			frameTime = currTime - prevTime;
			prevTime = currTime;
			GameUpdate( frameTime );
		}
	}
	
	
	boolean started = false;
	private boolean initialized = false;
	
	public synchronized void Initialize()
	{
		if ( !initialized )
		{
			InitGame();
			initialized = true;
		}
	}
	
	public  synchronized void ReloadGraphicAssets()
	{
		if ( initialized )
		{
			nativeReloadGraphicAssets();
			initialized = true;
		}
	}
	
	public synchronized native boolean nativeBack();
	
	public synchronized native void nativeBatteryAlert();
	
	
	public synchronized void DestroyGame()
	{
		nativeDestroyGame();
	}
	
	
	
	private synchronized native void nativePause( boolean on );
	private synchronized native void nativeReloadGraphicAssets();
	private synchronized native void nativeDestroyGame();
	private synchronized native void InitGame();
	private synchronized native void GameUpdate( double frameSeconds );
}
