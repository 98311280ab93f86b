/*
 * Builds the HopRenderer with the game's helpers and installs it, which starts the view's GL
 * thread; mRenderer stays reachable for the activity and the tests.
 */
package selberel.android.hop;

import android.opengl.GLSurfaceView;

// The game's GL view: its GL thread runs the HopRenderer
class HopRendererSurfaceView extends GLSurfaceView
{
	HopRenderer mRenderer;
	
	HopRendererSurfaceView( Hop_Main context, Assets assets, GameInterface game, SoundManager soundMan, AdHelper adHelp )
	{
		super( context );
		mRenderer = new HopRenderer( context, this, assets, game, soundMan, adHelp );
		setRenderer( mRenderer );
	}
}
