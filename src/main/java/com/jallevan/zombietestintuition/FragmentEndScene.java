/*
 * Shows the end-of-game result. It reads the stored success count, turns it into a percentage of
 * rounds, fills two text views and a share message from string templates, and offers buttons to go
 * back, save or share a picture of the result. onCreateView must run before onSceneShow, because
 * it binds the text views and reads the share URL that createShareText puts into the message. Each
 * save or share click renders its own copy of share_layout through takeScreenShot instead of
 * capturing the visible screen.
 */
package com.jallevan.zombietestintuition;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentEndScene extends SceneControllerActivity.FragmentScene{
	/**
	 * FragmentGameScene.saveResults writes to the same preference file and key, which is how the
	 * score reaches this scene.
	 */
	public static final String sharePrefName = "statistic";
	public static final String successNumStr = "successes";
	public CustomFontTextView mShareTextView1;
	public CustomFontTextView mShareTextView2;
	
	/**
	 * This is a float because the count is stored as a float preference. It is cast to int for
	 * display.
	 */
	public float mSuccessNum;	
	public int mPercentage;
	public String mShareString1;
	public String mShareString2;
	
	public String mShareText;
	public String mShareUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.layout_end_scene, container, false);
		v.findViewById(R.id.sound_button).setOnClickListener(mActivity.mSoundButtonListener);
		initButtons(v);
		mShareTextView1 = (CustomFontTextView) v.findViewById(R.id.share_text_view1);
		mShareTextView2 = (CustomFontTextView) v.findViewById(R.id.share_text_view2);
		mShareTextView1.init(false);
		mShareTextView2.init(true);
		mShareUrl = getString(R.string.share_url);
		return v;
	}
	@Override
	public void onSceneShow(boolean isResuming) {
		// Results are reloaded and the texts rebuilt only on a fresh show; a resumed scene keeps
		// what it already shows.
		if(!isResuming){
			loadResults();
			createShareText();
			mShareTextView1.setText(mShareString1);
			mShareTextView2.setText(mShareString2);
		}
		
	}
	
	public void createShareText(){
		// String.replace swaps every occurrence of a placeholder. In the share string, every "*"
		// becomes the percentage and every "$" becomes the URL, so 63 percent gives "63" in place
		// of each "*".
		mShareString1 = getString(R.string.share_screen_text1).replace("*1", Integer.toString((int)mSuccessNum));
		mShareString2 = getString(R.string.share_screen_text2).replace("*3", Integer.toString(mPercentage));
		mShareText = getString(R.string.share_string).replace("*", Integer.toString(mPercentage)).replace("$", mShareUrl);
	}
	
	public void loadResults(){
		SharedPreferences sp = mActivity.getSharedPreferences(sharePrefName, Activity.MODE_PRIVATE);
		// If the key is missing, it is written as 0 and mSuccessNum keeps its current value, which
		// is 0 for a new fragment.
		if(sp.contains(successNumStr)){
			this.mSuccessNum = sp.getFloat(successNumStr, 0f);
		}else{
			sp.edit().putFloat(successNumStr, 0f).commit();
		}
		// For example, 5 successes in 8 rounds gives 5 / 8 * 100 = 62.5, which rounds to 63.
		this.mPercentage = Math.round(mSuccessNum / FragmentGameScene.MAX_TRY_NUMBER * 100);
	}
	
	private void initButtons(final View root){
		root.findViewById(R.id.but_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		root.findViewById(R.id.but_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves a freshly rendered result picture, not the on-screen view.
				U.gallery.saveImageToGallery(mActivity, R.string.imgs_folder, R.string.saved_img, takeScreenShot());
			}
		});
		root.findViewById(R.id.but_insta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every share button passes only mShareText and a new picture; the other text
				// arguments are empty strings.
				mActivity.mSharer.shareInstagram("", mShareText, "", "", takeScreenShot());
			}
		});
		root.findViewById(R.id.but_tw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mSharer.shareTwitter("", mShareText, "", "", takeScreenShot());
			}
		});
		root.findViewById(R.id.but_vk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mSharer.shareVk("", mShareText, "", "", takeScreenShot());
			}
		});
		root.findViewById(R.id.but_othere).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mSharer.shareImage("", mShareText, "", "", takeScreenShot());
			}
		});
		
	}
	
	public Bitmap takeScreenShot(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
        // The layout is inflated against this fragment's view only for its layout parameters; with
        // false it is never attached to the screen.
        View v = inflater.inflate(R.layout.share_layout, (ViewGroup) getView(), false);
		v.measure(0, 0);
		// Fixes the root at 720 by 720 pixels, so the saved or shared picture has the same size on
		// every device.
		v.layout(0, 0, 720, 720);
		CustomFontTextView textView1 = (CustomFontTextView) v.findViewById(R.id.share_text_view1);
		CustomFontTextView textView2 = (CustomFontTextView) v.findViewById(R.id.share_text_view2);
		// These use the same init flags as the on-screen views at onCreateView, so the picture
		// matches what the player sees.
		textView1.init(false);
		textView2.init(true);
		textView1.setText(mShareString1);
		textView2.setText(mShareString2);
		return U.screenshot.takeViewScreenShot(v);
	}
		
}
