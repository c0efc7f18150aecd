package com.cynevik.conce;

import android.content.Context;

/**
 * Shows the flag of country n (assets/flags/n.png) at (rx, ry).
 */
public class CountryImg extends Char {

	public CountryImg(Context c) {
		super(c);
	}

	/**
	 * Reloads the flag at the current position, keeping the enabled state read before the old
	 * sprite is removed.
	 */
	public void setNum(int n) {
		boolean f = isEnable();
		if (sprite != null) {
			remove();
		}
		loadTex("flags/" + n + ".png", true, new MainActivity.Size(30, 20));
		init(mainActy.e3scene, (int) rx, (int) ry);
		add();
		enable(f);
	}
}
