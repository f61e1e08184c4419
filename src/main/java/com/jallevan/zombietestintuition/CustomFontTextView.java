/*
 * A TextView whose constructor sets no font; init must be called afterwards to load the bold or
 * regular face from the app's assets.
 */
package com.jallevan.zombietestintuition;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's own font from assets/fonts.
 */
public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(boolean isBold) {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), isBold ? "fonts/bold.ttf" : "fonts/regular.ttf"));
	}
}
