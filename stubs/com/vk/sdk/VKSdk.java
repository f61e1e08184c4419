// Stand-in for the VK SDK's VKSdk: authorize stands in for VK's login. It grants a token and, on
// the main looper as a login would return, tells the listener from initialize onReceiveNewToken.
// The session lasts until the next initialize, that is for one run of the app.
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

public class VKSdk {
	private static VKSdkListener sListener;
	private static VKAccessToken sToken;

	public static void initialize(VKSdkListener listener, String appId) {
		sListener = listener;
		sToken = null;
	}

	public static boolean wakeUpSession() {
		return sToken != null;
	}

	public static void authorize(String... scope) {
		final VKAccessToken token = new VKAccessToken();
		sToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onReceiveNewToken(token);
				}
			}
		});
	}
}
