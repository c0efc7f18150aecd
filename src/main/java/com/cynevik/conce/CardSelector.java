/*
 * One face of a card: a Char sprite that reports a touch when the point falls inside its scaled
 * bounds widened by a margin on each side. After a hit it latches as selected, and further touches
 * are ignored until setSelect(false) is called.
 */
package com.cynevik.conce;

import android.content.Context;
import android.graphics.Rect;

import com.e3roid.E3Scene;

public class CardSelector extends Char {

	protected boolean				selFlag			= false;
	protected MainActivity.FRect	rect			= new MainActivity.FRect();
	/**
	 * Amounts to extend each side, not coordinates: 10 px left and right, 5 px top and bottom by
	 * default.
	 */
	protected Rect					touchSpace		= new Rect(10, 5, 10, 5);

	public CardSelector(Context c) {
		super(c);
	}

	@Override
	public boolean init(E3Scene scene, int x, int y) {
		boolean bRtn = false;
		if (super.init(scene, x, y) == true) {
			scale(1.0f, 1.0f, 0, 0);
			bRtn = true;
		}
		return bRtn;
	}

	public boolean isSelect() {
		return selFlag;
	}

	// タッチ判定の領域拡大用
	public void setTouchSpace(int l, int t, int r, int b) {
		touchSpace.left = l;
		touchSpace.top = t;
		touchSpace.right = r;
		touchSpace.bottom = b;
	}

	// カードのタッチ判定
	public boolean check(int x, int y) {
		boolean bRet = false;

		// A hidden or already-selected selector never reports a hit.
		if ((isSelect() == false) && (isEnable() == true)) {
			rect.left = rx;
			rect.top = ry;
			// Bounds come from the stored rx and ry. For example, rx 100, width 64 and scale 1
			// give a right edge of 164, so with a right margin of 10, x up to 174 still hits.
			rect.right = rx + size.width * getScaleX();
			rect.bottom = ry + size.height * getScaleY();

			// タッチ範囲に入っているか
			if (((x >= rect.left - touchSpace.left) && (x <= rect.right + touchSpace.right)) && ((y >= rect.top - touchSpace.top) && (y <= rect.bottom + touchSpace.bottom))) {
				setSelect(true);
				bRet = true;
			}
		}
		return bRet;
	}

	public void setSelect(boolean f) {
		selFlag = f;
	}
}
