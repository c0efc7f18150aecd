/*
 * Draws short strings of digits and colons as a row of tiled sprites, one per character slot, with
 * every glyph taken from a single TiledTexture. loadTex() and then init() must run first: init
 * allocates strlen hidden slots and builds the character-to-tile map. Each print lays out the
 * string at the given position plus the (rx, ry) offset, picks each glyph's tile and hides slots
 * it does not use. Visibility, alpha, blend mode and sort order apply to every slot together.
 */
package com.cynevik.conce;

import android.content.Context;
import android.graphics.Point;

import com.e3roid.E3Scene;
import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.sprite.TiledSprite;
import com.e3roid.drawable.texture.Texture;
import com.e3roid.drawable.texture.TiledTexture;

import java.util.HashMap;

public class NumText {

	// 表示用フラグ
	protected boolean				eFlag		= true;

	/**
	 * Tile looked up for the character most recently drawn.
	 */
	protected Point					pt;

	// スプライト、テクスチャ
	protected TiledSprite[]			sprite;
	protected TiledTexture			texture;
	/**
	 * Maps a character to its tile column and row 0; printA uses row 1 instead when cflag is
	 * false.
	 */
	protected HashMap<Character, Point>	textMap;

	// 座標等
	protected float					rx			= 0; // 表示用ｘ座標オフセット
	protected float					ry			= 0; // 表示用ｙ座標オフセット
	protected float					rz			= 0; // 絶対位置　奥行座標

	// メインクラス用バッファ
	protected MainActivity			mainActy;
	protected Context				con;

	public NumText(Context c) {
		con = c;
		mainActy = (MainActivity) c;
	}

	public void setBlendMode(int src, int dst) {
		for (Sprite s : sprite) {
			s.setBlendMode(src, dst);
		}
	}

	// アルファ値関係
	public float getAlpha() {
		// Reads the first slot only; setAlpha keeps every slot at the same value.
		return sprite[0].getAlpha();
	}

	public void setAlpha(float a) {
		for (Sprite s : sprite) {
			s.setAlpha(a);
		}
	}

	public void enable(boolean f) {
		if (f == true) {
			eFlag = true;
			for (Sprite s : sprite) {
				s.show();
			}
		} else {
			eFlag = false;
			for (Sprite s : sprite) {
				s.hide();
			}
		}

	}

	public boolean isEnable() {
		return eFlag;
	}

	public void setRx(float x) {
		rx = x;
	}

	public float getRx() {
		return rx;
	}

	public void setRy(float y) {
		ry = y;
	}

	public float getRy() {
		return ry;
	}

	public void setRz(float z) {
		rz = z;
	}

	public float getRz() {
		return rz;
	}

	public void move(float x, float y) {
		for (int i = 0; i < sprite.length; i++) {
			sprite[i].move(x, y);
		}
	}

	public void moveZ(float z) {
		for (int i = 0; i < sprite.length; i++) {
			// z is truncated to an int before it is passed on.
			sprite[i].moveZ((int) z);
		}

	}

	protected void setMap() {
		// Entries 0 to 10 are mapped: '0' to '9' go to columns 0 to 9 and ':' to column 10, all on
		// row 0.
		Point[] pt = new Point[68];
		for (int i = 0; i < 68; i++) {
			pt[i] = new Point(0, 0);
		}
		textMap = new HashMap<Character, Point>();

		pt[0].x = 0;
		pt[0].y = 0;
		textMap.put('0', pt[0]);
		pt[1].x = 1;
		pt[1].y = 0;
		textMap.put('1', pt[1]);
		pt[2].x = 2;
		pt[2].y = 0;
		textMap.put('2', pt[2]);
		pt[3].x = 3;
		pt[3].y = 0;
		textMap.put('3', pt[3]);
		pt[4].x = 4;
		pt[4].y = 0;
		textMap.put('4', pt[4]);
		pt[5].x = 5;
		pt[5].y = 0;
		textMap.put('5', pt[5]);
		pt[6].x = 6;
		pt[6].y = 0;
		textMap.put('6', pt[6]);
		pt[7].x = 7;
		pt[7].y = 0;
		textMap.put('7', pt[7]);
		pt[8].x = 8;
		pt[8].y = 0;
		textMap.put('8', pt[8]);
		pt[9].x = 9;
		pt[9].y = 0;
		textMap.put('9', pt[9]);
		pt[10].x = 10;
		pt[10].y = 0;
		textMap.put(':', pt[10]);

	}

