/*
 * Requests a banner and an interstitial ad for an activity, but only when ads are enabled and
 * Google Play services reports success; otherwise no ad objects are created. loadAd sets the
 * banner's slide direction, builds both requests from one builder and wires the listeners. Once
 * the banner loads, it slides into place. Each time the interstitial is closed it reloads itself,
 * so showInterstitial shows an ad only when one is ready. The pause, resume and destroy calls and
 * showInterstitial do nothing until loadAd has created the ads.
 */
package com.jallevan.zombietestintuition;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdManager {
	public static final boolean debug = false;
	private String mTestDevices[] = { "YOUR_TEST_DEVICE_ID" };
	private AdView mAdView;
	private InterstitialAd mInterstitial;
	/**
	 * Only loadAd checks this flag, so turning it off later does not stop ads that were already
	 * requested.
	 */
	private boolean isAdEnabled;
	/**
	 * These are the start and end vertical offsets of the slide-in, as fractions of the banner's
	 * own height. setBannerPos sets them.
	 */
	private float mSlideInFrom;
	private float mSlideInTo;
	
	public static final int BANNER_POSITION_TOP = 0;
	
	
	public AdManager(boolean enable) {
		isAdEnabled = enable;
	}
	
	public void setEnabled(boolean enabled){
		this.isAdEnabled = enabled;
	}
	
	public AdManager loadAd(Context ctx, int bannerViewId){
		// The value -1 matches no position constant, so the banner falls to the default case and
		// slides up from below.
		return loadAd(ctx, bannerViewId, -1);
	}

	public AdManager loadAd(Context ctx, int bannerViewId, int bannerPosition) {
		if (isAdEnabled
				&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS) {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			addTestDevices(adRequestBuilder);
			setBannerPos(bannerPosition);
			initInterstitialAd(ctx, adRequestBuilder.build());
			initBannerAd(ctx, adRequestBuilder.build(), bannerViewId);
		}
		return this;
	}

	private void initBannerAd(Context ctx, AdRequest adRequest, int bannerViewId) {
		// ctx must be an Activity or this cast throws. An id with no view gives null, and the
		// banner is then skipped.
		mAdView = (AdView) ((Activity) ctx).findViewById(bannerViewId);
		if (mAdView != null) {
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The horizontal offset stays at 0. Vertically, a start of -1 puts the banner
					// one full height above its place, and it then moves to 0.
					TranslateAnimation anim = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, mSlideInFrom,
							Animation.RELATIVE_TO_SELF, mSlideInTo);
					anim.setDuration(400L);
					// Keeps the banner at its end position after the 400 ms slide instead of
					// snapping back.
					anim.setFillAfter(true);
					mAdView.startAnimation(anim);
				}
			});
			mAdView.loadAd(adRequest);
		}
	}

	private void initInterstitialAd(Context ctx, final AdRequest adRequest) {
		this.mInterstitial = new InterstitialAd(ctx);
		this.mInterstitial.setAdUnitId(ctx.getString(R.string.ad_banner_id_interstitial));
		this.mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloads with the same request after each close, so the next showInterstitial
				// finds a loaded ad.
				mInterstitial.loadAd(adRequest);
			}
		});
		this.mInterstitial.loadAd(adRequest);
	}

	private void setBannerPos(int bannerPosition) {
		switch (bannerPosition) {
		// Top banners drop in from above (-1 to 0). Any other value makes the banner rise from one
		// height below (1 to 0).
		case BANNER_POSITION_TOP:
			mSlideInFrom = -1.0f;
			mSlideInTo = 0.0f;
			break;
		default:
			mSlideInFrom = 1.0f;
			mSlideInTo = 0;
			break;
		}
	}

	private void addTestDevices(AdRequest.Builder adBuilder) {
	}

	protected void onDestroy() {
		if (this.mAdView != null) {
			this.mAdView.destroy();
		}
	}

	public void onResume() {
		if (this.mAdView != null) {
			this.mAdView.resume();
		}
	}

	public void onPause() {
		if (this.mAdView != null) {
			this.mAdView.pause();
		}
	}

	public void showInterstitial() {
		if (this.mInterstitial != null && this.mInterstitial.isLoaded()) {
			this.mInterstitial.show();
		}
	}

}
