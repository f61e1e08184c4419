/*
 * Runs the guessing game. Three figures are shown and one is secretly picked as the zombie. The
 * player marks one and presses check, and after MAX_TRY_NUMBER rounds the success count is saved
 * and the next scene is shown. Control passes through a chain of animation callbacks: check flips
 * the zombie's figure, the end of that flip leads to a right or wrong image after delays, and then
 * either the game ends or the result fades out and all three figures flip. The end of that flip
 * calls resetScene for the next round. levelIndex, zombieIndex, selectedIndex and shuffleIndex are
 * shared across these callbacks.
 */
package com.jallevan.zombietestintuition;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Random;

public class FragmentGameScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener{
	public static final int MAN_SWITCH_ANIM_TIME = 350;
	/**
	 * This is the number of rounds per game. It sets the number of level indicators, and
	 * FragmentEndScene divides by it to get the percentage.
	 */
	public static final int MAX_TRY_NUMBER = 8;
	/**
	 * Holds six groups of three drawables, each group one order of the three colours. shuffleMen
	 * picks a group by its first index.
	 */
	public static final int[] menImgs = new int[18];
	public static final Random mRandom = new Random();
	/**
	 * Maps each figure drawable to its zombie form. The zombie's figure is swapped to it halfway
	 * through the reveal flip.
	 */
	public static final SparseArray<Integer> zombieRelativeImgs = new SparseArray<Integer>();
	/**
	 * One shared instance plays the button slide-out forward on check; the reverse one plays it
	 * backward to bring the buttons back between rounds.
	 */
	public static final ReverseInterpolator mReverseInterpolator = new ReverseInterpolator();
	public static final AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator();
	
	public int levelIndex;
	public float mSuccessNum;
	/**
	 * This is the first index of the current group in menImgs, always 0, 3, 6, 9, 12 or 15.
	 */
	public int shuffleIndex;
	public int zombieIndex;
	/**
	 * A value of -1 means no figure is marked, and the check button is ignored until one is.
	 */
	public int selectedIndex;
	
	public View mCheckButton;
	public View mBackButton;
	public ImageView[] mSights = new ImageView[3];
	public ImageView[] mManViews = new ImageView[3];
	public ImageView[] mLevels = new ImageView[MAX_TRY_NUMBER];

	public ObjectAnimator mManZombieSwitcher;
	public ImageView mWhoIsZombie;
	public Handler mHandler = new Handler();

	/**
	 * There is one flip per figure, played together to swap in a new set of figures after each
	 * result.
	 */
	public ObjectAnimator[] mManRotators = new ObjectAnimator[3];
	
	static{
		menImgs[0] = R.drawable.men_purp;
		menImgs[1] = R.drawable.men_red;
		menImgs[2] = R.drawable.men_yellow;
		
		menImgs[3] = R.drawable.men_purp;
		menImgs[4] = R.drawable.men_yellow;
		menImgs[5] = R.drawable.men_red;
		
		menImgs[6] = R.drawable.men_red;
		menImgs[7] = R.drawable.men_purp;
		menImgs[8] = R.drawable.men_yellow;
		
		menImgs[9] = R.drawable.men_red;
		menImgs[10] = R.drawable.men_yellow;
		menImgs[11] = R.drawable.men_purp;
		
		menImgs[12] = R.drawable.men_yellow;
		menImgs[13] = R.drawable.men_red;
		menImgs[14] = R.drawable.men_purp;
		
		menImgs[15] = R.drawable.men_yellow;
		menImgs[16] = R.drawable.men_purp;
		menImgs[17] = R.drawable.men_red;
		
		
		zombieRelativeImgs.put(R.drawable.men_red, R.drawable.zomb_red);
		zombieRelativeImgs.put(R.drawable.men_yellow, R.drawable.zomb_yellow);
		zombieRelativeImgs.put(R.drawable.men_purp, R.drawable.zomb_purp);
	}
	
	
	
