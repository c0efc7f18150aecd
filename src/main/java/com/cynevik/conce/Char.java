/*
 * Wraps one e3roid TiledSprite and its TiledTexture, keeping its own copy of position, enabled
 * flag and tile-animation state. loadTex() runs first: it creates the texture, registers it in
 * MainActivity.texManagers and records the tile size. init() or bgInit() then builds the sprite
 * from that texture, hidden. The alpha, scale, rotation and scene add/remove calls forward to the
 * sprite, so they need init first. changeAnimation() steps through tiles once setAnimation() has
 * supplied the steps.
 */
package com.cynevik.conce;

import android.content.Context;
import android.graphics.Rect;

import com.e3roid.E3Scene;
import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.sprite.TiledSprite;
import com.e3roid.drawable.texture.Texture;
import com.e3roid.drawable.texture.TiledTexture;

public class Char {
	// 軸指定用
	public static final int	AXIS_X	= 0;	// x軸
	public static final int	AXIS_Y	= 1;	// y軸
	public static final int	AXIS_Z	= 2;	// z軸

	// 随時変更情報
	protected TiledSprite	sprite;				// キャラ(添え字)用スプライト
	protected TiledTexture	texture;			// キャラ(添え字)用テクスチャ
	protected boolean		spFlag;				// スプライトに登録されているかどうか
	/**
	 * Mirrors the last enable() call; moveZ and CardSelector.check read this flag rather than the
	 * sprite's own visibility.
	 */
	protected boolean		eFlag			= false;

	// Main情報
	protected Context		con;
	protected MainActivity.Size	size;			// スプライトサイズ
	// aniInfo,aniFrmCnt,curAniChipNum,aniRevFlag,aniRevVec は アニメ用のbuffer
	protected AniInfo[]		aniInfo;							// アニメ情報
	protected boolean		addFlag			= false;
	protected long			aniFrmCnt		= 0;
	protected int			curAniChipNum	= 0;
	protected boolean		aniRevFlag		= false;			// AB...DE E...BA とするか
	protected boolean		aniRevVec		= false;			// アニメの周回方向向き

	/**
	 * Changed only by init, bgInit and the setters; move() repositions the sprite without touching
	 * them.
	 */
	protected float			rx, ry;								// X,Y座標用バッファ
	protected float			rz;									// 絶対位置　奥行座標用バッファ
	protected Rect			rect;								// 当たり判定用矩形

	protected MainActivity	mainActy;

	// アニメ用情報
	public static class AniInfo {
		int	x		= 0;
		int	y		= 0;
		int	frame	= 0;

		public AniInfo() {
		}

		public AniInfo(int ax, int ay, int af) {
			x = ax;
			y = ay;
			frame = af;
		}

		public AniInfo(AniInfo ai) {
			x = ai.x;
			y = ai.y;
			frame = ai.frame;

		}
	}

	public Char(Context c) {
		con = c;
		mainActy = (MainActivity) c;
	}

	public void setTiled(int x, int y) {
		sprite.setTile(x, y);
	}

	// アニメーション
	public void changeAnimation() {

		// With three steps, normal mode cycles 0,1,2,0,… while reverse mode bounces
		// 0,1,2,1,0,1,2,…
		if (aniFrmCnt >= aniInfo[curAniChipNum].frame) {
			// 反転OFF
			if (aniRevFlag == false) {
				curAniChipNum++;
				if (curAniChipNum >= aniInfo.length) {
					curAniChipNum = 0;
				}
			} else {
				if (aniRevVec == false) {
					curAniChipNum++;
					if (curAniChipNum >= aniInfo.length - 1) {
						aniRevVec = true;
						curAniChipNum = aniInfo.length - 1;
					}
				} else {
					curAniChipNum--;
					if (curAniChipNum <= 0) {
						aniRevVec = false;
						curAniChipNum = 0;
					}
				}
			}
			sprite.setTile(aniInfo[curAniChipNum].x, aniInfo[curAniChipNum].y);
			// Resetting before the increment below means a step with frame 3 advances on the third
			// call after it was shown.
			aniFrmCnt = 0;
		}
		aniFrmCnt++;
	}

	// アニメーションの設定
	public void setAnimation(AniInfo[] aInfo, boolean revFlag) {

		// アニメ情報コピー
		aniInfo = new AniInfo[aInfo.length];
		for (int i = 0; i < aniInfo.length; i++) {
			aniInfo[i] = new AniInfo(aInfo[i]);
		}
		aniRevFlag = revFlag;
	}

	// ブレンドモードの変更
	public void setBlendMode(int src, int dst) {
		sprite.setBlendMode(src, dst);
	}

