/*
 * Stand-in for the engine's texture: the image's asset name and its filtering option.
 */
package com.e3roid.drawable.texture;

public abstract class Texture {
	public enum Option {
		BILINEAR
	}

	protected final String name;
	protected Option option;

	protected Texture(String name) {
		this.name = name;
	}

	public void setOption(Option option) {
		this.option = option;
	}
}
