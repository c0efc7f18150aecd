/*
 * Stand-in for the 2D engine (not rebuilt here): only the scene size and the frame rate that
 * E3Activity's frame loop runs at.
 */
package com.e3roid;

public class E3Engine {
	protected final int width, height;
	protected int refreshRate = 60;

	public E3Engine(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setRefreshRate(int fps) {
		refreshRate = fps;
	}

	public int getRefreshRate() {
		return refreshRate;
	}
}
