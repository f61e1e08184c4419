/*
 * Robolectric tests of the end scene. A helper stores five successes in the end scene's
 * preferences and flips to scene 2. The tests then check the result texts, saving the screenshot
 * to the public Pictures folder, and sharing through Instagram, Twitter, any app and VK. Other
 * helpers list saved pictures by name prefix and register apps with Robolectric's package manager
 * so share intents resolve to them.
 */
package com.jallevan.zombietestintuition;

import static com.jallevan.zombietestintuition.SceneControllerActivityTest.idle;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.latestDialog;
import static com.jallevan.zombietestintuition.SceneControllerActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

/**
 * Native graphics mode gives bitmaps real pixels, so decoding the saved and shared pictures yields
 * their actual widths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentEndSceneTest {

	/** Starts the app with 5 successes stored and shows the end scene. */
	static FragmentEndScene endScene(SceneControllerActivity activity) {
		// commit writes synchronously, so the count of five is stored before the end scene is
		// shown.
		activity.getSharedPreferences(FragmentEndScene.sharePrefName, Activity.MODE_PRIVATE).edit().putFloat(FragmentEndScene.successNumStr, 5f).commit();
		activity.showSceneByIndex(2);
		// Advances the main looper 400 ms so the flip to the end scene runs before the caller
		// touches its views.
		idle(400);
		return (FragmentEndScene) activity.mSceneList[2];
	}

	static File[] pictures(Activity activity, String prefix) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.imgs_folder));
		// Only names with the given prefix and a .jpg ending count; the tests use t_ for saved
		// pictures and s_ for shared ones.
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".jpg"));
		// listFiles gives null when the folder does not exist yet, so that case becomes an empty
		// array.
		return files == null ? new File[0] : files;
	}

	static void install(Activity activity, String packageName, Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		// Registers an activity of the given package for this intent, so a query for the intent
		// finds it and the share code sees that app as installed.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void endSceneShowsStoredCountAndRoundedPercentage() {
		FragmentEndScene end = endScene(start());
		assertEquals("I found the zombie 5 times out of 8", end.mShareTextView1.getText().toString());
		// 5 of 8 is 62.5%, which the scene rounds up to 63.
		assertEquals("My intuition is 63%", end.mShareTextView2.getText().toString());
		assertEquals("My zombie intuition is 63%! Test yours: " + end.mShareUrl + " #zombietest", end.mShareText);
	}

	@Test
	public void saveWritesPictureTellsMediaScannerAndSaysSaved() throws Exception {
		SceneControllerActivity activity = start();
		endScene(activity).findViewById(R.id.but_save).performClick();
		File[] saved = pictures(activity, "t_");
		assertEquals(1, saved.length);
		// The saved screenshot is scaled to a width of 720 pixels.
		assertEquals(720, BitmapFactory.decodeStream(new FileInputStream(saved[0])).getWidth());
		// The first broadcast after the save must be the media scan of that same file, so gallery
		// apps list it.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		assertEquals(activity.getString(R.string.saved_img), shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void shareToInstagramTwitterAndOtherAppsSendsPictureWithText() {
		SceneControllerActivity activity = start();
		FragmentEndScene end = endScene(activity);
		end.findViewById(R.id.but_insta).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// With no Instagram installed, the button falls back to a chooser that wraps a plain
		// ACTION_SEND.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(end.mShareText));
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.getName().startsWith("s_") && picture.exists());
		// The shared picture is the only s_ file in Pictures, so sharing writes its own file apart
		// from the t_ file of a save.
		assertEquals(pictures(activity, "s_")[0], picture);

		end.findViewById(R.id.but_tw).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// With no Twitter app installed, the tweet goes through the web intent, and the hashtag's
		// # is encoded as %23 so it is not read as a URL fragment.
		assertTrue(web.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
		assertTrue(web.getDataString().contains("%23zombietest"));
		assertFalse(web.getDataString().contains("#"));

		end.findViewById(R.id.but_othere).performClick();
		Intent other = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, other.getAction());
		// The other-apps button sends with no package, which leaves the choice of app to the
		// system.
		assertNull(other.getPackage());
		assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).contains(end.mShareText));
		assertTrue(new File(((Uri) other.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}

	@Test
	public void installedInstagramAndTwitterGetTheIntentAndNoPictureSharesNothing() {
		SceneControllerActivity activity = start();
		FragmentEndScene end = endScene(activity);
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/*");
		// Both packages answer image sends, so the share code targets each one directly instead of
		// using the chooser or the web page.
		install(activity, "com.instagram.android", image);
		install(activity, "com.twitter.android", image);
		end.findViewById(R.id.but_insta).performClick();
		assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
		end.findViewById(R.id.but_tw).performClick();
		assertEquals("com.twitter.android", shadowOf(activity).getNextStartedActivity().getPackage());

		// A null picture makes every sharer do nothing: no activity starts and, even after the
		// wait, no VK dialog appears.
		activity.mSharer.shareInstagram("", "text", "", "", null);
		activity.mSharer.shareTwitter("", "text", "", "", null);
		activity.mSharer.shareImage("", "text", "", "", null);
		activity.mSharer.shareVk("", "text", "", "", null);
		idle(400);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
	}

	@Test
	public void shareToVkLogsInThenShowsDialogWithTextAndPicture() {
		SceneControllerActivity activity = start();
		FragmentEndScene end = endScene(activity);
		end.findViewById(R.id.but_vk).performClick();
		// The VK login reports its token through a post on the main looper; the test expects no
		// dialog after 100 ms but a showing one by 300 ms.
		idle(100);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
		idle(200);
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message starts with the share text, and the link line follows it.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(end.mShareText));
		ImageView picture = (ImageView) shadowOf(dialog).getView();
		assertEquals(720, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}
}
