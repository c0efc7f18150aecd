/*
 * Pairs two CardSelector sprites, one per face, into a single card that flips about the Y axis. A
 * touch passed to check() starts a flip, and change(), called repeatedly, turns both sprites by an
 * angle scaled to the time since MainActivity.sCount. When half a turn is reached, change()
 * removes the overshoot, toggles faceFlag and starts any reserved second flip. setBack() restores
 * the face-down start and clears every flag. loadTex() must run before init(), because Char.init
 * builds each sprite from the texture already loaded.
 */
package com.cynevik.conce;

import android.content.Context;

import com.e3roid.E3Scene;

public class Card {

	/**
	 * Degrees added per 10 ms of elapsed time; for example, 20 ms since sCount gives 2 × 14 = 28
	 * degrees.
	 */
	protected final float	ADD_ANGLE			= 14f;
	/**
	 * Toggles only when a flip completes, whereas frontFlag toggles when a flip starts.
	 */
	protected boolean		faceFlag			= false;
	protected boolean		changeFlag			= false;
	protected boolean		frontFlag			= false;
	/**
	 * Rotation accumulated by the current flip, from 0 up to 180; it is reset when the flip ends.
	 */
	protected float			angle				= 0;
	protected MainActivity	mainActy;
	protected int			type				= 0;										// 絵柄の番号

	protected CardSelector	front;
	protected CardSelector	back;

	protected boolean		successFlag			= false;
	protected boolean		failureFlag			= false;
	/**
	 * Set during a flip, it makes change() begin another flip as soon as the current one finishes.
	 */
	protected boolean		reserveChangeFlag	= false;

	public Card(Context c) {
		mainActy = (MainActivity) c;
		front = new CardSelector(c);
		back = new CardSelector(c);
	}

	// カードの回転中予約
	public void setReserveChange(boolean f) {
		this.reserveChangeFlag = f;
	}

	// 失敗した際にカードをめくらせない用
	public boolean isFailure() {
		return failureFlag;
	}

	public void setFailure(boolean f) {
		failureFlag = f;
	}

	// カード表面、裏面の初期化
	public boolean init(E3Scene scene, int x, int y) {
		boolean bRtn = false;
		// The back is initialised only if the front succeeds. The front is turned 180 degrees so
		// it starts facing away while the back faces the viewer.
		if (front.init(scene, x, y) && back.init(scene, x, y)) {
			front.rotate(180.0f, Char.AXIS_Y);
			bRtn = true;
		}
		return bRtn;
	}

	// テクスチャロード
	public boolean loadTex(String fnFront, String fnBack, boolean lnFlag, MainActivity.Size s) {
		// Short-circuits, so the back texture is loaded only if the front one succeeds.
		if (front.loadTex(fnFront, lnFlag, s) && back.loadTex(fnBack, lnFlag, s)) { return true; }
		return false;
	}

	// タッチ判定の拡大
	public void setTouchSpace(int l, int t, int r, int b) {
		// Only the front's margin matters, because check() tests the front selector alone.
		front.setTouchSpace(l, t, r, b);
	}

	// カード種類。同種ならselも同種
	public int getType() {
		return type;
	}

	public void setType(int t) {
		type = t;
	}

	// 表面か裏面か
	public boolean isFront() {
		return frontFlag;
	}

	// めくったか、めくられたかの再確認用
	public boolean isFace() {
		return faceFlag;
	}

	// タッチ対象に
	public boolean check(int x, int y) {
		boolean bRet = false;

		// めくり中は判定なし
		if (changeFlag == true) { return bRet; }

		// 表面をタッチで判定
		if (front.check(x, y) == true) {
			// めくりSEの再生
			mainActy.soundPool.play(mainActy.cardChangeSE, 1.0f, 1.0f, 0, 0, 1.0f);
			frontFlag = ((frontFlag == true) ? false : true);
			changeFlag = true;
			front.setSelect(false);
			bRet = true;
		}
		return bRet;
	}

	public void setBack() {
		// Returns both sprites to the orientation init() sets and clears every flag, leaving the
		// card face down and idle.
		front.rotate(180.0f, Char.AXIS_Y);
		back.rotate(0.0f, Char.AXIS_Y);
		faceFlag = false;
		frontFlag = false;
		changeFlag = false;
		failureFlag = false;
		reserveChangeFlag = false;
	}

	public void change() {
		if (changeFlag == true) {

			// The step grows with the time since sCount, so a slow frame turns the card further in
			// one call.
			float addAngle = (ADD_ANGLE * ((System.nanoTime() - mainActy.sCount) / 10000000f));
			front.rotate(front.getAngle() + addAngle, Char.AXIS_Y);
			back.rotate(back.getAngle() + addAngle, Char.AXIS_Y);
			angle += addAngle;

			// Overshoot is removed: if angle reaches 194, both sprites are turned back by 14 so
			// the flip ends exactly at half a turn.
			if (angle >= 180.0f) {
				front.rotate(front.getAngle() - (angle - 180.0f), Char.AXIS_Y);
				back.rotate(back.getAngle() - (angle - 180.0f), Char.AXIS_Y);
				changeFlag = false;
				angle = 0;
				faceFlag = ((faceFlag == true) ? false : true);
				// 回転を途中で予約した場合
				if (reserveChangeFlag == true) {
					// A reserved flip begins immediately and toggles frontFlag just as check()
					// does.
					frontFlag = ((frontFlag == true) ? false : true);
					changeFlag = true;
					reserveChangeFlag = false;
				}
			}

		}

	}

	public boolean isChange() {
		return changeFlag;
	}

	/**
	 * Starts a flip with no touch test and no sound, whether or not one is already running.
	 */
	public void forceChange() {
		frontFlag = ((frontFlag == true) ? false : true);
		changeFlag = true; // めくるという予約
	}

	public boolean isSuccess() {
		return successFlag;
	}

	public void setSuccess(boolean f) {
		successFlag = f;
	}

	public void enable(boolean f) {
		front.enable(f);
		back.enable(f);
	}

	public void add() {
		front.add();
		back.add();
	}

	public void remove() {
		front.remove();
		back.remove();
	}

	public float getRx() {
		return front.getRx();
	}

	public float getRy() {
		return front.getRy();
	}

	public void setRx(float x) {
		front.setRx(x);
		back.setRx(x);
	}

	public void setRy(float y) {
		front.setRy(y);
		back.setRy(y);
	}

	public void move(float x, float y) {
		front.move(x, y);
		back.move(x, y);
	}

}
