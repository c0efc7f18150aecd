/*
 * Draws short strings with a bitmap font by placing one tiled sprite per character slot and
 * selecting each glyph's tile from a 12-column grid in a tiled texture. The calls must come in
 * order: loadTex sets the shared texture and registers it with mainActy.texManagers, then init
 * builds the hidden sprites from that texture and fills textMap, then add puts them on the scene's
 * top layer. After that, print overloads funnel into printA, which positions, tiles and shows the
 * sprites. The fields eFlag, rx, ry and rz are shared state read on every print: eFlag gates
 * drawing, and the offsets shift each glyph.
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

public class SptText {
	protected Context con;
	protected Point pt;
	/**
	 * Set only by loadTex; init builds every sprite from whatever this holds at that moment.
	 */
	protected TiledTexture texture;
	protected TiledSprite[] sprite;
	/**
	 * Character to tile column and row, rebuilt by each init; space and newline are not keys
	 * because printA handles them itself.
	 */
	protected HashMap<Character, Point> textMap;
	protected MainActivity mainActy;
	
	protected float rx = 0,ry = 0, rz = 0;
	protected boolean eFlag =  true;
	
	public SptText(Context con){
		this.con = con;
		this.mainActy = (MainActivity) con;
	}
	
	public void setBlendMode(int src,int dst){
		for(Sprite s:sprite){
			s.setBlendMode(src,dst);
		}
	}
	
	/**
	 * Reads only the first sprite, so it needs init with at least one slot and relies on setAlpha
	 * keeping all sprites equal.
	 */
	public float getAlpha(){	
		return sprite[0].getAlpha();
	}
	public void setAlpha(float n){
		for(Sprite s:sprite){
			s.setAlpha(n);
		}
	}
	
	/**
	 * Besides showing or hiding every sprite, clearing eFlag makes printA do nothing, so hidden
	 * text keeps its old tiles and positions until re-enabled and printed again.
	 */
	public void enable(boolean val){
		if(val){
			eFlag = true;
			
			for(Sprite s:sprite){
				s.show();
			}
		}else{
			eFlag = false;
			
			for(Sprite s:sprite){
				s.hide();
			}
		}
	}
	
	public boolean isEnable(){
		return eFlag;
	}
	
	public void setRx(float n){
		rx = n;
	}
	
	public float getRx(){
		return rx;
	}

	public void setRy(float n){
		ry = n;
	}
	
	public float getRy(){
		return ry;
	}
	
	public void setRz(float n){
		rz = n;
	}
	
	public float getRz(){
		return rz;
	}
	
	/**
	 * The cast truncates toward zero, so 2.7 moves every sprite by 2.
	 */
	public void moveZ(float n){
		for(int i = 0;i<sprite.length;i++){
			sprite[i].moveZ((int) n);
		}
	}
	

	/**
	 * Tile index k lands at column k % 12 and row k / 12, with both letter cases sharing one
	 * point; for example '9' is index 35, giving column 11, row 2, and '_' at 67 gives column 7,
	 * row 5.
	 */
	protected void setMap(){
		Point[] pt = new Point[68];
		
		for(int i = 0;i<68;i++){
			pt[i] = new Point(0,0);
		}
		
		textMap = new HashMap<Character, Point>();
		
		pt[0].x = 0;pt[0].y = 0;
		
		textMap.put('a', pt[0] );
		textMap.put('A', pt[0] );
		
		pt[1].x = 1;pt[1].y = 0;
		
		textMap.put('b', pt[1] );
		textMap.put('B', pt[1] );
		
		pt[2].x = 2;pt[2].y = 0;
		
		textMap.put('c', pt[2] );
		textMap.put('C', pt[2] );
		
		pt[3].x = 3;pt[3].y = 0;
		
		textMap.put('d', pt[3]);
		textMap.put('D', pt[3] );
		
		pt[4].x = 4;pt[4].y = 0;
		
		textMap.put('e', pt[4]);	
		textMap.put('E', pt[4]);
	
		pt[5].x = 5;pt[5].y = 0;
		
		textMap.put('f', pt[5]);		
		textMap.put('F', pt[5] );
		
		pt[6].x = 6;pt[6].y = 0;
		
		textMap.put('g', pt[6]);		
		textMap.put('G', pt[6]);
		
		pt[7].x = 7;pt[7].y = 0;
		
		textMap.put('h', pt[7]);		
		textMap.put('H', pt[7]);
	
		pt[8].x = 8;pt[8].y = 0;
		
		textMap.put('i', pt[8]);		
		textMap.put('I', pt[8]);
		
		pt[9].x = 9;pt[9].y = 0;
	
		textMap.put('j', pt[9]);		
		textMap.put('J', pt[9]);
	
		pt[10].x = 10;pt[10].y = 0;
	
		textMap.put('k', pt[10]);		
		textMap.put('K', pt[10]);
	
		pt[11].x = 11;pt[11].y = 0;
	
		textMap.put('l', pt[11]);		
		textMap.put('L', pt[11]);
	
		pt[12].x = 0;pt[12].y = 1;
	
		textMap.put('m', pt[12]);		
		textMap.put('M', pt[12]);
		
		pt[13].x = 1;pt[13].y = 1;
	
		textMap.put('n', pt[13]);		
		textMap.put('N', pt[13]);
	
		pt[14].x = 2;pt[14].y = 1;
	
		textMap.put('o', pt[14]);		
		textMap.put('O', pt[14]);
	
		pt[15].x = 3;pt[15].y = 1;
	
		textMap.put('p', pt[15]);		
		textMap.put('P', pt[15]);
	
		pt[16].x = 4;pt[16].y = 1;
	
		textMap.put('q', pt[16]);		
		textMap.put('Q', pt[16]);
	
		pt[17].x = 5;pt[17].y = 1;
	
		textMap.put('r', pt[17]);		
		textMap.put('R', pt[17]);
	
		pt[18].x = 6;pt[18].y = 1;
	
		textMap.put('s', pt[18]);	
		textMap.put('S', pt[18]);
	
		pt[19].x = 7;pt[19].y = 1;
	
		textMap.put('t', pt[19]);		
		textMap.put('T', pt[19]);
	
		pt[20].x = 8;pt[20].y = 1;
	
		textMap.put('u', pt[20]);		
		textMap.put('U', pt[20]);
	
		pt[21].x = 9;pt[21].y = 1;
	
		textMap.put('v', pt[21]);		
		textMap.put('V', pt[21]);
	
		pt[22].x = 10;pt[22].y = 1;
	
		textMap.put('w', pt[22]);		
		textMap.put('W', pt[22]);
	
		pt[23].x = 11;pt[23].y = 1;
	
		textMap.put('x', pt[23]);		
		textMap.put('X', pt[23]);
	
		pt[24].x = 0;pt[24].y = 2;
	
		textMap.put('y', pt[24]);	
		textMap.put('Y', pt[24]);
		
		pt[25].x = 1;pt[25].y = 2;
	
		textMap.put('z', pt[25]);		
		textMap.put('Z', pt[25]);
		
		
	
		pt[26].x = 2;pt[26].y = 2;
	
		textMap.put('0', pt[26]);
		
		pt[27].x = 3;pt[27].y = 2;
	
		textMap.put('1', pt[27]);	
		
		pt[28].x = 4;pt[28].y = 2;
	
		textMap.put('2', pt[28]);
		
		pt[29].x = 5;pt[29].y = 2;
	
		textMap.put('3', pt[29]);	
		
		pt[30].x = 6;pt[30].y = 2;
	
		textMap.put('4', pt[30]);
		
		pt[31].x = 7;pt[31].y = 2;
		
		textMap.put('5', pt[31]);	
		
		pt[32].x = 8;pt[32].y = 2;
	
		textMap.put('6', pt[32]);
		
		pt[33].x = 9;pt[33].y = 2;
	
		textMap.put('7', pt[33]);	
		
		pt[34].x = 10;pt[34].y = 2;
	
		textMap.put('8', pt[34]);
		
		pt[35].x = 11;pt[35].y = 2;
		
		textMap.put('9', pt[35]);
		

		pt[36].x = 0;pt[36].y = 3;
	
		textMap.put('!', pt[36]);
		
		pt[37].x = 1;pt[37].y = 3;
	
		textMap.put('"', pt[37]);
		
		pt[38].x = 2;pt[38].y = 3;
	
		textMap.put('#', pt[38]);
		
		pt[39].x = 3;pt[39].y = 3;
	
		textMap.put('$', pt[39]);
		
		pt[40].x = 4;pt[40].y = 3;
	
		textMap.put('%', pt[40]);
		
		pt[41].x = 5;pt[41].y = 3;
	
		textMap.put('&', pt[41]);
		
		pt[42].x = 6;pt[42].y = 3;
	
		textMap.put('\'', pt[42]);
		
		pt[43].x = 7;pt[43].y = 3;
	
		textMap.put('(', pt[43]);
		
		pt[44].x = 8;pt[44].y = 3;
	
		textMap.put(')', pt[44]);
		
		pt[45].x = 9;pt[45].y = 3;
	
		textMap.put('-', pt[45]);
		
		pt[46].x = 10;pt[46].y = 3;
	
		textMap.put('=', pt[46]);
		
		pt[47].x = 11;pt[47].y = 3;
	
		textMap.put('^', pt[47]);
					
		pt[48].x = 0;pt[48].y = 4;
	
		textMap.put('~', pt[48]);
		
		pt[49].x = 1;pt[49].y = 4;
	
		textMap.put('\\', pt[49]);
		
		pt[50].x = 2;pt[50].y = 4;
	
		textMap.put('|', pt[50]);
		
		pt[51].x = 3;pt[51].y = 4;
	
		textMap.put('@', pt[51]);
		
		pt[52].x = 4;pt[52].y = 4;
	
		textMap.put('`', pt[52]);
		
		pt[53].x = 5;pt[53].y = 4;
	
		textMap.put('{', pt[53]);
		
		pt[54].x = 6;pt[54].y = 4;
	
		textMap.put('}', pt[54]);
	
		pt[55].x = 7;pt[55].y = 4;
	
		textMap.put('[', pt[55]);
		
		pt[56].x = 8;pt[56].y = 4;
	
		textMap.put(']', pt[56]);
		
		pt[57].x = 9;pt[57].y = 4;
	
		textMap.put(';', pt[57]);
		
		pt[58].x = 10;pt[58].y = 4;
	
		textMap.put('+', pt[58]);
		
		pt[59].x = 11;pt[59].y = 4;
	
		textMap.put(':', pt[59]);
		
		pt[60].x = 0;pt[60].y = 5;
	
		textMap.put('*', pt[60]);
		
		pt[61].x = 1;pt[61].y = 5;
	
		textMap.put('<', pt[61]);
		
		pt[62].x = 2;pt[62].y = 5;
	
		textMap.put('>', pt[62]);
		
		pt[63].x = 3;pt[63].y = 5;
	
		textMap.put(',', pt[63]);
		
		pt[64].x = 4;pt[64].y = 5;	
	
		textMap.put('.', pt[64]);
		
		pt[65].x = 5;pt[65].y = 5;
	
		textMap.put('?', pt[65]);
		
		pt[66].x = 6;pt[66].y = 5;
	
		textMap.put('/', pt[66]);
		
		pt[67].x = 7;pt[67].y = 5;
	
		textMap.put('_', pt[67]);
	}
		
	
	/**
	 * bw and bh are passed to TiledTexture as the tile size, and lnFlag turns on bilinear
	 * filtering; the result is always true.
	 */
	public boolean loadTex(String fn,int bw,int bh,boolean lnFlag){
		TexManager tm = new TexManager();
		
		tm.fName = fn;
		
		tm.tilTexture = new TiledTexture(fn,bw,bh,con);
		
		if(lnFlag){
			tm.tilTexture.setOption(Texture.Option.BILINEAR);
		}
		
		mainActy.texManagers.add(tm);
		
		texture = tm.tilTexture;
		
		return true;
	}
	
	
	/**
	 * strlen caps how many characters a print can show; every sprite starts hidden with sort flag
	 * 3 until setSortOrder replaces it.
	 */
	public void init(E3Scene scene,int strlen){
		sprite = new TiledSprite[strlen];
		
		for(int i = 0;i<strlen;i++){
			sprite[i] = new TiledSprite(texture,0,0);
			sprite[i].enableVBO(true);
			sprite[i].setObjFlag(3);
			sprite[i].hide();
		}
		
		setMap();
	}
	
	
	
	/**
	 * sx keeps the left margin so a newline can return to it.
	 */
	protected void printA(float x,float y,String str,boolean cflag,final float s){
		float sx = x;
		if(eFlag){
			// Loops over slots, not the string, so characters past sprite.length are dropped and a
			// newline uses up a slot too.
			for(int i = 0;i<sprite.length;i++){
				if(i<str.length()){
					if(str.charAt(i)==' '){
						sprite[i].hide();
					}else if(str.charAt(i)=='\n'){
						// Line height is 11 units scaled by s; x goes back to the left margin.
						y += 11*s;
						x = sx;
						sprite[i].hide();
						continue;
						
					}else{				
						// A character absent from textMap yields null here, and reading pt.x then
						// throws.
						pt = textMap.get(str.charAt(i));
						
						// the alternate glyph set sits six tile rows below the first
						sprite[i].setTile(pt.x,(cflag? 0 : 6 )+pt.y);
						// Example with s = 1 and rx = ry = 0: "ab\nc" printed at (5,0) puts a at
						// 5, b at 15, hides slot 2 and moves to y = 11, then c at (5,11).
						sprite[i].move(rx+x, ry+y);
						sprite[i].moveZ(rz);
					
						sprite[i].show();
						
						// Scaling is skipped at the default size 1.
						if(s!=1f){
							sprite[i].scale(s,s,0,0);
						}
					}
					
	
					// Every other character advances the pen, spaces included. With s = 2 each
					// cell is 20 units wide and a line break adds 22 to y.
					x+=10*s;
				}else{
					// Slots past the string's end are hidden so a shorter string clears leftovers
					// from a longer one.
					sprite[i].hide();
				}
			}
		}
	}
	
	public void print(float x,float y,String str,boolean cflag,float s){
		printA(x,y,str,cflag,s);
	}
	
	/**
	 * Uses scale 1.
	 */
	public void print(float x,float y,String str,boolean cflag){
		printA(x,y,str,cflag,1f);
	}
	
	/**
	 * Uses the first glyph set (cflag true) at scale 1.
	 */
	public void print(float x,float y,String str){
		printA(x,y,str,true,1f);
	}
	
	
	/**
	 * Adds to mainActy.e3scene's top layer, not to the scene given to init; init must run first or
	 * sprite is null.
	 */
	public void add(){
		for(TiledSprite sp:sprite){
			mainActy.e3scene.getTopLayer().add(sp);
		}
	}
	
	public void remove(){
		for(TiledSprite sp:sprite){
			mainActy.e3scene.getTopLayer().remove(sp);
		}
	}
	
	/**
	 * Overrides the flag 3 set by init on every sprite.
	 */
	public void setSortOrder(int n){
		for(TiledSprite s: sprite){
			s.setObjFlag(n);
		}
	}
}