	private Animation mAnimBackSlideOut;
	private Animation mAnimCheckSlideOut;
	private Animation mAnimResultAppear;
	private Animation mAnimResultDisAppear;
	private Animation mAnimWhoIsZombieAlpha;
	private Animation mAnimSightAppear;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_game_scene, container, false);
		v.findViewById(R.id.sound_button).setOnClickListener(mActivity.mSoundButtonListener);
		
		mLevels[0] = (ImageView) v.findViewById(R.id.lvl0);
		mLevels[1] = (ImageView) v.findViewById(R.id.lvl1);
		mLevels[2] = (ImageView) v.findViewById(R.id.lv12);
		mLevels[3] = (ImageView) v.findViewById(R.id.lv13);
		mLevels[4] = (ImageView) v.findViewById(R.id.lv14);
		mLevels[5] = (ImageView) v.findViewById(R.id.lv15);
		mLevels[6] = (ImageView) v.findViewById(R.id.lv16);
		mLevels[7] = (ImageView) v.findViewById(R.id.lv17);
		
		mBackButton = v.findViewById(R.id.but_back);
		mCheckButton = v.findViewById(R.id.but_check);
		mWhoIsZombie = (ImageView) v.findViewById(R.id.who_is_zombie_view);
		
		mBackButton.setOnClickListener(this);
		mCheckButton.setOnClickListener(this);
		
		mSights[0] = (ImageView) v.findViewById(R.id.sight1);
		mSights[1] = (ImageView) v.findViewById(R.id.sight2);
		mSights[2] = (ImageView) v.findViewById(R.id.sight3);
		
		mManViews[0] = (ImageView) v.findViewById(R.id.men1);
		mManViews[1] = (ImageView) v.findViewById(R.id.men2);
		mManViews[2] = (ImageView) v.findViewById(R.id.men3);
		mManViews[0].setOnClickListener(this);
		mManViews[1].setOnClickListener(this);
		mManViews[2].setOnClickListener(this);
		
		loadAnimations();
		return v;
	}
	
	
	
	public void loadAnimations(){
		mAnimBackSlideOut = AnimationUtils.loadAnimation(mActivity, R.anim.back_slide_out);
		mAnimCheckSlideOut =AnimationUtils.loadAnimation(mActivity, R.anim.check_slide_out);
		mAnimResultAppear =AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in);
		mAnimResultDisAppear = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
		// This is loaded separately from mAnimResultDisAppear, though from the same resource, so
		// each has its own listener. This one only hides the prompt after the reveal.
		mAnimWhoIsZombieAlpha = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
		mAnimSightAppear = AnimationUtils.loadAnimation(mActivity, R.anim.sight_scale);
		
		mAnimWhoIsZombieAlpha.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mWhoIsZombie.setVisibility(View.GONE);
				
			}
		});
	
		this.mAnimResultDisAppear.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the result fades, the prompt image is restored and all three figures flip
				// so shuffleMen can swap in new colours.
				mWhoIsZombie.setVisibility(View.GONE);
				mWhoIsZombie.setImageResource(R.drawable.who_is_zombie);
				for(int i=0; i<mManRotators.length; i++){
					mManRotators[i].start();
				}
			}
		});
		
		mManZombieSwitcher = new ObjectAnimator();
		// Turns about the vertical axis through 90, where the figure is edge-on, so an image
		// swapped at that point is not seen changing.
		mManZombieSwitcher.setFloatValues(0, 90, 180);
		mManZombieSwitcher.setPropertyName("rotationY");
		mManZombieSwitcher.setDuration(MAN_SWITCH_ANIM_TIME);
		
		for(int i=0; i< mManRotators.length; i++){
			// The clones are made before listeners are added to mManZombieSwitcher, so the figure
			// flips do not run the reveal callbacks. Moving listener setup above this loop would
			// copy them in.
			mManRotators[i] = mManZombieSwitcher.clone();
			mManRotators[i].setTarget(mManViews[i]);
		}

		// Only the first flip carries listeners. All three start together with the same duration,
		// so its end marks the end of the whole flip.
		mManRotators[0].addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				mWhoIsZombie.setVisibility(View.VISIBLE);
				mWhoIsZombie.startAnimation(mAnimResultAppear);
				
				// check has already advanced levelIndex, so this lights the next round's
				// indicator. After the last round this flip never starts, so the index stays in
				// range.
				mLevels[levelIndex].setImageResource(R.drawable.level_active);
				resetScene(false);
				
			}
		});
		
		
		mManRotators[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			// The flag lets shuffleMen run only once per flip, at the first update at or past 90.
			// It is reset only when an update reports exactly 180.
			boolean once = true;
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				if(value >=90 && once){
					once = false;
					shuffleMen();
				}
				if(value == 180){
					once = true;
				}
				
			}
		});
		
		mManZombieSwitcher.addListener(new AnimatorListenerAdapter(){
			
			@Override
			public void onAnimationEnd(Animator anim) {
				
				// Runs when the zombie is revealed. The prompt fades out, the result image appears
				// 1000 ms later, and 700 ms after that the game either ends or goes on to the next
				// round.
				mWhoIsZombie.startAnimation(mAnimWhoIsZombieAlpha);
				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(selectedIndex == zombieIndex){
							mWhoIsZombie.setImageResource(R.drawable.right);
						}else{
							mWhoIsZombie.setImageResource(R.drawable.wrong);
						}
						
						mWhoIsZombie.setVisibility(View.VISIBLE);
						mWhoIsZombie.startAnimation(mAnimResultAppear);
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// check increments levelIndex, so after the eighth check it equals
								// 8 and the game ends instead of starting another round.
								if(levelIndex >= MAX_TRY_NUMBER){
									//end game
									saveResults();
									mActivity.showNextScene();
									levelIndex = 0;
								}else{
									mWhoIsZombie.startAnimation(mAnimResultDisAppear);
								}
							}
						}, 700);
						
						
					}
				}, 1000);
				
			}
		});
		
		mManZombieSwitcher.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			boolean once = true;
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				if(value >=90 && once){
					once = false;
					// The drawable for the zombie's view is menImgs[shuffleIndex + zombieIndex].
					// For example, group 6 with zombie 1 gives menImgs[7], men_purp, which maps to
					// zomb_purp.
					mManViews[zombieIndex]. setImageResource(zombieRelativeImgs.get(menImgs[shuffleIndex + zombieIndex]));
				}
				if(value == 180){
					once = true;
				}
			}
		});
		
	}



	@Override
	public void onSceneShow(boolean isResuming) {
		// A fresh show starts a new game: the count is zeroed, the indicators are reset, new
		// figures are picked and leftover animations are cleared.
		if(!isResuming){
			mSuccessNum = 0;
			resetLevels();
			shuffleMen();
			resetScene(true);
		}
		
	}
	
	public void resetLevels(){
		levelIndex = 0;
		mLevels[0].setImageResource(R.drawable.level_active);
		for(int i=1; i<mLevels.length; i++){
			mLevels[i].setImageResource(R.drawable.level_next);
		}
	}
	
	
	public void resetScene(boolean clearAnim){
		this.enable();
		this.setActiveElementsEnabled(true);
		// The zombie is chosen evenly from the three figures each round and is not shown until
		// check.
		zombieIndex = mRandom.nextInt(3);
		selectedIndex = -1;
		mSights[0].setVisibility(View.GONE);
		mSights[1].setVisibility(View.GONE);
		mSights[2].setVisibility(View.GONE);
		// At the start of a game, leftover animations are dropped. Between rounds, the button
		// slide is played backward to bring the buttons back.
		if(clearAnim){
			mWhoIsZombie.setImageResource(R.drawable.who_is_zombie);
			mBackButton.clearAnimation();
			mCheckButton.clearAnimation();
			mWhoIsZombie.clearAnimation();
		}else{
			playButtonsAnim(mReverseInterpolator);
		}
		
		
	}
	
	public void shuffleMen(){
		// nextInt(6) gives 0 to 5, and times 3 that is 0 to 15, so shuffleIndex + 2 stays within
		// the 18 entries.
		shuffleIndex = mRandom.nextInt(6) * 3;
		mManViews[0].setImageResource(menImgs[shuffleIndex]);	
		mManViews[1].setImageResource(menImgs[shuffleIndex + 1]);	
		mManViews[2].setImageResource(menImgs[shuffleIndex + 2]);
	}
	
	public void check(){
		disable();
		// Buttons and figures stay disabled until resetScene re-enables them at the end of the
		// flip chain.
		setActiveElementsEnabled(false);
		// The hit is counted before the reveal. selectedIndex is never -1 here because onClick
		// guards check.
		this.mSuccessNum += selectedIndex == zombieIndex ? 1.0f: 0.0f;
		playButtonsAnim(mAccelerateInterpolator);
		mManZombieSwitcher.setTarget(mManViews[zombieIndex]);
		mManZombieSwitcher.start();
		// Marks this round done and then advances the index. The delayed callbacks and the next
		// round's indicator read the advanced value.
		mLevels[levelIndex].setImageResource(R.drawable.level_previous);
		levelIndex++;
	}
	
	/**
	 * The same Animation objects are reused; only the interpolator decides whether the buttons
	 * slide out or back in.
	 */
	public void playButtonsAnim(Interpolator interpolator){
		this.mAnimBackSlideOut.setInterpolator(interpolator);
		this.mAnimCheckSlideOut.setInterpolator(interpolator);
		mBackButton.startAnimation(mAnimBackSlideOut);
		mCheckButton.startAnimation(mAnimCheckSlideOut);
	}
	
	private void setActiveElementsEnabled(boolean enabled){
		mBackButton.setEnabled(enabled);
		mCheckButton.setEnabled(enabled);
		mManViews[0].setEnabled(enabled);
		mManViews[1].setEnabled(enabled);
		mManViews[2].setEnabled(enabled);
	}
	
	public void saveResults(){
		SharedPreferences sp = mActivity.getSharedPreferences(FragmentEndScene.sharePrefName, Activity.MODE_PRIVATE);
		sp.edit().putFloat(FragmentEndScene.successNumStr, this.mSuccessNum).commit();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch(viewId){
		case R.id.men1:
		case R.id.men2:
		case R.id.men3:
			selectMan(viewId);
			break;
		case R.id.but_check:
			if(selectedIndex != -1){
				check();
			}
			break;
		case R.id.but_back:
			// Disabled at once so a second tap cannot trigger another back press.
			mBackButton.setEnabled(false);
			mActivity.onBackPressed();
			break;
		}
		
	}
	
	/**
	 * Hides and stops the sights on the other two figures, then shows the chosen one with its
	 * scale animation.
	 */
	public void selectMan(int id){
		switch(id){
		case R.id.men1:
			selectedIndex = 0;
			mSights[1].setVisibility(View.GONE);
			mSights[2].setVisibility(View.GONE);
			mSights[1].clearAnimation();
			mSights[2].clearAnimation();
			break;
		case R.id.men2:
			selectedIndex = 1;
			mSights[0].setVisibility(View.GONE);
			mSights[2].setVisibility(View.GONE);
			mSights[0].clearAnimation();
			mSights[2].clearAnimation();
			break;
		case R.id.men3:
			selectedIndex = 2;
			mSights[0].setVisibility(View.GONE);
			mSights[1].setVisibility(View.GONE);
			mSights[0].clearAnimation();
			mSights[1].clearAnimation();
			break;
		}
		mSights[selectedIndex].setVisibility(View.VISIBLE);
		mSights[selectedIndex].startAnimation(mAnimSightAppear);
	}

	@Override
	public boolean onBackPressed() {
		return isDisabled();
	}
	
	public static class ReverseInterpolator extends AccelerateInterpolator{
		@Override
		public float getInterpolation(float input) {
			// Feeds 1 - input to the accelerate curve, so the animation runs from its end back to
			// its start. With the default curve t², input 0 gives 1, input 0.25 gives 0.75², which
			// is 0.5625, and input 1 gives 0.
			return super.getInterpolation(Math.abs(input -1));
		}
		
	}
	
}
