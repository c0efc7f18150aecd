/*
 * Stand-in for the engine's tiled texture: an image from the assets cut into tiles of
 * tileWidth x tileHeight. The asset is opened here, so a missing image fails at once.
 */
package com.e3roid.drawable.texture;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class TiledTexture extends Texture {
	protected final int tileWidth, tileHeight;

	public TiledTexture(String name, int tileWidth, int tileHeight, Context context) {
		super(name);
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		try {
			InputStream is = context.getAssets().open(name);
			is.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("no texture " + name, e);
		}
	}
}
