/*
 * Provides a touchable sprite that hit-tests its scaled bounds, widened by 5 units on every side,
 * plays a sound on a hit and records selection in selFlag. check and checkWithChangeSE select on
 * the first hit and then ignore touches until selection is cleared. checkToggle flips the state on
 * every hit and shows it through the tile row, while setSelect shows it through the blend mode.
 */
package com.cynevik.conce;

import android.content.Context;

import com.e3roid.E3Scene;

import javax.microedition.khronos.opengles.GL10;

public class Selector extends Char{


	public Selector(Context context) {
		super(context);
	}

	/**
	 * Set by setSelect and setSelectTile. check and checkWithChangeSE ignore touches while it is
	 * true.
	 */
	protected boolean selFlag = false;

	/**
	 * A rectangle reused by every hit test, so it holds the bounds from the last check.
	 */
	protected MainActivity.FRect rect = new MainActivity.FRect();


	@Override
	public boolean init(E3Scene scene, int x, int y){
		boolean ret = false;
		if(super.init(scene, x, y)){
			scale(1.0F, 1.0F, 0, 0);
			ret = true;
		}
		return ret;
	}
	public boolean isSelect(){
		return selFlag;
	}

	public boolean checkWithChangeSE(int x, int y){
		boolean ret = false;
		if(!isSelect() && isEnable()){
			rect.left = rx;
			rect.top = ry;
			rect.right = rx + size.width * getScaleX();
			rect.bottom = ry + size.height * getScaleY();
			// With rx 100, width 50 and scale 1, x is accepted from 95 to 155.
			if( x >= (rect.left - 5) && x <= (rect.right + 5) && y >= (rect.top - 5) && y <= (rect.bottom + 5)){
				mainActy.soundPool.play(mainActy.changeSE, 0.7F, 0.7F, 0, 0, 1.0F);
				setSelect(true);
				ret = true;
			}
		}
		return ret;
	}

	public boolean checkToggle(int x, int y){
		boolean ret = false;
		if(isEnable()){
			rect.left = rx;
			rect.top = ry;
			rect.right = rx + size.width * getScaleX();
			rect.bottom = ry + size.height * getScaleY();
			if( x >= (rect.left - 5) && x <= (rect.right + 5) && y >= (rect.top - 5) && y <= (rect.bottom + 5)){
				mainActy.soundPool.play(mainActy.changeSE, 0.7F, 0.7F, 0, 0, 1.0F);
				setSelectTile(selFlag ? false : true);
				ret = true;
			}
		}
		return ret;
	}

	public boolean check(int x, int y){
		boolean ret = false;
		if(!isSelect() && isEnable()){
			rect.left = rx;
			rect.top = ry;
			rect.right = rx + size.width * getScaleX();
			rect.bottom = ry + size.height * getScaleY();
			if( x >= (rect.left - 5) && x <= (rect.right + 5) && y >= (rect.top - 5) && y <= (rect.bottom + 5)){
				mainActy.soundPool.play(mainActy.selectSE, 0.6F, 0.6F, 0, 0, 1.0F);
				setSelect(true);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Selection shows as tile row 1, and no selection as row 0.
	 */
	public void setSelectTile(boolean f){
		selFlag = f;
		setTiled(0, selFlag ? 1 : 0);
	}
	public void setSelect(boolean f){
		if(f){
			// Additive blending brightens the selected sprite, and standard alpha blending
			// restores the normal look.
			setBlendMode(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
		}else{
			setBlendMode(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		selFlag = f;
	}

}
