/*
 * Runs the game's scene state machine, one step per call to execute(). execute() switches on
 * sceneFlag. Each *Init method sets up the on-screen elements held by mainActy and then moves
 * sceneFlag on to its running scene; the settings, manual and countdown inits first wait 400 ms
 * through the shared waitTime timer. A run goes countdown → game → ranking. game() keeps the time,
 * detects completion, records the result in a private ranking stored in SharedPreferences and may
 * post the best time to the game server. rankingInitFlag is the handoff from game() to
 * rankingInit(), which opens the ranking screen once per finished run.
 */
package com.cynevik.conce;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Task
{
	/**
	 * Scene IDs for sceneFlag; each *_INIT scene does one-time setup and then sets sceneFlag to
	 * its running scene.
	 */
	public final static int SCENE_TITLE_INIT     = 1001;
	public final static int SCENE_TITLE          = 1002;
	public final static int SCENE_MANUAL_INIT    = 1003;
	public final static int SCENE_MANUAL         = 1004;
	public final static int SCENE_SETTING_INIT   = 1005;
	public final static int SCENE_SETTING        = 1006;
	public final static int SCENE_RANKING_INIT   = 1007;
	public final static int SCENE_COUNTDOWN_INIT = 1008;
	public final static int SCENE_COUNTDOWN      = 1009;
	public final static int SCENE_GAME_INIT      = 1010;
	public final static int SCENE_GAME           = 1011;
	public final static int SCENE_MENU_RETURN    = 1111;

	public MainActivity mainActy;

	/**
	 * Starts at SCENE_TITLE_INIT, so the first execute() builds the title screen.
	 */
	public int  sceneFlag       = SCENE_TITLE_INIT;
	public boolean gameFlag     = false;
	public long cdSCount        = 0;      //カウントダウン用開始時の時間
	public int  cdCount         = 0;      //カウントダウン用
	/**
	 * While true, the next waitTime() call stamps a new start time; waitTime() sets it back to
	 * true once the wait has elapsed, and the settings, manual and countdown inits all share it.
	 */
	public boolean waitFlag     = true;
	public long waitCount       = 0;
	public boolean completedFlag = false; //全てのカードが揃ったかのフラグ
	public long cmpCount        = 0;      //揃ってからランキングへ移行するまでの開始時の時間を保持

	/**
	 * Set by game() after the post-completion delay and cleared by rankingInit(), so the ranking
	 * screen opens only once even though execute() keeps calling rankingInit() while the scene
	 * stays SCENE_RANKING_INIT.
	 */
	protected boolean rankingInitFlag = false;

	/**
	 * Reassigned on every writePrivateRankData() call; this pair is separate from mainActy.pref
	 * and mainActy.editor, which the settings and score code use.
	 */
	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;

	//コンストラクタ ---------------------------------------------------------------
	public Task(Context c)
	{
		// The cast throws ClassCastException unless the Context passed in is a MainActivity.
		this.mainActy = (MainActivity)c;
	}
	//------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//シーンフラグで分岐
	//---------------------------------------------------------------------------------------
	public void execute()
	{
		// gameFlag is true only while SCENE_GAME runs; every other scene clears it. A value with
		// no matching case does nothing.
		switch(this.sceneFlag)
		{
		case SCENE_TITLE_INIT:
			this.gameFlag = false;
			this.titleInit();
			break;
		case SCENE_TITLE:
			this.gameFlag = false;
			this.title();
			break;
		case SCENE_MANUAL_INIT:
			this.gameFlag = false;
			this.manualInit();
			break;
		case SCENE_MANUAL:
			this.gameFlag = false;
			this.manual();
			break;
		case SCENE_SETTING_INIT:
			this.gameFlag = false;
			this.settingInit();
			break;
		case SCENE_SETTING:
			this.gameFlag = false;
			this.setting();
			break;
		case SCENE_RANKING_INIT:
			this.gameFlag = false;
			this.rankingInit();
			break;
		case SCENE_COUNTDOWN_INIT:
			this.gameFlag = false;
			this.countDownInit();
			break;
		case SCENE_COUNTDOWN:
			this.gameFlag = false;
			this.countDown();
			break;
		case SCENE_GAME_INIT:
			this.gameFlag = false;
			this.gameInit();
			break;
		case SCENE_GAME:
			this.gameFlag = true;
			this.game();
			break;
		// Only clears gameFlag and leaves sceneFlag unchanged, so the scene stays here until other
		// code sets it.
		case SCENE_MENU_RETURN:
			this.gameFlag = false;
			break;
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//msec[ミリ秒]後にtrueを返す
	//---------------------------------------------------------------------------------------
	public boolean waitTime(long msec)
	{
		// The first call stamps the start time and returns false (for msec > 0); later calls
		// return false until the time has passed, then return true once and re-arm the timer.
		boolean ret = true;

		if( this.waitFlag )
		{
			this.waitCount = System.nanoTime();
			this.waitFlag = false;
		}

		// The wait is converted to nanoseconds: 1E09 × (400 / 1000) gives 4.0E8 ns for a 400 ms
		// wait.
		if( (System.nanoTime() - this.waitCount) >= (1E09f * ((float)msec / 1000.0f)) )
		{
			this.waitFlag = true;
		}
		else
		{
			ret = false;
		}

		return ret;
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//共通データ描画
	//---------------------------------------------------------------------------------------
	public void setDatas()
	{
		// Hides the gameplay and title elements common to scenes before a scene enables its own;
		// the background, settings controls and manual images are not touched here.
		this.mainActy.panel.enable( false );
		this.mainActy.bestStr.enable( false );
		this.mainActy.bestTimeStr.enable( false );
		this.mainActy.nowTimeStr.enable( false );
		this.mainActy.completedStr.enable( false );
		this.mainActy.newBestStr.enable( false );
		this.mainActy.timeUpStr.enable( false );
		this.mainActy.title.enable( false );
		this.mainActy.startGameSel.enable( false );
		this.mainActy.rankingSel.enable( false );
		this.mainActy.manualSel.enable( false );
		this.mainActy.settingSel.enable( false );
		this.mainActy.moreGameSel.enable( false );
		this.mainActy.cynevikSel.enable( false );
		this.mainActy.twitterSel.enable( false );
		this.mainActy.countDownStr.enable( false );
	}
	//---------------------------------------------------------------------------------------


	/***** タイトルシーン *********************************************************************/


	//---------------------------------------------------------------------------------------
	//タイトル準備
	//---------------------------------------------------------------------------------------
	public void titleInit()
	{
		//広告を有効にする
		this.mainActy.enableAd( true );

		//フェードは開く
		this.mainActy.fadeS.hide();

		//背景を表示
		this.mainActy.back.enable( true );

		//タイトル
		this.mainActy.title.enable( true );

		//ゲームスタートボタンをつける
		this.mainActy.startGameSel.enable( true );
		// Clearing the selected state means a button left highlighted on an earlier visit does not
		// show as pressed on return.
		this.mainActy.startGameSel.setSelect( false );

		//ランキングボタンをつける
		this.mainActy.rankingSel.enable( true );
		this.mainActy.rankingSel.setSelect( false );

		//ゲーム説明ボタンをつける
		this.mainActy.manualSel.enable( true );
		this.mainActy.manualSel.setSelect( false );

		//ゲーム設定ボタンをつける
		this.mainActy.settingSel.enable( true );
		this.mainActy.settingSel.setSelect( false );

		//他のゲームボタンをつける
		this.mainActy.moreGameSel.enable( true );
		this.mainActy.moreGameSel.setSelect( false );

		//開発元ボタンをつける
		this.mainActy.cynevikSel.enable( true );
		this.mainActy.cynevikSel.setSelect( false );

		//ツイッターボタンをつける
		this.mainActy.twitterSel.enable( true );

		//いらないもの削除
		this.mainActy.countDownStr.enable( false );
		this.mainActy.panel.enable( false );
		this.mainActy.bestStr.enable( false );
		this.mainActy.bestTimeStr.enable( false );
		this.mainActy.nowTimeStr.enable( false );
		this.mainActy.seSel.enable( false );
		this.mainActy.fpsSel.enable( false );
		this.mainActy.playerSel.enable( false );
		this.mainActy.playerName.enable( false );
		this.mainActy.countryImg.enable( false );
		this.mainActy.completedStr.enable( false );
		this.mainActy.newBestStr.enable( false );
		this.mainActy.timeUpStr.enable( false );
		this.mainActy.manualJp.enable( false );
		this.mainActy.manualEn.enable( false );

		//ランキング記録中フラグ
		this.mainActy.pvRnkMarkTime = -1;

		// All cards are hidden on the title screen; countDownInit() places them again and
		// re-enables them.
		for(Card c : this.mainActy.card)
		{
			c.enable( false );
		}

		// Set before the toast, so this init runs on one frame only and the reminder appears once
		// per return to the title.
		this.sceneFlag = SCENE_TITLE;

		//プレイヤー名が登録されていない場合
		if( this.mainActy.settingData.registFlag == false )
		{
			//プレイヤー名を入力してください
			this.mainActy.showToast(this.mainActy.languageStr.getInpPlyRnk());
		}

	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//タイトル
	//---------------------------------------------------------------------------------------
	public void title()
	{

	}
	//---------------------------------------------------------------------------------------

	/**************************************************************** タイトルシーンここまで */


	/***** 設定シーン  ************************************************************************/


	//---------------------------------------------------------------------------------------
	//設定準備
	//---------------------------------------------------------------------------------------
	public void settingInit()
	{
		// Nothing happens until 400 ms after the first call; the scene stays SCENE_SETTING_INIT
		// and execute() keeps calling this until waitTime() returns true.
		if( this.waitTime( 400 ) == true )
		{
			this.setDatas();

			//se選択ボタン
			this.mainActy.seSel.enable( true );

			//fps選択ボタン
			this.mainActy.fpsSel.enable( true );

			//プレイヤー選択ボタン
			this.mainActy.playerSel.enable( true );

			//プレイヤー名
			this.mainActy.playerName.enable( true );

			//国旗
			this.mainActy.countryImg.enable( true );

			this.sceneFlag = SCENE_SETTING;
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//設定
	//---------------------------------------------------------------------------------------
	public void setting()
	{
		// Redrawn every frame so a changed settingData.playerName shows at once.
		this.mainActy.playerName.print( 136, 283, this.mainActy.settingData.playerName, true, 1.1f );

		//プレイヤー情報をサーバに登録する
		if( this.mainActy.sendPlayerInfo == true )
		{
			try
			{
				// preName is filled only for an already registered player, so a first registration
				// sends an empty last field and a rename sends the previous name.
				String preName = "";
				if( this.mainActy.settingData.registFlag == true ){ preName = this.mainActy.settingData.playerName; }
				// Payload fields in order: hd, the pending name, country, password, and preName,
				// all read from tmpSettingData except the last.
				String data = new String(this.mainActy.hd,"UTF-8") + "," + this.mainActy.tmpSettingData.playerName + "," + this.mainActy.tmpSettingData.playerCountry + "," + this.mainActy.tmpSettingData.password + "," + preName;

				// The payload passes through Crypt.encode three times, with ps1, ps2 and ps3 in
				// that order; sendScore() uses the same order.
				data = Crypt.encode( data, this.mainActy.ps1 );
				data = Crypt.encode( data, this.mainActy.ps2 );
				data = Crypt.encode( data, this.mainActy.ps3 );

				String url = MainActivity.GAME_HOST + "conce/regi_player.php";

				// A null reply and any reply other than error:0, error:1 or one starting with
				// success: both show the transfer-error toast and save nothing.
				String retStr = Net.doPost( url, "data=" + data );

				if (retStr != null)
				{
					//エラー
					if( retStr.equals( "error:0" ) == true ){ this.mainActy.showToast(this.mainActy.languageStr.getIrglData()); }
					//プレイヤー名重複
					else if( retStr.equals( "error:1" ) == true ){ this.mainActy.showToast(this.mainActy.languageStr.getWarRegPly()); }
					//success
					else if( retStr.startsWith( "success:" ) == true )
					{
						// Each setting is committed right after it is put, so the values written
						// before a later failure are already saved.
						this.mainActy.editor = this.mainActy.pref.edit();

						//画面、保存用変数にも書き込む(IDはセーブしない)
						this.mainActy.settingData.playerName = this.mainActy.tmpSettingData.playerName;
						this.mainActy.editor.putString( "settingData.playerName", this.mainActy.settingData.playerName );
						this.mainActy.editor.commit();

						//国旗
						this.mainActy.settingData.playerCountry = this.mainActy.tmpSettingData.playerCountry;
						this.mainActy.countryImg.setNum( this.mainActy.settingData.playerCountry );
						this.mainActy.editor.putInt( "settingData.playerCountry", this.mainActy.settingData.playerCountry );
						this.mainActy.editor.commit();

						//パスワード
						this.mainActy.settingData.password = this.mainActy.tmpSettingData.password;
						this.mainActy.editor.putString( "settingData.password", this.mainActy.settingData.password );
						this.mainActy.editor.commit();

						//スコアにプレイヤーを紐づけていなかった場合→新規登録時のみ実行
						if( this.mainActy.settingData.registFlag == false )
						{
							// Only on first registration: marking the score as unsent makes the
							// next rankingInit() call sendScore(), which needs registFlag to be
							// true.
							this.mainActy.settingData.sendScoreFlag = true;
							this.mainActy.editor.putBoolean( "settingData.sendScoreFlag", this.mainActy.settingData.sendScoreFlag );
							this.mainActy.editor.commit();
						}

						//登録したよフラグ
						this.mainActy.settingData.registFlag = true;
						this.mainActy.editor.putBoolean( "settingData.registFlag", this.mainActy.settingData.registFlag );
						this.mainActy.editor.commit();

						//アプリ内データのプレイヤー情報も上記の内容に変更
						this.writePrivateRankData();

						// A reply starting with success: but other than 1, 2 or 3 still saves
						// everything; it just shows no toast.
						if( retStr.equals( "success:1" ) == true ){ this.mainActy.showToast(this.mainActy.languageStr.getRegCmp()); }
						else if( retStr.equals( "success:2" ) == true ){ this.mainActy.showToast(this.mainActy.languageStr.getChgCmp()); }
						else if( retStr.equals( "success:3" ) == true ){ this.mainActy.showToast(this.mainActy.languageStr.getSetCmp()); }
					}
					else { this.mainActy.showToast(this.mainActy.languageStr.getErrTrans()); }
				}
				else { this.mainActy.showToast(this.mainActy.languageStr.getErrTrans()); }
			}
			catch ( Exception e )
			{
			}
			// Cleared after any result, including an exception, so each request is tried once and
			// must be raised again to resend.
			this.mainActy.sendPlayerInfo = false;
		}

	}
	//---------------------------------------------------------------------------------------

	/********************************************************************************** 設定ここまで */


	/***** 解説シーン *************************************************************************/


	//---------------------------------------------------------------------------------------
	//解説準備
	//---------------------------------------------------------------------------------------
	public void manualInit()
	{
		if( this.waitTime( 400 ) == true )
		{
			this.setDatas();

			// langNum 1 shows manualJp; every other value falls back to manualEn.
			if( this.mainActy.languageStr.langNum == 1 )
			{
				this.mainActy.manualJp.enable( true );
			}
			else
			{
				this.mainActy.manualEn.enable( true );
			}
			this.sceneFlag = SCENE_MANUAL;
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//解説
	//---------------------------------------------------------------------------------------
	public void manual()
	{

	}
	//---------------------------------------------------------------------------------------

	/******************************************************************************* 解説ここまで */

	/***** ランキング *************************************************************************/


	//---------------------------------------------------------------------------------------
	//ランキング準備
	//---------------------------------------------------------------------------------------
	public void rankingInit()
	{
		// Does nothing on later frames, because the flag is cleared after the first pass.
		if( this.rankingInitFlag == true )
		{
			//自身のランキング情報をサーバーに送る
			if( this.mainActy.settingData.sendScoreFlag == true )
			{
				this.sendScore();
			}
			// sceneFlag is left at SCENE_RANKING_INIT here.
			this.mainActy.startRankActivity();
			this.rankingInitFlag = false;
		}
	}
	//---------------------------------------------------------------------------------------

	/************************************************************************** ランキングここまで */


	/***** ゲーム用カウントダウンシーン *******************************************************/

	//---------------------------------------------------------------------------------------
	//カウントダウン準備
	//---------------------------------------------------------------------------------------
	public void countDownInit()
	{
		if( this.waitTime( 400 ) == true )
		{
			//広告を無効にする
			this.mainActy.enableAd( false );

			this.setDatas();

			//フェードを閉じる
			this.mainActy.fadeS.show();

			//背景
			this.mainActy.back.enable( true );

			//パネルをつける
			this.mainActy.panel.enable( true );

			//ベストを表示
			this.mainActy.bestStr.enable( true );

			//ベストタイムを表示
			this.mainActy.bestTimeStr.enable( true );

			//プレイ時間を表示
			this.mainActy.nowTimeStr.enable( true );

			//カードを裏向きで整列
			ArrayList<Integer> nums = new ArrayList<Integer>();
			// Builds the indices 0..card.length-1, so cardPos must have at least as many entries
			// as there are cards.
			for(int i=0;i<this.mainActy.card.length;i++)
			{
				nums.add(i);
			}
			Random rand = new Random();
			for(Card c : this.mainActy.card)
			{
				// A random index is drawn from those still unused and then removed, so the cards
				// get a random permutation of the positions with no two cards sharing one.
				int r = rand.nextInt(nums.size());

				c.setSuccess( false );
				c.setBack();

				c.setRx( this.mainActy.cardPos[nums.get(r)].x );
				c.setRy( this.mainActy.cardPos[nums.get(r)].y );
				c.move( c.getRx(), c.getRy() );

				//左端・右端の列はタッチ範囲を外側に広げる
				if( this.mainActy.cardPos[nums.get(r)].x == 13 )
				{
					// Widens the touch area on the outer side (15 versus 10) for x = 13 and
					// mirrors it for x = 253; cards in other columns keep their current touch
					// space.
					c.setTouchSpace( 15, 5, 10, 5 );
				}
				else if( this.mainActy.cardPos[nums.get(r)].x == 253 )
				{
					c.setTouchSpace( 10, 5, 15, 5 );
				}

				// Removed only after its last use above, since r indexes the list as it was before
				// removal.
				nums.remove(r);
				c.enable( true );
			}

			//カード一時非表示（裏表）用フラグ（カウントダウン中は無効化しておく）
			this.mainActy.cardReturnFlag = false;

			//カード成功回数
			this.mainActy.cardSuccessNum = 0;

			//カード変更回数
			this.mainActy.cardChangeNum = 0;

			//経過時間を0に
			this.mainActy.nowTime.clear();

			//カウントはじめ
			this.cdCount = 3;

			//文字移動
			this.mainActy.countDownStr.setRx( 133 );
			this.mainActy.countDownStr.setRy( 175 );

			//カウントダウン文字
			this.mainActy.countDownStr.enable( true );

			//カードがそろっていないよ
			this.completedFlag  = false;

			//カードをタッチした数（カードの表裏が入れ替わった数）を0に
			this.mainActy.cardTouchCount = 0;

			// The start stamp and the first sound mark "3"; countDown() plays the sound again at 2
			// and 1.
			this.sceneFlag = SCENE_COUNTDOWN;

			//3秒以降開始
			this.cdSCount = System.nanoTime();

			//se再生
			this.mainActy.soundPool.play(this.mainActy.countDownSE, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//カウントダウン実行
	//---------------------------------------------------------------------------------------
	public void countDown()
	{
		// The number is printed before it is decremented, so "3", "2" and "1" are shown and "0" is
		// never printed.
		this.mainActy.countDownStr.print( 0, 0, String.valueOf(cdCount), true, 2.5f );
		// Each full second of nanoTime decrements cdCount and re-stamps cdSCount; starting from 3,
		// the third tick (about 3 s in) reaches 0 and hands over to SCENE_GAME_INIT.
		if( (System.nanoTime() - this.cdSCount) >= 1000000000L )
		{
			this.cdCount--;
			this.cdSCount = System.nanoTime();

			//0秒になった場合
			if( this.cdCount <= 0 )
			{
				// No sound here; gameInit() plays the start sound on the next frame.
				this.sceneFlag = SCENE_GAME_INIT;
			}
			//0秒じゃない場合
			else
			{
				//se再生
				this.mainActy.soundPool.play(this.mainActy.countDownSE, 1.0f, 1.0f, 0, 0, 1.0f);
			}
		}


	}
	//---------------------------------------------------------------------------------------

	/************************************************ ゲーム用カウントダウンシーンここまで */


	/***** ゲームシーン ***********************************************************************/


	//---------------------------------------------------------------------------------------
	//ゲーム準備
	//---------------------------------------------------------------------------------------
	public void gameInit()
	{
		//フェードを開く
		this.mainActy.fadeS.hide();

		//カウントダウン文字
		this.mainActy.countDownStr.enable( false );

		//スタートのse再生
		this.mainActy.soundPool.play(this.mainActy.startSE, 1.0f, 1.0f, 0, 0, 1.0f);
		// Runs once; game() then runs every frame with gameFlag true.
		this.sceneFlag = SCENE_GAME;
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//ゲーム
	//---------------------------------------------------------------------------------------
	public void game()
	{
		//ベストタイムを表示
		if( this.mainActy.pvRnkDatas.size() > 0 )
		{
			// bestTime is split by Time.changeSec and changeCSec into seconds and hundredths for
			// the "%02d:%02d" display.
			long bTSec = MainActivity.Time.changeSec(this.mainActy.bestTime);
			long btCSec = MainActivity.Time.changeCSec(this.mainActy.bestTime);
			this.mainActy.bestTimeStr.print( 94, 10, String.format( "%02d:%02d", bTSec, btCSec ));
		}
		else
		{
			// With no private ranking entries there is no best to show, so a fixed "99:99" is
			// printed.
			this.mainActy.bestTimeStr.print( 94, 10, "99:99" );
		}

		//経過時間カウント
		this.mainActy.nowTime.count();

		//プレイ時間を表示
		this.mainActy.nowTimeStr.print( 214, 10, String.format( "%02d:%02d", this.mainActy.nowTime.sec, this.mainActy.nowTime.csec ));

		//カードをタッチ時に入れ替える
		for(Card c : this.mainActy.card)
		{
			c.change();
		}

		//カードが揃った場合
		if( this.completedFlag == false && this.mainActy.cardSuccessNum >= 8 )
		{
			//カウントストップ
			this.mainActy.nowTime.stop();

			//カードフラグ
			this.completedFlag = true;

			//カード成功回数を0に(例えは2枚なら2回、3枚なら3回)
			this.mainActy.cardSuccessNum = 0;

			//se
			this.mainActy.soundPool.play(this.mainActy.completedSE, 1.0f, 1.0f, 0, 0, 1.0f);

			//ベストタイム更新
			boolean rankFlag = true;
			// rankFlag decides whether this run is stored; bestFlag, set only for a new best,
			// decides whether the score is posted now.
			boolean bestFlag = false;
			// When msec reaches 100000000000, the time-up string is shown and the run is neither
			// ranked nor marked.
			if( this.mainActy.nowTime.msec >= 100000000000.0f )
			{
				this.mainActy.timeUpStr.enable( true );
				rankFlag = false;
				this.mainActy.pvRnkMarkTime = -1;
			}
			else if( this.mainActy.nowTime.msec < this.mainActy.bestTime )
			{
				this.mainActy.newBestStr.enable( true );
				this.mainActy.bestTime = this.mainActy.nowTime.msec;
				this.mainActy.bestCardTouchCount = this.mainActy.cardTouchCount;
				bestFlag = true;
			}
			else
			{
				this.mainActy.completedStr.enable( true );
			}

			// A run is ranked whether or not it is a new best; pvRnkMarkTime records its time.
			if( rankFlag == true )
			{
				// pvRnkMarkTime was reset to -1 by titleInit() and on time-up; here it holds the
				// time of the run just stored.
				this.mainActy.pvRnkMarkTime = this.mainActy.nowTime.msec;
				this.mainActy.pvRnkDatas.add( new MainActivity.PrivateRankData( Long.valueOf(this.mainActy.cardTouchCount), Long.valueOf(this.mainActy.nowTime.msec) ) );
				Collections.sort( this.mainActy.pvRnkDatas, this.mainActy.pvRankDataComparator );
				// One entry is added per completion, so removing the entry after the first 100
				// (index 100) brings a sorted list of 101 back to 100 and drops the worst-ordered
				// run.
				if( this.mainActy.pvRnkDatas.size() > 100)
				{
					this.mainActy.pvRnkDatas.remove( 100 );
				}
				this.writePrivateRankData();

				//スコアを送信
				if( bestFlag == true )
				{
					// A failed send leaves sendScoreFlag true, so rankingInit() retries on the
					// next pass.
					this.sendScore();
				}

			}

			//開始時の時間を保持
			this.cmpCount = System.nanoTime();
		}
		//カードが揃った後
		else if( this.completedFlag == true )
		{
			// Checked from the larger delay down: from 2.25 s after completion the fade is closed
			// on each frame, and at 2.5 s the scene switches to ranking. The else-if stops the
			// fade branch from running on that last frame.
			if( (System.nanoTime() - this.cmpCount) >= 2.5E09 )
			{
				//完成フラグ
				this.completedFlag = false;

				//ランキングへ
				this.rankingInitFlag = true;
				// completedFlag was cleared just above, so the completion block can run again in
				// the next game.
				this.sceneFlag = SCENE_RANKING_INIT;
			}
			else if( (System.nanoTime() - this.cmpCount) >= 2.25E09f )
			{
				//フェードを閉じる
				this.mainActy.fadeS.show();
			}
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//プライベートランキングのデータを更新
	//---------------------------------------------------------------------------------------
	public void writePrivateRankData()
	{
		// Format: the player name on the first line, then one "touchCount,time" line per entry in
		// list order, e.g. name A with one entry (12, 34567) gives "A\n12,34567".
		String scores = this.mainActy.settingData.playerName + "\n";
		for( MainActivity.PrivateRankData pvRnk : this.mainActy.pvRnkDatas )
		{
			scores = scores + String.valueOf(pvRnk.touchCount) + "," + String.valueOf(pvRnk.time) + "\n";
		}
		// trim() removes the trailing newline; it also strips any leading or trailing whitespace
		// from the name line.
		scores = scores.trim();
		// Only ps1 is applied here, unlike the three passes used for server payloads.
		scores = Crypt.encode( scores, this.mainActy.ps1 );

		// Stored under "private_rank" in the private "Conce" preferences; commit() writes it
		// synchronously.
		this.pref = this.mainActy.getSharedPreferences( "Conce", Context.MODE_PRIVATE );
		this.editor = this.pref.edit();

		this.editor.putString( "private_rank", scores );
		this.editor.commit();
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//ランキング更新
	//---------------------------------------------------------------------------------------
	public void sendScore()
	{
		// Returns early without a toast, and leaves sendScoreFlag unchanged, when bestTime still
		// equals 999999999999 or no player is registered.
		if( this.mainActy.bestTime == 999999999999l || this.mainActy.settingData.registFlag == false ){ return; }

		//ランキング情報を送信しています
		this.mainActy.showToast(this.mainActy.languageStr.getSendScore());

		// Starts as "" rather than null, so if the POST throws, the reply matches none of the
		// cases and is treated as unhandled.
		String retStr = "";
		long now = System.currentTimeMillis();

		try
		{
			// Fields in order: hd, player name, best time, the touch count of that best run, and
			// the current epoch milliseconds.
			String data = new String(this.mainActy.hd,"UTF-8") + "," + this.mainActy.settingData.playerName + "," + String.valueOf(this.mainActy.bestTime) + "," + String.valueOf(this.mainActy.bestCardTouchCount) + "," + String.valueOf(now);
			data = Crypt.encode( data, this.mainActy.ps1 );
			data = Crypt.encode( data, this.mainActy.ps2 );
			data = Crypt.encode( data, this.mainActy.ps3 );

			String url = MainActivity.GAME_HOST + "conce/add_ranking.php";

			retStr = Net.doPost( url, "data=" + data );
		}
		catch ( Exception e )
		{
		}

		//サーバから確定した応答があったか（なければ次回再送）
		boolean handled = false;
		// Only success:1, error:0 and error:1 count as handled. Any other reply, a null reply or
		// an exception leaves the score marked for resending.
		if( retStr != null )
		{
			if( retStr.equals( "success:1" ) == true )
			{
				handled = true;
				this.mainActy.showToast(this.mainActy.languageStr.getRnkInScore());
			}
			//不正なデータ
			else if( retStr.equals( "error:0" ) == true ){ handled = true; this.mainActy.showToast(this.mainActy.languageStr.getIrglRnkData()); }
			//未登録
			else if( retStr.equals( "error:1" ) == true ){ handled = true; this.mainActy.showToast(this.mainActy.languageStr.getNoRegRnk()); }
			//上記以外のエラー
			else{ this.mainActy.showToast(this.mainActy.languageStr.getErrTrans()); }
		}
		else{ this.mainActy.showToast(this.mainActy.languageStr.getErrTrans()); }

		// The flag is saved through mainActy.editor, so the retry survives an app restart.
		if( handled == false ){ this.mainActy.settingData.sendScoreFlag = true; }
		else{ this.mainActy.settingData.sendScoreFlag = false; }

		//ランキングデータ更新によるフラグ保存
		this.mainActy.editor = this.mainActy.pref.edit();
		this.mainActy.editor.putBoolean( "settingData.sendScoreFlag", this.mainActy.settingData.sendScoreFlag );
		this.mainActy.editor.commit();
	}
	//---------------------------------------------------------------------------------------

}
