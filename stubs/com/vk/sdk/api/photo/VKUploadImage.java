// Stand-in for the VK SDK's VKUploadImage: holds the picture that VKShareDialog attaches.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
	public final Bitmap mImageData;

	public VKUploadImage(Bitmap data, VKImageParameters params) {
		mImageData = data;
	}
}
