// Stand-in for the VK SDK's VKShareDialog: a dialog that shows the text, the link and the first
// attached picture. Nothing is posted to VK; Post tells onVkShareComplete, Cancel onVkShareCancel.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
	private VKUploadImage[] mImages;
	private CharSequence mText;
	private String mLinkTitle;
	private String mLink;
	private VKShareDialogListener mListener;

	public interface VKShareDialogListener {
		void onVkShareComplete(int postId);

		void onVkShareCancel();
	}

	public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
		mImages = images;
		return this;
	}

	public VKShareDialog setText(CharSequence text) {
		mText = text;
		return this;
	}

	public VKShareDialog setAttachmentLink(String linkTitle, String link) {
		mLinkTitle = linkTitle;
		mLink = link;
		return this;
	}

	public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setAdjustViewBounds(true);
		if (mImages != null && mImages.length > 0) {
			image.setImageBitmap(mImages[0].mImageData);
		}
		return new AlertDialog.Builder(getActivity()).setMessage(mText + "\n" + mLinkTitle + " " + mLink).setView(image)
				.setPositiveButton("Post", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							// This always reports post id 0, while the VK SDK's dialog passes the
							// id of the wall post it created.
							mListener.onVkShareComplete(0);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onVkShareCancel();
						}
					}
				}).create();
	}
}