	// テクスチャロード
	public boolean loadTex(String fn, int w, int h, boolean lnFlag) {
		boolean bRet = true;

		// テクスチャデータの作成
		TexManager tm = new TexManager();
		tm.fName = fn;
		tm.tilTexture = new TiledTexture(fn, w, h, con);
		if (lnFlag == true) {
			tm.tilTexture.setOption(Texture.Option.BILINEAR);
		}
		mainActy.texManagers.add(tm);
		texture = tm.tilTexture;

		return bRet;
	}

	// 初期化
	public void init(E3Scene scene, int strlen) {
		// strlen caps how many characters print can show; characters beyond it are ignored.
		sprite = new TiledSprite[strlen];
		for (int i = 0; i < strlen; i++) {
			// スプライトデータの作成
			sprite[i] = new TiledSprite(texture, 0, 0);
			sprite[i].enableVBO(true);
			// 描画順の設定
			sprite[i].setObjFlag(3);
			// hide
			sprite[i].hide();
		}
		setMap();
	}

	// プリント
	protected void printA(int x, int y, String str, boolean cflag, float s) {
		int sx = x;
		// While disabled, print leaves every slot as it was.
		if (eFlag == true) {
			for (int i = 0; i < sprite.length; i++) {
				// 座標セット
				if (i < str.length()) {
					// A space hides its slot but still advances x.
					if (str.charAt(i) == ' ') {
						sprite[i].hide();
					} else if (str.charAt(i) == '\n') {
						// A newline moves down 15×s, returns to the starting x and does not
						// advance. For example, "1\n2" draws '2' directly below '1'.
						y += (15 * s);
						x = sx;
						sprite[i].hide();
						continue;
					} else {
						sprite[i].move(rx + x, ry + y);
						sprite[i].moveZ(rz);
						// Any character other than a digit, ':', space or newline has no map
						// entry, so pt is null and setTile throws.
						pt = textMap.get(str.charAt(i));
						sprite[i].setTile(pt.x, pt.y + ((cflag == true) ? 0 : 1));
						sprite[i].show();
						// Scale is set only when s is not 1.0, so printing at 1.0 leaves a slot's
						// earlier scale in place.
						if (s != 1.0f) {
							sprite[i].scale(s, s, 0.0f, 0.0f);
						}
					}
					// Each character advances by 19×s; s = 2 gives 38 px spacing.
					x += (19 * s);
				} else {
					sprite[i].hide();
				}
			}
		}
	}

	public void print(int x, int y, String str, boolean cflag, float s) {
		printA(x, y, str, cflag, s);
	}

	public void print(int x, int y, String str, boolean cflag) {
		printA(x, y, str, cflag, 1.0f);
	}

	public void print(int x, int y, String str) {
		printA(x, y, str, true, 1.0f);
	}

	public void add() {
		// Slots are not added to the scene by init, so this is needed before they appear.
		for (TiledSprite sp : sprite) {
			mainActy.e3scene.getTopLayer().add(sp);
		}
	}

	public void remove() {
		for (TiledSprite sp : sprite) {
			mainActy.e3scene.getTopLayer().remove(sp);
		}
	}

	public void setSortOrder(int n) {
		for (TiledSprite s : sprite) {
			s.setObjFlag(n);
		}
	}

}
