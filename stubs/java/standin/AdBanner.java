package standin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for an ad network's banner view; there is no ad network here. It shows its image, a
 * plain placeholder with the word "Ad", and counts the ads loaded into it.
 */
public class AdBanner extends ImageView {

	private int mAdsLoaded = 0;

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only counts: no ad is requested or shown.
	 */
	public void loadAd() {
		mAdsLoaded++;
	}

	public int getAdsLoaded() {
		return mAdsLoaded;
	}
}
