/*
 * Static helpers grouped in nested classes: a view's offset relative to an ancestor, saving a
 * bitmap into the public Pictures folder and announcing it, and drawing a view into a bitmap with
 * chosen children skipped and an optional rescale.
 */
package com.jallevan.zombietestintuition;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class U {

	public static class layout {

		/**
		 * Adds getLeft of the view and of each parent until the parent's id equals
		 * relativeLayoutId; example: left 10 inside a child at left 30 of that ancestor gives 40.
		 * relativeLayoutId must be an ancestor's id.
		 */
		public static int getRelativeLeft(View myView, int relativeLayoutId) {
			if (((View) myView.getParent()).getId() == relativeLayoutId)
				return myView.getLeft();
			else
				return myView.getLeft() + getRelativeLeft((View) myView.getParent(), relativeLayoutId);
		}

		public static int getRelativeTop(View myView, int relativeLayoutId) {
			if (((View) myView.getParent()).getId() == relativeLayoutId)
				return myView.getTop();
			else
				return myView.getTop() + getRelativeTop((View) myView.getParent(), relativeLayoutId);
		}

	}

	public static class gallery {

		/**
		 * Resolves both string ids, then delegates.
		 */
		public static void saveImageToGallery(Context context, int folderStrId, int strId, Bitmap bitmap) {
			String folder = context.getString(folderStrId);
			String message = context.getString(strId);
			saveImageToGallery(context, folder, message, bitmap);
		}

		/**
		 * Writes t_millis.jpg at quality 80, broadcasts a media scan so gallery apps pick the file
		 * up, then shows message in a dialog, so context must be able to show dialogs. A null
		 * bitmap does nothing.
		 */
		public static void saveImageToGallery(Context context, String folder, String message, Bitmap bitmap) {
			if (bitmap != null) {
				File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
				imageDirectory.mkdirs();
				String fileName = "t_" + System.currentTimeMillis() + ".jpg";

				File imageFile = new File(imageDirectory, fileName);
				try {
					OutputStream fout = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
					fout.flush();
					fout.close();
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(imageFile);
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(message);
					builder.setCancelable(true);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static class screenshot {

		/**
		 * Returns null for a null view or a zero size, such as before the first layout.
		 */
		public static Bitmap takeViewScreenShot(View v) {
			if (v == null) {
				return null;
			}

			int width = v.getWidth();
			int height = v.getHeight();

			if (width == 0 || height == 0) {
				return null;
			}

			// ARGB_8888 uses 4 bytes per pixel: 1080 by 1920 takes about 8.3 MB.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.draw(c);
			return bitmap;
		}

		public static Bitmap takeScreenShotWithoutElements(View v, Integer[] elementsIds) {
			return takeScreenShotWithoutElements(v, elementsIds, 0, 0);
		}

		/**
		 * Every id must resolve inside v. The listed views skip their own drawing during the
		 * capture, and the flag is set back to false afterward. A zero width or height keeps the
		 * captured size.
		 */
		public static Bitmap takeScreenShotWithoutElements(View v, Integer[] elementsIds, int newWidth, int newHeight) {
			View[] tempEls = new View[elementsIds.length];
			for (int i = 0; i < elementsIds.length; i++) {
				View invisible = v.findViewById(elementsIds[i]);
				tempEls[i] = invisible;
				invisible.setWillNotDraw(true);
			}

			Bitmap result = takeViewScreenShot(v);
			Bitmap rescaled = null;
			// Rescales only a capture taken and only when both sizes are non-zero, and recycles the
			// full-size capture.
			if (result != null && newWidth != 0 && newHeight != 0) {
				rescaled = Bitmap.createScaledBitmap(result, newWidth, newHeight, true);
				result.recycle();
				result = rescaled;
			}

			for (int i = 0; i < tempEls.length; i++) {
				tempEls[i].setWillNotDraw(false);
			}
			return result;
		}

	}

}
