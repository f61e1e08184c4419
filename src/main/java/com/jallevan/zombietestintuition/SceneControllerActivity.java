/*
 * Hosts a fixed list of full-screen fragment scenes inside a ViewFlipper and moves between them
 * with slide animations, while also owning the sharing helper, the ad loader and looping
 * background music. onCreate builds the scenes by reflection and adds them to the flipper in list
 * order, so a scene's index in mSceneList matches its flipper child. Each transition disables and
 * hides the current scene, flips, then shows the new one. The new scene is enabled and told it has
 * appeared only when its in-animation ends, through the listener that setSceneFlipInAnim links to
 * it. Activity lifecycle calls are forwarded to the current scene, the sharer and the ad loader.
 */
package com.jallevan.zombietestintuition;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SceneControllerActivity extends ActionBarActivity {

	/**
	 * Its children are the scene fragments' views, added in the same order as mSceneList.
	 */
	public ViewFlipper mSceneFlipper;

	public FragmentScene[] mSceneList;
	/**
	 * Kept equal to the flipper's displayed child after every transition and starts at 0, the
	 * first scene.
	 */
	public int mCurrentSceneIndex;

	public boolean isDestroyed;

	public AdManager mAdLoader;
	public Sharer mSharer;
	
	/**
	 * Animations are keyed by their own anim resource id, so callers look them up with the R.anim
	 * id directly.
	 */
	protected SparseArray<Animation> mFlipAnims;

	/**
	 * Negative codes cannot collide with a real scene index, which setSceneFlipInAnim receives
	 * through the same parameter.
	 */
	private static final int FLIP_DIRECTION_NEXT = -1;
	private static final int FLIP_DIRECTION_PREV = -2;

	/**
	 * Records the user's choice so onResume restarts playback only when the user had not paused
	 * it.
	 */
	public boolean isMusicOn = true;
	public MediaPlayer mPlayer;

	/**
	 * The clicked view must be an ImageView; each tap flips playback, swaps its image and stores
	 * the new state in isMusicOn.
	 */
	public View.OnClickListener mSoundButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView iv = (ImageView) v;
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				iv.setImageResource(R.drawable.sound_but_on_selector);
				isMusicOn = false;
			} else {
				mPlayer.start();
				iv.setImageResource(R.drawable.sound_but_off_selector);
				isMusicOn = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_controller);

		mSceneFlipper = (ViewFlipper) findViewById(R.id.scene_flipper);

		String vkAppId = getString(R.string.vk_app_id);
		String folder = getString(R.string.app_name);
		mSharer = new Sharer(this, vkAppId, folder);

		mAdLoader = (new AdManager(true)).loadAd(this, R.id.down_ad_banner);

		// Class order fixes scene indices: 0 start, 1 game, 2 end, which onBackPressed relies on.
		initScenes(R.id.scene_flipper, FragmentStartScene.class, FragmentGameScene.class, FragmentEndScene.class);
		
		// These ids must cover every id later passed to setSceneFlipInAnim and
		// setSceneFlipOutAnim, since any other id looks up null.
		initSceneFlipAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

		// Playback only starts in onResume, which runs after onCreate.
		mPlayer = MediaPlayer.create(this, R.raw.zombie_test_int);
		mPlayer.setLooping(true);
	}
	
	

	/**
	 * Each class needs a public no-argument constructor; a failure is printed and leaves that slot
	 * of mSceneList null. All adds go into one transaction committed at the end.
	 */
	private void initScenes(int container, Class<?>... scenes) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		mSceneList = new FragmentScene[scenes.length];
		for (int i = 0; i < scenes.length; i++) {
			try {
				Constructor<?> cons = scenes[i].getConstructor();
				FragmentScene scene = (FragmentScene) cons.newInstance();
				mSceneList[i] = scene;
				// A scene restored after recreation is removed, so that it is not shown beside the
				// new one.
				Fragment restored = getSupportFragmentManager().findFragmentByTag("Scene_" + i);
				if (restored != null) {
					trans.remove(restored);
				}
				// The index-based tag is what a later recreation looks up to remove this scene.
				trans.add(container, scene, "Scene_" + i);
			} catch (InstantiationException | IllegalAccessException | InvocationTargetException
					| NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		trans.commit();
	}
	
	private void initSceneFlipAnimations(int... animIds) {
		mFlipAnims = new SparseArray<Animation>();
		for (int i = 0; i < animIds.length; i++) {
			int animId = animIds[i];
			Animation anim = AnimationUtils.loadAnimation(this, animId);
			mFlipAnims.append(animId, anim);
		}
	}
	
	/**
	 * flipDirection is either one of the two direction codes or a scene index. The animation's
	 * listener is linked to the incoming scene so that scene is enabled when the slide ends. Call
	 * this before the flip, while mCurrentSceneIndex still names the outgoing scene, since the
	 * next and previous indices are computed from it.
	 */
	public void setSceneFlipInAnim(int animId, int flipDirection) {
		Animation anim = mFlipAnims.get(animId);
		switch(flipDirection) {
		case FLIP_DIRECTION_PREV:
			mSceneList[getPreviousSceneIndex()].linkSceneAnimation(anim);
			break;
		case FLIP_DIRECTION_NEXT:
			mSceneList[getNextSceneIndex()].linkSceneAnimation(anim);
			break;
		default:
			mSceneList[flipDirection].linkSceneAnimation(anim);
			break;
		}
		mSceneFlipper.setInAnimation(anim);
	}
	
	public void setSceneFlipOutAnim(int animId) {
		mSceneFlipper.setOutAnimation(mFlipAnims.get(animId));
	}

	/**
	 * Example with three scenes: from index 2 the next index wraps to 0, so the start scene slides
	 * in from the right.
	 */
	public void showNextScene() {
		setSceneFlipInAnim(R.anim.slide_in_right, FLIP_DIRECTION_NEXT);
		setSceneFlipOutAnim(R.anim.slide_out_left);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		mSceneFlipper.setDisplayedChild(getNextSceneIndex());
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	public void showPreviousScene() {
		setSceneFlipInAnim(R.anim.slide_in_left, FLIP_DIRECTION_PREV);
		setSceneFlipOutAnim(R.anim.slide_out_right);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		mSceneFlipper.setDisplayedChild(getPreviousSceneIndex());
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	/**
	 * Always uses the left-slide pair, whichever side the target index lies on.
	 */
	public void showSceneByIndex(int sceneIndex) {
		setSceneFlipInAnim(R.anim.slide_in_left, sceneIndex);
		setSceneFlipOutAnim(R.anim.slide_out_right);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		mSceneFlipper.setDisplayedChild(sceneIndex);
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	/**
	 * Wraps to the first scene: with three scenes, 2 gives 0, 1 gives 2.
	 */
	private int getNextSceneIndex() {
		return mCurrentSceneIndex == mSceneList.length - 1 ? 0 : mCurrentSceneIndex + 1;
	}

	/**
	 * Wraps to the last scene: with three scenes, 0 gives 2.
	 */
	private int getPreviousSceneIndex() {
		return mCurrentSceneIndex == 0 ? mSceneList.length - 1 : mCurrentSceneIndex - 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		// isPausing is true here, telling the scene it is hidden by the activity pausing rather
		// than by a flip.
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(true);
		mSharer.onPause();
		mAdLoader.onPause();
		
		if(mPlayer != null) {
			mPlayer.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// No flip animation runs on resume, so the scene is enabled and told it appeared directly
		// instead of via the animation listener.
		mSceneList[mCurrentSceneIndex].onSceneShow(true);
		mSceneList[mCurrentSceneIndex].enable();
		mSceneList[mCurrentSceneIndex].onSceneAppear();
		mSharer.onResume();
		mAdLoader.onResume();
		
		if(mPlayer != null && isMusicOn) {
			mPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		mSharer.onDestroy();
		mAdLoader.onDestroy();
		
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSharer.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A scene returns true to consume the key itself.
		if (mSceneList[mCurrentSceneIndex].onBackPressed()) {
			return;
		}

		switch (mCurrentSceneIndex) {
		case 0:
			finish();
			break;
		// From the end scene back goes straight to the start scene, skipping the game scene.
		case 2:
			showSceneByIndex(0);
			mAdLoader.showInterstitial();
			break;
		// Only index 1 reaches here with three scenes, going back to 0.
		default:
			showPreviousScene();
			mAdLoader.showInterstitial();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Base class for scenes; a scene starts disabled and swallows touches until enabled by
	 * onResume or by the end of its in-animation.
	 */
	public static class FragmentScene extends Fragment {

		protected SceneControllerActivity mActivity;
		private boolean isDisabled = true;

		public boolean isDisabled() {
			return isDisabled;
		}

		public void enable() {
			isDisabled = false;
		}

		public void disable() {
			isDisabled = true;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			// The host must be a SceneControllerActivity or this cast throws.
			mActivity = (SceneControllerActivity) activity;
		}

		@Override
		public void onViewCreated(final View v, Bundle state) {
			// Waits for the first layout that gives the view a non-zero size, then removes itself
			// so onLayoutInflated runs once.
			ViewTreeObserver vto = v.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					if (v.getWidth() > 0 && v.getHeight() > 0) {
						// removeOnGlobalLayoutListener exists only from API 16; older versions use
						// the deprecated name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						onLayoutInflated();
					}
				}
			});

			// Touches are swallowed while the scene is disabled
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return isDisabled;
				}
			});
		}

		@Override
		public void onDetach() {
			super.onDetach();

			mActivity = null;
		}

		/**
		 * Lifecycle
		 */

		public void onLayoutInflated() {
		}

		/**
		 * Empty hooks for subclasses; isResuming and isPausing are true when called from the
		 * activity lifecycle rather than from a flip.
		 */
		public void onSceneShow(boolean isResuming) {
		}

		public void onSceneHide(boolean isPausing) {
		}

		public void onSceneAppear() {
		}

		/**
		 * Scene events
		 */

		public void linkSceneAnimation(Animation anim) {
			// The same Animation objects are reused for every flip, so this replaces whatever
			// scene was linked before.
			anim.setAnimationListener(mInAnimListener);
		}

		private Animation.AnimationListener mInAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Unlinks itself so a later flip with the same animation does not re-enable this
				// scene.
				animation.setAnimationListener(null);
				enable();
				onSceneAppear();
			}
		};

		/**
		 * Global functions
		 */

		public boolean onBackPressed() {
			return false;
		}

		public float getDimen(int dimenId) {
			return getResources().getDimension(dimenId);
		}

		/**
		 * Returns null before the view is created or after it is destroyed.
		 */
		public View findViewById(int viewId) {
			return getView() != null ? getView().findViewById(viewId) : null;
		}
	}
}
