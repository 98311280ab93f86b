package selberel.android.Top2Lite;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import selberel.android.hop.Hop_Main;

/**
 * Same host as the full build, except that LITE is 1 here and in the ad message.
 */
public class Top2_Main extends ActivityGroup 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Hop_Main.class);
	    // Must match arg1 below, which also carries 1 for this package.
	    intent.putExtra("selberel.android.hop.Hop_Main.LITE", 1);  // YOU CAN PUT
	    																	  // ANY EXTRAS
	    																	  // HERE
	    // Start the activity and tell it to use the view that child activity
	    final Window w = this.getLocalActivityManager().startActivity("HOP", intent);

	    // The DecorView is the outer most container of the entire view in the activity. In
	    // most cases it will be a LinearLayout, FrameLayout, RelativeLayout or an overridden
	    // implementation of those. We can grab a reference to that View here and pass it into
	    // setContentView() so that it will take over the full-screen real-estate.
	    setContentView(w.getDecorView());
	    
	    // Alert our ad handler that we just reloaded
		Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = 1; // Is the lite version
        selberel.android.hop.Hop_Main.instanceOf.adsUpdateHandler.sendMessage(msg);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the children whether this pause is the final one.
		this.getLocalActivityManager().dispatchPause(this.isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.getLocalActivityManager().dispatchResume();
	}

	@Override
	public void onBackPressed() {
		// Forwarded to the "HOP" child only, so the group's own default back behaviour is skipped.
		this.getLocalActivityManager().getActivity("HOP").onBackPressed();
	}
}
