/*
 * Start scene: it inflates its layout, gives its sound button the activity's shared sound
 * listener, and makes the start button ask the hosting activity for the next scene.
 */
package com.jallevan.zombietestintuition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First scene: its start button goes on to the game.
 */
public class FragmentStartScene extends SceneControllerActivity.FragmentScene {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With false, the inflater does not attach the view itself; the fragment manager adds the
		// returned view to the container.
		View v = inflater.inflate(R.layout.layout_start_scene, container, false);
		v.findViewById(R.id.sound_button).setOnClickListener(mActivity.mSoundButtonListener);
		v.findViewById(R.id.but_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showNextScene();
			}
		});
		return v;
	}
}
