/*
 * Forwards requests from native game code to the Android side and reports leaderboard results
 * back. Most static methods wrap their arguments in a Message and post it to one of three handlers
 * on Hop_Main.instanceOf. The handler then acts on its own thread, so callers return at once. The
 * rest use OpenFeint when a user is logged in: one unlocks an achievement, one submits a score,
 * and one fetches a board's first entry. That entry goes back to native code through
 * SendLeaderName.
 */
package selberel.android.hop;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.List;

public class GameHelper {
	
	
	//Allow methods to be called outside the original object if it needs to be
	public static GameHelper instanceOf = null;
	
	
	
	/**
	 * The levelID passed to the most recent GetLeaderName call. Each new leaderboard callback
	 * copies it when the callback is created.
	 */
	public static int lastLeaderAccessTable = 0;
	
	
	//Allow methods to be called outside the original object if it needs to be
	GameHelper()
	{
		instanceOf = this;
	}
	
	
	/**
	 * Every static method here is synchronized on the class, so posts from different threads never
	 * interleave. FacebookLinkClicked, DoExitApp, TutorialLinkClicked and TutorialLink2Clicked
	 * share HelperFunctionHandler and differ only by what codes 0, 1, 2 and 3.
	 */
	public static synchronized void FacebookLinkClicked( )
	{
		//Create a message and send it off
		Message menuCallback = Message.obtain();
		menuCallback.what = 0;
		Hop_Main.instanceOf.HelperFunctionHandler.sendMessage(menuCallback);
	}
	
	
	public static synchronized void TutorialLinkClicked( )
	{
		//Create a message and send it off
		Message menuCallback = Message.obtain();
		menuCallback.what = 2;
		Hop_Main.instanceOf.HelperFunctionHandler.sendMessage(menuCallback);
	}
	
	
	public static synchronized void TutorialLink2Clicked( )
	{
		//Create a message and send it off
		Message menuCallback = Message.obtain();
		menuCallback.what = 3;
		Hop_Main.instanceOf.HelperFunctionHandler.sendMessage(menuCallback);
	}
	
	
	public static synchronized void DoExitApp( )
	{
		//Create a message and send it off
		Message menuCallback = Message.obtain();
		menuCallback.what = 1;
		Hop_Main.instanceOf.HelperFunctionHandler.sendMessage(menuCallback);
	}
	
	
	/**
	 * The menu ID itself becomes what, on MenuUpdateHandler. Its values therefore don't collide
	 * with the fixed codes the other two handlers use.
	 */
	public static synchronized void MenuChange( int newMenuID )
	{
		//Create a message and send it off
		Message menuCallback = Message.obtain();
		menuCallback.what = newMenuID;
		Hop_Main.instanceOf.MenuUpdateHandler.sendMessage(menuCallback);
	}
	
	
	/**
	 * From here to HideXPToLevelMsg, each method posts to DynamicTextHandler with its own what
	 * code from 0 to 19. Parameters ride in arg1 and arg2, for example ShowLevelTicker(5, 1) posts
	 * what 0, arg1 5, arg2 1.
	 */
	public static synchronized void ShowLevelTicker( int levelID, int showAnim )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 0;
		menuCallback.arg1 = levelID;
		menuCallback.arg2 = showAnim;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	
	