	// 描画スイッチ
	public void enable(boolean f) {
		if (f == true) {
			eFlag = true;
			show();
		} else {
			eFlag = false;
			hide();
		}
	}

	// 描画フラグ取得
	public boolean isEnable() {
		return eFlag;
	}

	public float getRx() {
		return rx;
	}

	public void setRx(float x) {
		rx = x;
	}

	public float getRy() {
		return ry;
	}

	public void setRy(float y) {
		ry = y;
	}

	public float getRz() {
		return rz;
	}

	public void setRz(float z) {
		rz = z;
	}

	public boolean loadTex(String fn, boolean lnFlag, MainActivity.Size s) {
		boolean bRet = true;

		// This tile size is what CardSelector uses for its hit bounds.
		size = s;
		TexManager tm = new TexManager();
		tm.fName = fn;
		tm.tilTexture = new TiledTexture(fn, s.width, s.height, con);
		if (lnFlag == true) {
			tm.tilTexture.setOption(Texture.Option.BILINEAR);
		}
		// Each call adds a new entry to MainActivity's texture list.
		mainActy.texManagers.add(tm);
		texture = tm.tilTexture;

		return bRet;
	}

	public boolean bgInit(E3Scene scene, int x, int y) {

		// Unlike init, this sets draw order 2 and adds the sprite to the scene's top layer
		// immediately.
		sprite = new TiledSprite(texture, x, y);
		// 描画順の設定
		sprite.setObjFlag(2);
		scene.getTopLayer().add(sprite);
		spFlag = false;
		sprite.enableVBO(true);
		rx = x;
		ry = y;
		enable(false);

		return true;
	}

	public boolean init(E3Scene scene, int x, int y) {

		// The sprite is not added to the scene here; add() does that.
		sprite = new TiledSprite(texture, x, y);
		spFlag = false;
		sprite.enableVBO(true);
		rx = x;
		ry = y;
		enable(false);

		return true;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public float getAlpha() {
		return sprite.getAlpha();
	}

	public void setAlpha(float a) {
		sprite.setAlpha(a);
	}

	public boolean isVisible() {
		return sprite.isVisible();
	}

	public void hide() {
		sprite.hide();
	}

	public void show() {
		sprite.show();
	}

	public void move(float x, float y) {
		sprite.move(x, y);
	}

	/**
	 * Fades by depth relative to clipN for rz ≥ 0 and clipF below that, using the stored rz rather
	 * than z. For example, clipN 100 and rz 50 give |0.5−1| = 0.5, below 0.7, so alpha is 0.5. rz
	 * 20 gives 0.8, so alpha is 1. At or past the clip value the sprite is hidden.
	 */
	public void moveZ(float z) {
		sprite.moveZ(z);
		if (isEnable()) {

			if (rz >= 0) {
				if (rz >= mainActy.clipN) {
					hide();
				} else {
					show();
					float a = Math.abs((rz / mainActy.clipN) - 1.0f);
					if (a >= 1.0f) {
						a = 1.0f;
					}
					if (a < 0.7f) {
						sprite.setAlpha(a);
					} else {
						sprite.setAlpha(1.0f);
					}
				}
			} else {
				if (rz <= mainActy.clipF) {
					hide();
				} else {
					show();
					float a = Math.abs((rz / mainActy.clipF) - 1.0f);
					if (a >= 1.0f) {
						a = 1.0f;
					}
					if (a < 0.7f) {
						sprite.setAlpha(a);
					} else {
						sprite.setAlpha(1.0f);
					}
				}
			}
		}
	}

	public void scale(float x, float y, int cx, int cy) {
		sprite.scale(x, y, cx, cy);
	}

	public void scale(float x, float y) {
		sprite.scale(x, y);
	}

	public float getScaleX() {
		return sprite.getScaleX();
	}

	public float getScaleY() {
		return sprite.getScaleY();
	}

	public void rotate(float angle, int axis) {
		sprite.rotate(angle, axis);
	}

	public float getAngle() {
		return sprite.getAngle();
	}

	public void setRotationCenter(float acx, float acy) {
		sprite.setRotationCenter(acx, acy);
	}

	public Rect getRect() {
		return rect;
	}

	public MainActivity.Size getSize() {
		return size;
	}

	public MainActivity.FPoint getPos() {
		return new MainActivity.FPoint(rx, ry);
	}

	public void add() {
		// Scene membership goes through MainActivity.e3scene's top layer.
		mainActy.e3scene.getTopLayer().add(sprite);
	}

	public void remove() {
		mainActy.e3scene.getTopLayer().remove(sprite);
	}

	public void setSortOrder(int n) {
		sprite.setObjFlag(n);
	}

}
