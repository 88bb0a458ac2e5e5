// Stand-in for the ad service's banner view (no ad service runs here): a View of the banner's
// size in dp, filled with one solid colour so that showing and hiding it can be seen.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		size = adSize;
		setBackgroundColor(Color.rgb(255, 0, 144));
	}

	/**
	 * This loads nothing, unlike the real banner, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
