/*
 * Stand-in for the engine's tiled sprite: a Sprite that shows one tile (column, row) of its
 * texture.
 */
package com.e3roid.drawable.sprite;

import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.texture.TiledTexture;

public class TiledSprite extends Sprite {
	protected int tileX, tileY;

	public TiledSprite(TiledTexture texture, int x, int y) {
		super(texture, x, y);
	}

	public void setTile(int x, int y) {
		tileX = x;
		tileY = y;
	}
}
