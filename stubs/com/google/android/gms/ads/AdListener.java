// Stand-in for Google Mobile Ads' AdListener: the two callbacks that AdManager overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
