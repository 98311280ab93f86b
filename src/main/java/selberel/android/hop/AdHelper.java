/*
 * Posts ad request codes 0, 1 and 2 to the handler held by Hop_Main.instanceOf, which must already
 * be set before any call; the constructor stores the newest instance in the static instanceOf.
 */
package selberel.android.hop;

import android.os.Message;

// A Class used to show or hide the ads on the view
public class AdHelper {

	public static AdHelper instanceOf;
	
	//ctor
	AdHelper()
	{
		instanceOf = this;
	}
	
	public synchronized static void HideAds()
	{
		Message msg = Message.obtain();
        msg.what = 0;
        selberel.android.hop.Hop_Main.instanceOf.adsUpdateHandler.sendMessage(msg);
	}
	
	public synchronized static void ShowAds()
	{
		Message msg = Message.obtain();
        msg.what = 1;
        selberel.android.hop.Hop_Main.instanceOf.adsUpdateHandler.sendMessage(msg);
	}
	
	public synchronized static void LoadAds()
	{
		Message msg = Message.obtain();
        msg.what = 2;
        selberel.android.hop.Hop_Main.instanceOf.adsUpdateHandler.sendMessage(msg);
	}
}
