/*
 * Starts the game. onCreate builds the helpers that native code calls, the GameInterface and the
 * GL surface, then loads the view's assets and the music. Lifecycle callbacks forward pause,
 * resume, back and destroy to the game, the surface and the sound. Other threads post Messages to
 * the public handlers, which change the banner, open pages, show or hide the overlay texts and the
 * splash, or set shutdown. instanceOf lets them and the tests reach the running activity.
 */
package selberel.android.hop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdBanner;

/**
 * The game's activity, hosted by a launcher's Top2_Main as its child "HOP". It builds the helpers
 * that native code calls, and its handlers do on the UI thread what those helpers post.
 */
public class Hop_Main extends Activity
{
	/**
	 * Set in onCreate to the latest instance; static code reaches the handlers through it.
	 */
	public static Hop_Main instanceOf;
	// Set by DoExitApp; HopRenderer's next frame finishes the activity
	public static boolean shutdown = false;
	
	static
	{
		// Loads the native library once, with the class, before any native method can be called.
		System.loadLibrary( "hop" );
	}
	
	// 1 for the lite game, with ads
	private int mLite;
	/**
	 * The id of the menu last shown, set by MenuUpdateHandler.
	 */
	public int currentMenu;
	GameInterface mGame;
	private SoundManager mSound;
	HopRendererSurfaceView mSurface;
	
	/**
	 * Tells the engine when the system broadcasts that the battery is low; it is unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			mGame.nativeBatteryAlert();
		}
	};
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		instanceOf = this;
		mLite = getIntent().getIntExtra( "selberel.android.hop.Hop_Main.LITE", 0 );
		
		// The helpers are built before the surface, since the renderer takes the assets, game,
		// sound and ads helpers made here.
		new GameHelper();
		Assets assets = new Assets();
		mSound = new SoundManager();
		AdHelper adHelp = new AdHelper();
		new BillingManager().SetContext( this, this );
		mGame = new GameInterface();
		
		setContentView( R.layout.main );
		mSurface = new HopRendererSurfaceView( this, assets, mGame, mSound, adHelp );
		((FrameLayout)findViewById( R.id.game_frame )).addView( mSurface, 0 );
		
		assets.OnViewLoad( this );
		SoundManager.AddMusic( "music", R.raw.music );
		registerReceiver( mBatteryReceiver, new IntentFilter( Intent.ACTION_BATTERY_LOW ) );
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// arg1 1 asks PauseHandler to pause the game, and onResume sends 0. The game is told
		// before the GL surface and the sound stop.
		Message msg = Message.obtain();
		msg.arg1 = 1;
		mGame.PauseHandler.sendMessage( msg );
		mSurface.onPause();
		mSound.Pause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Message msg = Message.obtain();
		msg.arg1 = 0;
		mGame.PauseHandler.sendMessage( msg );
		mSurface.onResume();
		mSound.Resume();
	}
	
	@Override
	public void onBackPressed()
	{
		// The engine answers false when back should leave the game
		if ( !mGame.nativeBack() )
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The game is destroyed before the game thread is interrupted; the interrupt ends that
		// thread's loop.
		mGame.DestroyGame();
		mSound.Close();
		BillingManager.instanceOf.onDestroy();
		unregisterReceiver( mBatteryReceiver );
		// mThread is null until the renderer makes the thread, so it is checked first.
		if ( mSurface.mRenderer.mThread != null )
		{
			mSurface.mRenderer.mThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * Sets a TextView's text and makes it visible. hideTexts undoes this with GONE, so hidden
	 * texts take no layout space.
	 */
	private void showText( int id, String text )
	{
		TextView view = (TextView)findViewById( id );
		view.setText( text );
		view.setVisibility( View.VISIBLE );
	}
	
	private void hideTexts( int... ids )
	{
		for ( int id : ids )
		{
			findViewById( id ).setVisibility( View.GONE );
		}
	}
	
