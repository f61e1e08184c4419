/*
 * Robolectric tests of the scene controller activity, plus helpers that the other test classes
 * import. The helpers launch with a known music length, step the main looper's clock, reach the
 * game, play all eight rounds, and read drawable ids and the latest dialog. The tests cover the
 * three scenes in a flipper, the music and its sound buttons, the back button and key with the
 * interstitial, and lifecycle calls reaching the current scene and the player.
 */
package com.jallevan.zombietestintuition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SceneControllerActivityTest {

	/**
	 * Starts the app as the launcher does. The host must be told the music's length, as a device
	 * knows it; an hour, because the host's player doubles its queued events on every loop.
	 */
	static ActivityController<SceneControllerActivity> launch() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup runs create, start, post-create and resume, and makes the activity visible, as a
		// launch would.
		return Robolectric.buildActivity(SceneControllerActivity.class).setup();
	}

	static SceneControllerActivity start() {
		return launch().get();
	}

	static void idle(long millis) {
		// Queued posts and animations that fall due within this many milliseconds run when the
		// clock is moved on here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the start scene's button and waits for the slide-in. */
	static SceneControllerActivity toGame() {
		SceneControllerActivity activity = start();
		activity.mSceneList[0].findViewById(R.id.but_start).performClick();
		idle(400);
		return activity;
	}

	/** Plays all eight rounds, finding the zombie in the first successes of them. */
	static SceneControllerActivity playToEnd(int successes) {
		SceneControllerActivity activity = toGame();
		FragmentGameScene game = (FragmentGameScene) activity.mSceneList[1];
		for (int i = 0; i < FragmentGameScene.MAX_TRY_NUMBER; i++) {
			// Wrong picks take the man after the zombie, wrapping round: zombie 2 gives pick 0.
			int pick = i < successes ? game.zombieIndex : (game.zombieIndex + 1) % 3;
			game.mManViews[pick].performClick();
			game.mCheckButton.performClick();
			// Each round's timed reveal runs on the main looper, so the clock is moved on before
			// the next pick.
			idle(3000);
		}
		return activity;
	}

	static int drawableId(View imageView) {
		// The shadow drawable remembers the resource it was made from, which lets tests compare
		// images by resource id.
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	static AlertDialog latestDialog() {
		// Both the interstitial and the VK share dialog are AlertDialogs, so the cast holds for
		// the tests here.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void startShowsStartSceneWithMusicAndBanner() {
		SceneControllerActivity activity = start();
		assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
		assertTrue(activity.mSceneList[0] instanceof FragmentStartScene);
		assertFalse(activity.mSceneList[0].isDisabled());
		assertTrue(activity.mPlayer.isPlaying());
		View banner = activity.findViewById(R.id.down_ad_banner);
		// The ad banner animates at launch; by 500 ms that animation has ended.
		assertTrue(banner.getAnimation() != null);
		idle(500);
		assertTrue(banner.getAnimation().hasEnded());
	}

	@Test
	public void recreatedActivityShowsEachSceneOnce() {
		// After a recreate, the flipper must still hold just three children, each the view of its
		// own scene, not one set per creation.
		SceneControllerActivity activity = launch().recreate().get();
		assertEquals(3, activity.mSceneFlipper.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(activity.mSceneList[i].getView() == activity.mSceneFlipper.getChildAt(i));
		}
		assertFalse(activity.mSceneList[0].isDisabled());
	}

	@Test
	public void startButtonFlipsToGameAndBackOnStartLeaves() {
		SceneControllerActivity activity = toGame();
		assertEquals(1, activity.mCurrentSceneIndex);
		assertEquals(1, activity.mSceneFlipper.getDisplayedChild());
		// The scene left behind is disabled so it takes no input.
		assertTrue(activity.mSceneList[0].isDisabled());
		assertFalse(activity.mSceneList[1].isDisabled());

		SceneControllerActivity leaving = start();
		leaving.onBackPressed();
		// Back on the start scene finishes the activity instead of moving scenes.
		assertTrue(leaving.isFinishing());
	}

	@Test
	public void soundButtonOnEverySceneTogglesMusicAndPauseResumeKeepsIt() {
		ActivityController<SceneControllerActivity> controller = launch();
		SceneControllerActivity activity = controller.get();
		for (SceneControllerActivity.FragmentScene scene : activity.mSceneList) {
			View sound = scene.findViewById(R.id.sound_button);
			sound.performClick();
			assertFalse(activity.mPlayer.isPlaying());
			// The button shows the action the next tap performs: the on selector while the music
			// is off.
			assertEquals(R.drawable.sound_but_on_selector, drawableId(sound));
			sound.performClick();
			assertTrue(activity.mPlayer.isPlaying());
			assertEquals(R.drawable.sound_but_off_selector, drawableId(sound));
		}
		activity.mSceneList[0].findViewById(R.id.sound_button).performClick();
		controller.pause().resume();
		// Music muted before a pause stays off after resume.
		assertFalse(activity.mPlayer.isPlaying());
	}

	@Test
	public void backFromGameByButtonOrKeyGoesToStartWithInterstitial() {
		SceneControllerActivity activity = toGame();
		((FragmentGameScene) activity.mSceneList[1]).mBackButton.performClick();
		idle(400);
		assertEquals(0, activity.mCurrentSceneIndex);
		assertFalse(activity.mSceneList[0].isDisabled());
		// "Ad" is the message InterstitialAd.show puts in its dialog, so leaving the game showed
		// an interstitial.
		assertEquals("Ad", shadowOf(latestDialog()).getMessage());
		latestDialog().dismiss();

		activity.mSceneList[0].findViewById(R.id.but_start).performClick();
		idle(400);
		activity.onBackPressed();
		assertEquals(0, activity.mCurrentSceneIndex);
		// The back key from the game does the same as the back button.
		assertTrue(latestDialog().isShowing());
	}

	@Test
	public void pauseResumeDestroyReachSceneAndMusicAndMenuKeyIsConsumed() {
		ActivityController<SceneControllerActivity> controller = launch();
		SceneControllerActivity activity = controller.get();
		controller.pause();
		assertTrue(activity.mSceneList[0].isDisabled());
		assertFalse(activity.mPlayer.isPlaying());
		controller.resume();
		assertFalse(activity.mSceneList[0].isDisabled());
		assertTrue(activity.mPlayer.isPlaying());
		// onKeyDown returns true for the menu key, so the system does nothing more with it.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed);
	}

	@Test
	public void backFromEndByButtonOrKeyJumpsToStartWithInterstitialAndScenesWrap() {
		SceneControllerActivity activity = start();
		activity.showSceneByIndex(2);
		idle(400);
		// The end scene's back button jumps straight to scene 0, not to the game scene before it.
		activity.mSceneList[2].findViewById(R.id.but_back).performClick();
		idle(400);
		assertEquals(0, activity.mCurrentSceneIndex);
		assertFalse(activity.mSceneList[0].isDisabled());
		assertEquals("Ad", shadowOf(latestDialog()).getMessage());
		latestDialog().dismiss();
		idle(100);

		activity.showSceneByIndex(2);
		// Back right after showing scene 2, with no wait, still lands on scene 0 with the
		// interstitial.
		activity.onBackPressed();
		assertEquals(0, activity.mCurrentSceneIndex);
		assertTrue(latestDialog().isShowing());

		// Scene order wraps: previous from 0 gives 2, and next from 2 gives 0.
		activity.showPreviousScene();
		assertEquals(2, activity.mCurrentSceneIndex);
		activity.showNextScene();
		assertEquals(0, activity.mCurrentSceneIndex);
	}
}
