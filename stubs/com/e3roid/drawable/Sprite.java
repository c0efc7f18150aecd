/*
 * Stand-in for the engine's sprite (the renderer is not rebuilt here): it keeps the state a
 * renderer would draw from (position, depth, shown, alpha, blending, scale, rotation, sort flag)
 * and draws nothing.
 */
package com.e3roid.drawable;

import com.e3roid.drawable.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {
	protected Texture texture;
	protected float x, y, z;
	protected boolean visible = true;
	protected float alpha = 1.0f;
	protected int blendSrc = GL10.GL_SRC_ALPHA, blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;
	protected float scaleX = 1.0f, scaleY = 1.0f, scaleCenterX, scaleCenterY;
	protected float angle;
	protected int axis;
	protected float rotationCenterX, rotationCenterY;
	protected boolean vbo;
	protected int objFlag;

	public Sprite(Texture texture, int x, int y) {
		this.texture = texture;
		this.x = x;
		this.y = y;
	}

	public void setBlendMode(int src, int dst) {
		blendSrc = src;
		blendDst = dst;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float a) {
		alpha = a;
	}

	public boolean isVisible() {
		return visible;
	}

	public void hide() {
		visible = false;
	}

	public void show() {
		visible = true;
	}

	public void move(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void moveZ(float z) {
		this.z = z;
	}

	public void scale(float x, float y, float cx, float cy) {
		scale(x, y);
		scaleCenterX = cx;
		scaleCenterY = cy;
	}

	public void scale(float x, float y) {
		scaleX = x;
		scaleY = y;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void rotate(float angle, int axis) {
		this.angle = angle;
		this.axis = axis;
	}

	public float getAngle() {
		return angle;
	}

	public void setRotationCenter(float cx, float cy) {
		rotationCenterX = cx;
		rotationCenterY = cy;
	}

	public void enableVBO(boolean f) {
		vbo = f;
	}

	/** The sort flag a renderer orders the sprites by. */
	public void setObjFlag(int n) {
		objFlag = n;
	}
}
