package com.jallevan.zombietestintuition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SceneControllerActivityTest {

	/** Starts the app as the launcher does; the host is told the music's length, as a device knows it. */
	static SceneControllerActivity start() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(SceneControllerActivity.class).setup().get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startShowsStartSceneWithMusicAndBanner() {
		SceneControllerActivity activity = start();
		assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
		assertTrue(activity.mSceneList[0] instanceof FragmentStartScene);
		assertFalse(activity.mSceneList[0].isDisabled());
		assertTrue(activity.mPlayer.isPlaying());
		View banner = activity.findViewById(R.id.down_ad_banner);
		assertTrue(banner.getAnimation() != null);
		idle(500);
		assertTrue(banner.getAnimation().hasEnded());
	}
}
