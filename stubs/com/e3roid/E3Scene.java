/*
 * Stand-in for the engine's scene (not rebuilt here): it holds the sprites of its top layer and
 * draws nothing.
 */
package com.e3roid;

import com.e3roid.drawable.Sprite;

import java.util.ArrayList;
import java.util.List;

public class E3Scene {
	protected final List<Sprite> topLayer = new ArrayList<Sprite>();

	public List<Sprite> getTopLayer() {
		return topLayer;
	}
}
