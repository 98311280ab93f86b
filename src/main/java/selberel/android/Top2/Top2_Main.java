package selberel.android.Top2;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import selberel.android.hop.Hop_Main;

/**
 * Hosts Hop_Main as its single child activity under the id "HOP" and shows the child's window as
 * its own content.
 */
public class Top2_Main extends ActivityGroup 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Hop_Main.class);
	    // The full build passes 0 here and the lite package passes 1. This must agree with arg1 in
	    // the ad message below.
	    intent.putExtra("selberel.android.hop.Hop_Main.LITE", 0);  // YOU CAN PUT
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
        msg.arg1 = 0; // Not the lite version
        selberel.android.hop.Hop_Main.instanceOf.adsUpdateHandler.sendMessage(msg);
    }
	
	@Override
	protected void onPause() {
		super.onPause();

		// The ActivityGroup has a LocalActivityManager, which is responsible for notifying any
		// children in the group of lifecycle changes, so pass the pause on to them.
		this.getLocalActivityManager().dispatchPause(this.isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Pass the resume on to the child activities
		this.getLocalActivityManager().dispatchResume();
	}

	@Override
	public void onBackPressed() {
		// Back goes only to the "HOP" child. Super is not called, so the group's own default back
		// handling never runs.
		this.getLocalActivityManager().getActivity("HOP").onBackPressed();
	}
}
