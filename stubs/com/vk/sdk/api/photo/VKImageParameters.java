// Stand-in for the VK SDK's VKImageParameters: plain parameters for a PNG upload.
package com.vk.sdk.api.photo;

public class VKImageParameters {
	public static VKImageParameters pngImage() {
		return new VKImageParameters();
	}
}
