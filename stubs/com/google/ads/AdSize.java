/* Stand-in for the ad service's banner size (the ad service is not rebuilt here). */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	protected final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
