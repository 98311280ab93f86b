package selberel.android.hop;

import android.opengl.GLSurfaceView;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class HopRenderer implements GLSurfaceView.Renderer
{
	boolean isRecreate = false;
	
				
		
	boolean firstLoop = false;
	
	//timing
	private long PrevFrameTime = 0;
	private long sum;
	private long loops;

	Hop_Main mContext;
	HopRendererSurfaceView mSurface;
	Assets mAssets;
	GameInterface mGameMan;
	SoundManager mSoundMan;
	AdHelper mAdHelp;
	HopGameThread mThread;
	
	HopRenderer( Hop_Main context, HopRendererSurfaceView surface, Assets assets, GameInterface game, SoundManager soundMan, AdHelper adHelp )
	{
		mContext = context;
		mSurface = surface;
		mAssets = assets;
		mGameMan = game;
		mSoundMan = soundMan;
		mAdHelp = adHelp;
		
		isRecreate = false;
		mThread = null;

	}
			
	
	/**
	 * Runs on the GL thread for every new EGL context. The first run initializes the game; later
	 * runs reload the GPU assets lost with the old context.
	 */
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		firstLoop = true;
				
		nativeInitMemory();
		MemoryTracker.LogMemory( "Start Init" );
		nativeInitGraphics();
		MemoryTracker.LogMemory( "nativeInitGraphics();" );
		// gl is exposed to Assets only during Initialize or ReloadGraphicAssets and is cleared
		// right after.
		Assets.tempGL10Ref = gl;
		MemoryTracker.LogMemory( "mAssets.OnRendererLoad( gl );" );
		
		
		if( !isRecreate )
		{
			mGameMan.Initialize();
			
			MemoryTracker.LogMemory( "mGameMan.Initialize();" );
		}
		else
		{
			mGameMan.ReloadGraphicAssets();
		}
		isRecreate = true;
		Assets.tempGL10Ref = null;
		
		
		//reset bGameUpdateDone
		if( bGameUpdateDone == null)
		{
			bGameUpdateDone = new AtomicBoolean( );
		}
		// Cleared so the first frame on this surface waits for a fresh update.
		bGameUpdateDone.set( false );
		
		
		
		if( mThread == null )
		{
			//create thread and start it, then notify render as done first time
			mThread = new HopGameThread();
			mThread.setGameInterface( mGameMan );
			// renderDone is signalled before start so the game thread can run its first update
			// without waiting for a frame.
			mThread.renderDone();
			mThread.start();
		}
		else
		{
			mThread.renderDone();
		}
		
	}

	
	public void onSurfaceChanged( GL10 gl, int w, int h ) 
	{
		nativeResize( w, h );
		
	}
	
	
	public static AtomicBoolean bGameUpdateDone = null;
	public synchronized static void GameUpdateDone( )
	{
		// Created here when needed, since this can be called before onSurfaceCreated.
		if( bGameUpdateDone == null )
			bGameUpdateDone = new AtomicBoolean( );
		bGameUpdateDone.set( true );
		// No timing is supplied, so the next frame reports an update time of 0.
		updateTime = 0;
	}
	
	private static long updateTime = 0;
	public synchronized static void GameUpdateDone( long ut )
	{
		if( bGameUpdateDone == null )
			bGameUpdateDone = new AtomicBoolean( );
		bGameUpdateDone.set( true );
		updateTime  = ut;
	}
	
	
	
	
	public void onDrawFrame(GL10 gl) 
	{
		//Handle ths need to exit
		if( Hop_Main.shutdown )
		{
			// Cleared first so finish() runs only once.
			Hop_Main.shutdown = false;
			Hop_Main.instanceOf.finish();
		}
		
		
		if( firstLoop )
		{
			Message ads = Message.obtain();
			//Target Finish load
			ads.what = 0;
			mContext.splashHandler.sendMessage( ads );
			
			
			PrevFrameTime = System.nanoTime();
			firstLoop = false;
			loops = 0;
			sum = 0;
		}
		
		
		if( mGameMan.IsInitialized() )
		{
			
			//begin time
			// renderTime is measured from here, so it includes the wait as well as nativeRender.
			long renderBeginTime = System.nanoTime();
			//render
			//wait for thread
			while( !bGameUpdateDone.get() )
			{
				try 
				{
					Thread.sleep(1);
				} 
				catch(InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			// Clear the flag before calling renderDone below. If renderDone came first, the game
			// thread could set the flag true before it is cleared, losing that update and stalling
			// the next frame.
			nativeRender();
			//Reset the lock
			bGameUpdateDone.set(false);
			//reset the render done event
			mThread.renderDone();
			
			
			//end time
			long renderEndTime = System.nanoTime();
			//subtract and save
			long renderTime = renderEndTime - renderBeginTime;
			
			
			//capture the time this update took
			long currFrameTime = System.nanoTime();
			//get the delta from last update
			long frameDelta = currFrameTime - PrevFrameTime;
			//fold the new delta in for next iter
			PrevFrameTime = System.nanoTime();
			
			//save both times
			nativeSetFrameNanos( updateTime, renderTime, frameDelta );
			//accumul
			loops += 1;
			sum += frameDelta;
			
		}
		
	}
	
	private static native void nativeInitMemory();
	private static native void nativeInitGraphics();
	private static native void nativeResize( int w, int h );
	private static native void nativeRender();
	
	private static native void nativeSetFrameNanos( long up, long ren, long total );

}
