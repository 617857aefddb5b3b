/*
 * Overrides only isFocused to answer true, so the TextView treats itself as focused at all times;
 * everything else is plain TextView behaviour.
 */
package com.obtatec.gsp.promotion;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView whose marquee scrolls although it never has focus: the promotion bar's window is not
 * focusable, and a TextView scrolls its marquee only while focused.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
