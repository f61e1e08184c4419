/*
 * Robolectric tests of the game scene: one round from the pick through the timed reveal to the
 * next round, the rules of the check button and the back key, and what follows the eighth round.
 * The tests read the scene's fields directly and step the main looper's clock to reach each stage
 * of the reveal.
 */
package com.jallevan.zombietestintuition;

import static com.jallevan.zombietestintuition.SceneControllerActivityTest.drawableId;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.idle;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.playToEnd;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.toGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentGameSceneTest {

	@Test
	public void roundShowsSightRevealsZombieMarksLevelAndStartsNext() {
		SceneControllerActivity activity = toGame();
		FragmentGameScene game = (FragmentGameScene) activity.mSceneList[1];
		int zombie = game.zombieIndex;
		// A wrong pick and then the zombie: only the last pick keeps its sight visible.
		game.mManViews[(zombie + 1) % 3].performClick();
		game.mManViews[zombie].performClick();
		for (int i = 0; i < 3; i++) {
			assertEquals(i == zombie ? View.VISIBLE : View.GONE, game.mSights[i].getVisibility());
		}
		game.mCheckButton.performClick();
		assertTrue(game.isDisabled());
		assertEquals(1f, game.mSuccessNum, 0f);
		assertEquals(R.drawable.level_previous, drawableId(game.mLevels[0]));

		idle(400);
		// After 400 ms the zombie's man shows the zombie image mapped from its normal image at
		// shuffleIndex + zombie.
		int zombieImage = FragmentGameScene.zombieRelativeImgs.get(FragmentGameScene.menImgs[game.shuffleIndex + zombie]);
		assertEquals(zombieImage, drawableId(game.mManViews[zombie]));
		idle(1000);
		// At 1400 ms the verdict shows right; by 3100 ms the next round is ready.
		assertEquals(R.drawable.right, drawableId(game.mWhoIsZombie));

		idle(1700);
		assertFalse(game.isDisabled());
		assertEquals(1, game.levelIndex);
		assertEquals(R.drawable.level_active, drawableId(game.mLevels[1]));
		// -1 means no man is picked in the fresh round.
		assertEquals(-1, game.selectedIndex);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, game.mSights[i].getVisibility());
			assertEquals(FragmentGameScene.menImgs[game.shuffleIndex + i], drawableId(game.mManViews[i]));
		}
	}

	@Test
	public void checkNeedsAPickCountsOnlyTheZombieAndSwallowsBackDuringReveal() {
		SceneControllerActivity activity = toGame();
		FragmentGameScene game = (FragmentGameScene) activity.mSceneList[1];
		// With nothing picked, check does nothing: the scene stays enabled and the level is
		// unchanged.
		game.mCheckButton.performClick();
		assertFalse(game.isDisabled());
		assertEquals(0, game.levelIndex);

		game.mManViews[(game.zombieIndex + 1) % 3].performClick();
		game.mCheckButton.performClick();
		assertEquals(0f, game.mSuccessNum, 0f);
		// Back during the reveal is ignored: the game scene stays current and the reveal still
		// ends on wrong.
		activity.onBackPressed();
		assertEquals(1, activity.mCurrentSceneIndex);
		idle(1400);
		assertEquals(R.drawable.wrong, drawableId(game.mWhoIsZombie));
	}

	@Test
	public void eighthCheckStoresSuccessesAndShowsEndScene() {
		// Three successes out of eight are stored as 3.0 in the preferences, and the flipper ends
		// on the end scene.
		SceneControllerActivity activity = playToEnd(3);
		float stored = activity.getSharedPreferences(FragmentEndScene.sharePrefName, Activity.MODE_PRIVATE).getFloat(FragmentEndScene.successNumStr, -1f);
		assertEquals(3f, stored, 0f);
		assertEquals(2, activity.mCurrentSceneIndex);
		assertEquals(2, activity.mSceneFlipper.getDisplayedChild());
	}
}
