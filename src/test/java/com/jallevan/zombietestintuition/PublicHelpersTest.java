/*
 * Robolectric tests that call helpers in U and Sharer with their own inputs. They cover view
 * offsets relative to an ancestor found by id, screenshots that hide chosen views and can rescale,
 * the VK share of a drawable resource, and the Twitter share of text with no picture.
 */
package com.jallevan.zombietestintuition;

import static com.jallevan.zombietestintuition.FragmentEndSceneTest.install;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.idle;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.latestDialog;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The public helpers in U and Sharer that no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicHelpersTest {

	@Test
	public void relativePositionSumsOffsetsUpToTheGivenAncestor() {
		FrameLayout outer = new FrameLayout(RuntimeEnvironment.getApplication());
		outer.setId(42);
		FrameLayout middle = new FrameLayout(outer.getContext());
		View inner = new View(outer.getContext());
		outer.addView(middle);
		middle.addView(inner);
		// Worked numbers: inner's left 10 plus middle's 30 gives 40, its top 5 plus 20 gives 25,
		// and middle alone gives 30.
		middle.layout(30, 20, 200, 200);
		inner.layout(10, 5, 50, 50);
		assertEquals(40, U.layout.getRelativeLeft(inner, 42));
		assertEquals(25, U.layout.getRelativeTop(inner, 42));
		assertEquals(30, U.layout.getRelativeLeft(middle, 42));
	}

	@Test
	public void screenShotWithoutElementsLeavesThemOutAndRescales() {
		FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
		root.setBackgroundColor(Color.WHITE);
		ImageView hidden = new ImageView(root.getContext());
		hidden.setId(7);
		hidden.setImageDrawable(new ColorDrawable(Color.RED));
		root.addView(hidden);
		root.layout(0, 0, 100, 100);
		hidden.layout(0, 0, 50, 50);

		Bitmap full = U.screenshot.takeScreenShotWithoutElements(root, new Integer[] { 7 });
		assertEquals(100, full.getWidth());
		// The red view with id 7 is left out, so a pixel inside its bounds shows the white
		// background.
		assertEquals(Color.WHITE, full.getPixel(10, 10));
		// After the shot, the hidden view draws again.
		assertFalse(hidden.willNotDraw());
		// The extra size arguments scale the 100x100 shot to 20x10.
		Bitmap small = U.screenshot.takeScreenShotWithoutElements(root, new Integer[] { 7 }, 20, 10);
		assertEquals(20, small.getWidth());
		assertEquals(10, small.getHeight());

		View notLaidOut = new FrameLayout(root.getContext());
		notLaidOut.setId(7);
		// A view that was never laid out has no size, and the helper then gives null.
		assertNull(U.screenshot.takeScreenShotWithoutElements(notLaidOut, new Integer[] { 7 }, 20, 10));
	}

	@Test
	public void vkShareOfAResourceAndTwitterShareOfTextAlone() {
		SceneControllerActivity activity = start();
		activity.mSharer.shareVk("title", "text", "#tag", "url", R.drawable.men_red);
		idle(300);
		// The dialog shows the text, tag and url joined by spaces, then the link title and link on
		// a second line.
		assertEquals("text #tag url\ntitle url", shadowOf(latestDialog()).getMessage().toString());
		ImageView picture = (ImageView) shadowOf(latestDialog()).getView();
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		activity.mSharer.shareTwitter("", "text", "#tag", "");
		// The empty title and url still add their separating spaces, and # is sent as %23.
		assertEquals("https://twitter.com/intent/tweet?text= text %23tag ", shadowOf(activity).getNextStartedActivity().getDataString());
		install(activity, "com.twitter.android", new Intent(Intent.ACTION_SEND));
		activity.mSharer.shareTwitter("", "text", "#tag", "");
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", send.getPackage());
		// An installed Twitter app gets the same text with the # kept as it is.
		assertEquals(" text #tag ", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