	// 0 hides, 1 shows, 2 loads an ad; 3 (from Top2_Main) shows and loads for the lite game
	public Handler adsUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			AdBanner banner = (AdBanner)findViewById( R.id.banner );
			// Any message for the full game, what 0, or what 3 with an arg1 other than 1 hides the
			// banner. Otherwise what 1 only shows it, what 2 only loads an ad with visibility
			// unchanged, and what 3 with arg1 1 shows it and loads an ad.
			if ( mLite != 1 || msg.what == 0 || ( msg.what == 3 && msg.arg1 != 1 ) )
			{
				banner.setVisibility( View.GONE );
				return;
			}
			if ( msg.what != 2 )
			{
				banner.setVisibility( View.VISIBLE );
			}
			if ( msg.what != 1 )
			{
				banner.loadAd();
			}
		}
	};
	
	public Handler HelperFunctionHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			int page;
			// what 0 and 2 each open their own page, and any other value from 3 up opens the
			// third, each through a viewer for a URI from a string resource. what 1 opens nothing
			// and only sets shutdown.
			if ( msg.what == 0 )
			{
				page = R.string.facebook_page;
			}
			else if ( msg.what == 1 )
			{
				shutdown = true;
				return;
			}
			else if ( msg.what == 2 )
			{
				page = R.string.tutorial_page;
			}
			else
			{
				page = R.string.tutorial2_page;
			}
			startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( getString( page ) ) ) );
		}
	};
	
	// what is the new menu's id
	public Handler MenuUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			currentMenu = msg.what;
			// Every menu change hides these overlays, so a new menu starts without leftover texts.
			hideTexts( R.id.ticker, R.id.popup, R.id.tip, R.id.skills, R.id.xp );
		}
	};
	
	// The codes are GameHelper's, from ShowLevelTicker (0) to HideXPToLevelMsg (19)
	public Handler DynamicTextHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			// Codes outside 0 to 19 do nothing.
			switch ( msg.what )
			{
			case 0:
				showText( R.id.ticker, getString( R.string.level_ticker, msg.arg1 ) );
				Runnable tickerDone = new Runnable()
				{
					public void run()
					{
						GameHelper.instanceOf.EndTickerUpdate();
					}
				};
				// A non-zero arg2 fades the ticker in over 1000 ms and calls EndTickerUpdate when
				// the fade ends. Zero calls it at once, so GameHelper hears the end exactly once
				// either way.
				if ( msg.arg2 != 0 )
				{
					View ticker = findViewById( R.id.ticker );
					// Starts from alpha 0 so the fade begins invisible even if the ticker was
					// already showing.
					ticker.setAlpha( 0.f );
					ticker.animate().alpha( 1.f ).setDuration( 1000 ).withEndAction( tickerDone );
				}
				else
				{
					tickerDone.run();
				}
				break;
			case 1:
				showText( R.id.ticker, getString( R.string.ticker_text, msg.arg1 ) );
				break;
			case 2:
				showText( R.id.ticker, getString( R.string.generic_ticker, msg.arg1 ) );
				break;
			case 3:
				// Cases 3 to 5 choose between two option strings by whether arg1 is non-zero.
				showText( R.id.option_y, getString( msg.arg1 != 0 ? R.string.y_inverted : R.string.y_normal ) );
				break;
			case 4:
				showText( R.id.option_control, getString( msg.arg1 != 0 ? R.string.control_touch : R.string.control_tilt ) );
				break;
			case 5:
				showText( R.id.option_hand, getString( msg.arg1 != 0 ? R.string.left_handed : R.string.right_handed ) );
				break;
			case 6:
				showText( R.id.info, getString( R.string.level_info, msg.arg1 ) );
				break;
			case 7:
				showText( R.id.info, getString( R.string.campaign_continue, msg.arg1 ) );
				break;
			case 8:
				showText( R.id.info, getString( R.string.confirmation, msg.arg1 ) );
				break;
			case 9:
				// Cases 9, 11 and 12 format two numbers, arg1 and arg2, into their strings.
				showText( R.id.info, getString( R.string.level_end, msg.arg1, msg.arg2 ) );
				break;
			case 10:
				showText( R.id.info, getString( R.string.hangar_aircraft, msg.arg1 ) );
				break;
			case 11:
				showText( R.id.upgrade, getString( R.string.hangar_upgrades, msg.arg1, msg.arg2 ) );
				break;
			case 12:
				showText( R.id.popup, getString( R.string.level_popup, msg.arg1, msg.arg2 ) );
				break;
			case 13:
				hideTexts( R.id.popup );
				break;
			case 14:
				showText( R.id.tip, getString( R.string.tip, msg.arg1 ) );
				break;
			case 15:
				hideTexts( R.id.tip );
				break;
			case 16:
				showText( R.id.skills, getString( R.string.new_skills ) );
				break;
			case 17:
				hideTexts( R.id.skills );
				break;
			case 18:
				showText( R.id.xp, getString( R.string.xp_to_level ) );
				break;
			case 19:
				hideTexts( R.id.xp );
				break;
			}
		}
	};
	
	// 0: the first frame is drawn
	public Handler splashHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if ( msg.what == 0 )
			{
				// The splash is hidden with GONE, not removed, once the first frame is drawn;
				// other values of what are ignored.
				findViewById( R.id.splash ).setVisibility( View.GONE );
			}
		}
	};
}