	public static synchronized void UpdateTickerText( int DT )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 1;
		menuCallback.arg1 = DT;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void ShowGenericTicker( int msg )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 2;
		menuCallback.arg1 = msg;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	private static native void TickerUpdateFinished( );
	/**
	 * Instance method that native or Java code calls through instanceOf to forward the end of a
	 * ticker update to native TickerUpdateFinished.
	 */
	public void EndTickerUpdate( )
	{
		TickerUpdateFinished( );
	}
	/**
	 * The int flag goes unchanged into arg1, so any nonzero value reaches the handler as given.
	 */
	public static synchronized void UpdateYInvertedOption( int isInverted )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 3;
		menuCallback.arg1 = isInverted;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void UpdateControlOption( int isTouchControl )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 4;
		menuCallback.arg1 = isTouchControl;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void UpdateHandedOption( int isLeftHanded )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 5;
		menuCallback.arg1 = isLeftHanded;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void UpdateLevelViewInfo( int index )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 6;
		menuCallback.arg1 = index;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void ShowCampaignContinue( int levelID )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 7;
		menuCallback.arg1 = levelID;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void SetConfirmationMsg( int type )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 8;
		menuCallback.arg1 = type;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void SetLevelEndState( int state, int levelID )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 9;
		menuCallback.arg1 = state;
		menuCallback.arg2 = levelID;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void SetHangarAircraft( int index )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 10;
		menuCallback.arg1 = index;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void SetHangarUpgrades( int upgradeID, int aircraftID )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 11;
		menuCallback.arg1 = upgradeID;
		menuCallback.arg2 = aircraftID;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void ShowLevelPopup( int title, int description )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 12;
		menuCallback.arg1 = title;
		menuCallback.arg2 = description;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void HideLevelPopup( )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 13;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void ShowTipText( int level )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 14;
		menuCallback.arg1 = level;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void HideTipText( )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 15;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void ShowNewSkillsMsg( )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 16;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void HideNewSkillsMsg( )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 17;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void ShowXPToLevelMsg( )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 18;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void HideXPToLevelMsg( )
	{
		Message menuCallback = Message.obtain();
		menuCallback.what = 19;
		Hop_Main.instanceOf.DynamicTextHandler.sendMessage(menuCallback);
	}
	public static synchronized void NewCampaignAchievement( )
	{
		
		Log.i("Hop", "ZED- NewCampaignAchievement called" );

		// Unlocking is attempted only while logged in; otherwise the call does nothing beyond the
		// log line, and nothing is queued for later.
		if ( OpenFeint.isUserLoggedIn() )
		{
	    Achievement achievement = new Achievement("1590762");
	    // Success is ignored whether or not the unlock is new. Only a failure is surfaced, as a
	    // short toast using Hop_Main.instanceOf as the context.
	    achievement.unlock(new Achievement.UnlockCB() {
	      public void onSuccess(boolean newUnlock)
	      {
	      }
	      public void onFailure(String exceptionMessage)
	      {
	    	  Toast.makeText(Hop_Main.instanceOf,  "Error (" + exceptionMessage + ") unlocking achievement.", Toast.LENGTH_SHORT).show();
	      
	      }
	    });
		}
	}
	public static synchronized void AddNewScore( long score, int levelID )
	{
		// A levelID outside 0 to 23 matches no case and keeps this default, which is also case 0's
		// board. For example, levelID 24 or -1 posts to the same board as level 0.
		String board = "1116677";
		switch ( levelID )
		{
		case 0:
			board = "1116677";
			break;
		case 1:
			board = "1120847";
			break;
		case 2:
			board = "1120857";
			break;
		case 3:
			board = "1120867";
			break;
		case 4:
			board = "1120877";
			break;
		case 5:
			board = "1120887";
			break;
		case 6:
			board = "1120897";
			break;
		case 7:
			board = "1120907";
			break;
		case 8:
			board = "1120917";
			break;
		case 9:
			board = "1120927";
			break;
		case 10:
			board = "1120937";
			break;
		case 11:
			board = "1120947";
			break;
		case 12:
			board = "1120957";
			break;
		case 13:
			board = "1120967";
			break;
		case 14:
			board = "1120977";
			break;
		case 15:
			board = "1120987";
			break;
		case 16:
			board = "1120997";
			break;
		case 17:
			board = "1121007";
			break;
		case 18:
			board = "1121017";
			break;
		case 19:
			board = "1121027";
			break;
		case 20:
			board = "1121037";
			break;
		case 21:
			board = "1121047";
			break;
		case 22:
			board = "1121057";
			break;
		case 23:
			board = "1121067";
			break;
		
		}
		// When no user is logged in, the score is discarded without any message.
		if( OpenFeint.isUserLoggedIn() )
		{
		  // The score is submitted with null display text.
		  Score s = new Score(score, null);
		  Leaderboard l = new Leaderboard(board);
		  s.submitTo(l, new Score.SubmitToCB() {
		      public void onSuccess(boolean newHighScore) {
		      }
		      public void onFailure(String exceptionMessage) {
		    	  Toast.makeText(Hop_Main.instanceOf,  "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
		      }
		    });
		}
	}
	
	
	/**
	 * Hands the top entry of a board back to native code. name is "" when not logged in or the
	 * board can't be fetched, and "empty" when the board has no scores.
	 */
	private static native  void SendLeaderName( String name, int levelID , int scoreLong );
	
	
	public static synchronized void GetLeaderName( int levelID )
	{
		Log.i("Hop", "ZED- GetLeaderName called, table=" + levelID );
		// Must be stored before the callback below is constructed, because the callback's tableID
		// initializer reads it.
		lastLeaderAccessTable = levelID;
		String board = "1116677";
		// Same levelID-to-board mapping as AddNewScore; the two switches must be changed together
		// to stay consistent.
		switch ( levelID )
		{
		case 0:
			board = "1116677";
			break;
		case 1:
			board = "1120847";
			break;
		case 2:
			board = "1120857";
			break;
		case 3:
			board = "1120867";
			break;
		case 4:
			board = "1120877";
			break;
		case 5:
			board = "1120887";
			break;
		case 6:
			board = "1120897";
			break;
		case 7:
			board = "1120907";
			break;
		case 8:
			board = "1120917";
			break;
		case 9:
			board = "1120927";
			break;
		case 10:
			board = "1120937";
			break;
		case 11:
			board = "1120947";
			break;
		case 12:
			board = "1120957";
			break;
		case 13:
			board = "1120967";
			break;
		case 14:
			board = "1120977";
			break;
		case 15:
			board = "1120987";
			break;
		case 16:
			board = "1120997";
			break;
		case 17:
			board = "1121007";
			break;
		case 18:
			board = "1121017";
			break;
		case 19:
			board = "1121027";
			break;
		case 20:
			board = "1121037";
			break;
		case 21:
			board = "1121047";
			break;
		case 22:
			board = "1121057";
			break;
		case 23:
			board = "1121067";
			break;
		}
		if ( OpenFeint.isUserLoggedIn() )
		{
		  Leaderboard l = new Leaderboard(board);
		  l.getScores(new Leaderboard.GetScoresCB() {
			    // Copied when this callback is created. A later GetLeaderName call that overwrites
			    // lastLeaderAccessTable before this request completes therefore can't change which
			    // table this result is reported for.
			    public int tableID = lastLeaderAccessTable;

		      public void onSuccess(List<Score> scores) {
		    	  // The first entry of the returned list is sent as the leader. Its long score is
		    	  // cast to int, so only the low 32 bits reach native code.
		    	  if( scores.size() > 0)
		    	  {
		    		SendLeaderName( scores.get(0).user.name, tableID, (int)scores.get(0).score );
		    	  }
		    	  else
		    	  {
		    		SendLeaderName( "empty", tableID, 0 );
		    	  }
		      }

		      public void onFailure(String exceptionMessage) {
		    	  // On a fetch failure, the callback reports an empty name and score 0 for the
		    	  // stored table.
		    	  SendLeaderName( "", tableID, 0 );
		      }
		    });
		}
		else
		{
			// When logged out, native code is answered immediately on the calling thread, using
			// levelID directly rather than a callback.
			SendLeaderName( "", levelID, 0 );
		}
		
		
		
	}
	
	
	

}
