/*
 * The game's single activity, built on the E3 engine: it makes a 320x480 engine, loads saved
 * settings, the private ranking and sound effects, and builds every sprite of every screen into
 * one scene. Each frame runs Task.execute and then lets mismatched cards become touchable again
 * once they have turned back. Touches and the back key are routed by task.sceneFlag, which this
 * class and Task both read and set. The public fields (cards, counters, selectors, settings) are
 * the state Task works on. onLoadScene reads settingData and the sound fields, so onLoadResources
 * must fill them first.
 */
package com.cynevik.conce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.e3roid.E3Activity;
import com.e3roid.E3Engine;
import com.e3roid.E3Scene;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class MainActivity extends E3Activity
{
	/**
	 * Scene size in scene units; card positions, selector rectangles and touch coordinates all use
	 * it.
	 */
	public final static int WIDTH  = 320;
	public final static int HEIGHT = 480;
	/**
	 * Refresh rate chosen by settingData.fpsFlag: true gives 60, false gives 30.
	 */
	public final static int FPS_LOW  = 30;
	public final static int FPS_HIGH = 60;
	/**
	 * Base for the title-screen pages; the "more games" button appends "apps/" to it.
	 */
	public final static String GAME_HOST = "https://www.game-studio.example/";

	/**
	 * Set at the start of onLoadResources; CountryImg.setNum reaches the scene through it, so it
	 * must be assigned before any CountryImg is numbered.
	 */
	public static MainActivity mainActy;

	//サーバとの通信、プライベートランキングの保存に使う鍵
	public static byte[] hd  = "conce-1.0".getBytes();
	/**
	 * ps1 is the key that Crypt.decode uses on the stored private_rank text in onLoadResources.
	 */
	public static byte[] ps1 = "c0nce-pr1vate-rank".getBytes();
	public static byte[] ps2 = "c0nce-trans-2nd".getBytes();
	public static byte[] ps3 = "c0nce-trans-3rd".getBytes();

	/**
	 * Created in onLoadResources; its sceneFlag selects what touches and the back key do.
	 */
	public Task task;
	public SharedPreferences pref;
	public SharedPreferences.Editor editor;
	/**
	 * settingData mirrors the saved preferences. tmpSettingData only receives the values typed
	 * into the registration dialog, and sendPlayerInfo is raised on OK so that the dialog never
	 * writes settingData directly.
	 */
	public SettingData settingData    = new SettingData();
	public SettingData tmpSettingData = new SettingData();
	public boolean sendPlayerInfo     = false;
	public LanguageStr languageStr    = new LanguageStr();

	//プライベートランキング（速い順）
	public ArrayList<PrivateRankData> pvRnkDatas = new ArrayList<PrivateRankData>();
	public long pvRnkMarkTime = -1;
	/**
	 * Orders by time, ascending, so index 0 is the fastest run: times 3 and 5 sort as 3, 5.
	 * Long.compare avoids the overflow that subtracting two longs could produce.
	 */
	public Comparator<PrivateRankData> pvRankDataComparator = new Comparator<PrivateRankData>()
	{
		@Override
		public int compare(PrivateRankData a, PrivateRankData b)
		{
			return Long.compare(a.time, b.time);
		}
	};
	/**
	 * Kept at this large value when no private ranking entry is loaded; otherwise onLoadResources
	 * overwrites it with the fastest entry.
	 */
	public long bestTime           = 999999999999L;
	public long bestCardTouchCount = 0;

	//カード
	public Card[] card         = new Card[16];
	/**
	 * Top-left corner of each card in scene units, filled in onLoadScene.
	 */
	public Point[] cardPos     = new Point[16];
	public int cardTouchCount  = 0;     //表にしたタッチ数
	public int cardSuccessNum  = 0;     //揃ったペア数
	public int cardChangeNum   = 0;     //今回の組で表にした枚数
	public boolean cardReturnFlag = false; //外れた組を裏返している最中か
	protected Card firstCard;           //今回の組の1枚目

	public Time nowTime = new Time();
	/**
	 * Holds System.nanoTime of the last finished frame; onLoadComplete seeds it so that the first
	 * frame also has a previous time.
	 */
	public long sCount  = 0;            //前フレームの時間

	//効果音
	public SoundPool soundPool;
	public int selectSE, changeSE, cardChangeSE, countDownSE, startSE, completedSE;
	/**
	 * Sound IDs in the order of the se array in onLoadResources: select, change, card_change,
	 * count_down, start, completed. The six public SE fields are copied from it by applySE.
	 */
	protected int[] seIds = new int[6];

	//描画
	public float clipN = 1000.0f;
	public float clipF = -1000.0f;
	public ArrayList<TexManager> texManagers = new ArrayList<TexManager>();
	public E3Scene e3scene;
	public Char fadeS, back, panel, title, bestStr, completedStr, newBestStr, timeUpStr, manualJp, manualEn;
	public Selector startGameSel, rankingSel, manualSel, settingSel, moreGameSel, cynevikSel, twitterSel;
	public Selector seSel, fpsSel, playerSel;
	public SptText playerName;
	public CountryImg countryImg;
	public NumText bestTimeStr, nowTimeStr, countDownStr;

	/**
	 * Created only in onLoadComplete, so enableAd must not run before that.
	 */
	protected AdView adView;
	/**
	 * Holds SCENE_COUNTDOWN or SCENE_GAME while the back-key dialog is open, so that No can resume
	 * the same scene.
	 */
	protected int menuReturnScene;

	//---------------------------------------------------------------------------------------
	//データクラス
	//---------------------------------------------------------------------------------------
	public static class Size
	{
		public int width, height;

		public Size(int w, int h)
		{
			width = w;
			height = h;
		}
	}

	public static class FRect
	{
		public float left, top, right, bottom;
	}

	public static class FPoint
	{
		public float x, y;

		public FPoint(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * The boxed arguments are unboxed on assignment, so passing null would throw a
	 * NullPointerException; onLoadResources always passes Long.valueOf results.
	 */
	public static class PrivateRankData
	{
		public long touchCount, time;

		public PrivateRankData(Long touchCount, Long time)
		{
			this.touchCount = touchCount;
			this.time = time;
		}
	}

	/**
	 * The defaults match the fallback values that onLoadResources passes to the preference
	 * getters.
	 */
	public static class SettingData
	{
		public String playerName     = "";
		public int playerCountry     = 0;
		public String password       = "";
		public boolean registFlag    = false;
		public boolean sendScoreFlag = false;
		public boolean seFlag        = true;  //効果音あり
		public boolean fpsFlag       = true;  //FPS_HIGH
	}

	//経過時間（msecはナノ秒）
	public static class Time
	{
		/**
		 * msec holds the elapsed nanoseconds, sec the whole seconds and csec the hundredths (0 to
		 * 99).
		 */
		public long msec = 0, sec = 0, csec = 0;
		protected long start = -1;
		protected boolean stopFlag = false;

		public static long changeSec(long t)
		{
			// For example, 12,345,678,901 ns gives 12.
			return t / 1000000000L;
		}

		public static long changeCSec(long t)
		{
			// For example, 12,345,678,901 ns gives 1234 after the division and 34 after % 100, so
			// together with changeSec it reads 12.34 s.
			return (t / 10000000L) % 100;
		}

		//clear後の最初の呼び出しで計測開始、stop後は次のclearまで変えない
		public void count()
		{
			if( stopFlag ){ return; }
			long now = System.nanoTime();
			// start below zero means not yet started, so the first call after clear records now
			// and gives msec 0.
			if( start < 0 ){ start = now; }
			msec = now - start;
			sec = changeSec(msec);
			csec = changeCSec(msec);
		}

		public void stop()
		{
			stopFlag = true;
		}

		public void clear()
		{
			// Resets start to -1 so that the next count restarts timing from zero.
			msec = sec = csec = 0;
			start = -1;
			stopFlag = false;
		}
	}

	//メッセージ（langNum == 1 は日本語）
	public static class LanguageStr
	{
		/**
		 * Read once when the object is built: 1 only for a Japanese default locale, 0 (English)
		 * for every other locale.
		 */
		public int langNum = Locale.getDefault().getLanguage().equals("ja") ? 1 : 0;

		protected String str(String jp, String en){ return langNum == 1 ? jp : en; }

		public String getInpPlyRnk(){ return str("ランキングに参加するには設定画面でプレイヤー名を登録してください", "Register your player name in Settings to join the world ranking"); }
		public String getIrglData(){ return str("不正なデータです", "Illegal data"); }
		public String getWarRegPly(){ return str("そのプレイヤー名は既に使われています", "That player name is already taken"); }
		public String getRegCmp(){ return str("プレイヤーを登録しました", "Player registered"); }
		public String getChgCmp(){ return str("プレイヤー名を変更しました", "Player name changed"); }
		public String getSetCmp(){ return str("プレイヤー情報を更新しました", "Player data updated"); }
		public String getErrTrans(){ return str("通信エラーです", "Transfer error"); }
		public String getSendScore(){ return str("ランキング情報を送信しています", "Sending your score"); }
		public String getRnkInScore(){ return str("スコアをランキングに登録しました", "Your score is in the world ranking"); }
		public String getIrglRnkData(){ return str("不正なランキングデータです", "Illegal ranking data"); }
		public String getNoRegRnk(){ return str("プレイヤーが登録されていません", "The player is not registered"); }
		public String getRetTitle(){ return str("タイトルに戻りますか？", "Return to the title?"); }
		public String getYes(){ return str("はい", "Yes"); }
		public String getNo(){ return str("いいえ", "No"); }
		public String getRegPly(){ return str("プレイヤー登録", "Player registration"); }
		public String getName(){ return str("プレイヤー名", "Player name"); }
		public String getPass(){ return str("パスワード", "Password"); }
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//エンジン、リソース、シーンの準備
	//---------------------------------------------------------------------------------------
	@Override
	public E3Engine onLoadEngine()
	{
		return new E3Engine( WIDTH, HEIGHT );
	}

	@Override
	public void onLoadResources()
	{
		// Assigned before anything else because objects created later reach back through mainActy.
		mainActy = this;
		task = new Task( this );
		pref = getSharedPreferences( "Conce", MODE_PRIVATE );

		//設定
		settingData.playerName    = pref.getString( "settingData.playerName", "" );
		settingData.playerCountry = pref.getInt( "settingData.playerCountry", 0 );
		settingData.password      = pref.getString( "settingData.password", "" );
		settingData.registFlag    = pref.getBoolean( "settingData.registFlag", false );
		settingData.sendScoreFlag = pref.getBoolean( "settingData.sendScoreFlag", false );
		settingData.seFlag        = pref.getBoolean( "settingData.seFlag", true );
		settingData.fpsFlag       = pref.getBoolean( "settingData.fpsFlag", true );
		// Applied here so that the saved rate holds from the first frame.
		engine.setRefreshRate( settingData.fpsFlag ? FPS_HIGH : FPS_LOW );

		//プライベートランキング（1行目はプレイヤー名、名前が空なら無し）
		String[] lines = Crypt.decode( pref.getString( "private_rank", "" ), ps1 ).split( "\n" );
		for( int i = settingData.playerName.equals( "" ) ? 0 : 1; i < lines.length; i++ )
		{
			String[] d = lines[i].split( "," );
			// Lines without exactly two comma-separated fields are ignored, which includes the
			// single empty line produced when nothing is stored.
			if( d.length == 2 )
			{
				pvRnkDatas.add( new PrivateRankData( Long.valueOf( d[0] ), Long.valueOf( d[1] ) ) );
			}
		}
		// After sorting, index 0 is the fastest run, and it supplies the best time and its touch
		// count.
		Collections.sort( pvRnkDatas, pvRankDataComparator );
		if( pvRnkDatas.size() > 0 )
		{
			bestTime = pvRnkDatas.get( 0 ).time;
			bestCardTouchCount = pvRnkDatas.get( 0 ).touchCount;
		}

		//効果音
		soundPool = new SoundPool( 6, AudioManager.STREAM_MUSIC, 0 );
		String[] se = { "select", "change", "card_change", "count_down", "start", "completed" };
		for( int i = 0; i < se.length; i++ )
		{
			// A file that fails to open or load is skipped and leaves its seIds slot at 0.
			try
			{
				AssetFileDescriptor afd = getAssets().openFd( "se/" + se[i] + ".wav" );
				seIds[i] = soundPool.load( afd, 1 );
				afd.close();
			}
			catch( Exception e )
			{
			}
		}
		// Copies the loaded IDs into the public SE fields, or zeros when effects are off.
		applySE();
	}

	@Override
	public E3Scene onLoadScene()
	{
		e3scene = new E3Scene();

		back  = newChar( new Char( this ), "img/back.png", 320, 480, 0, 0 );
		panel = newChar( new Char( this ), "img/panel.png", 320, 40, 0, 0 );
		title = newChar( new Char( this ), "img/title.png", 280, 100, 20, 40 );

		startGameSel = newChar( new Selector( this ), "img/btn_start.png", 200, 40, 60, 160 );
		rankingSel   = newChar( new Selector( this ), "img/btn_ranking.png", 200, 40, 60, 210 );
		manualSel    = newChar( new Selector( this ), "img/btn_manual.png", 200, 40, 60, 260 );
		settingSel   = newChar( new Selector( this ), "img/btn_setting.png", 200, 40, 60, 310 );
		moreGameSel  = newChar( new Selector( this ), "img/btn_more.png", 90, 40, 20, 370 );
		cynevikSel   = newChar( new Selector( this ), "img/btn_cynevik.png", 90, 40, 115, 370 );
		twitterSel   = newChar( new Selector( this ), "img/btn_twitter.png", 90, 40, 210, 370 );

		seSel     = newChar( new Selector( this ), "img/sel_se.png", 200, 40, 60, 140 );
		fpsSel    = newChar( new Selector( this ), "img/sel_fps.png", 200, 40, 60, 200 );
		playerSel = newChar( new Selector( this ), "img/btn_player.png", 200, 40, 60, 330 );
		// Shows the saved on/off state on the toggles before the first touch.
		seSel.setSelectTile( settingData.seFlag );
		fpsSel.setSelectTile( settingData.fpsFlag );

		playerName = new SptText( this );
		playerName.loadTex( "font/spt_text.png", 10, 11, true );
		playerName.init( e3scene, 16 );
		playerName.add();

		countryImg = new CountryImg( this );
		countryImg.setRx( 100 );
		countryImg.setRy( 280 );
		// setNum uses mainActy.e3scene, so it can run only after e3scene is assigned at the top of
		// this method.
		countryImg.setNum( settingData.playerCountry );

		for( int i = 0; i < card.length; i++ )
		{
			// A 4-column grid with columns 80 apart and rows 90 apart. For example, i = 5 is
			// column 1, row 1, at (93, 150), and the last card (i = 15) is at (253, 330).
			cardPos[i] = new Point( 13 + (i % 4) * 80, 60 + (i / 4) * 90 );
			card[i] = new Card( this );
			// Cards 2k and 2k+1 share type k, giving 8 pairs of types 0 to 7 and the matching
			// image card/k.png.
			card[i].setType( i / 2 );
			card[i].loadTex( "card/" + (i / 2) + ".png", "card/back.png", true, new Size( 54, 72 ) );
			card[i].init( e3scene, cardPos[i].x, cardPos[i].y );
			card[i].add();
		}

		bestStr      = newChar( new Char( this ), "img/best.png", 50, 20, 40, 10 );
		bestTimeStr  = newNumText( 6 );
		nowTimeStr   = newNumText( 6 );
		countDownStr = newNumText( 1 );
		completedStr = newChar( new Char( this ), "img/completed.png", 240, 60, 40, 200 );
		newBestStr   = newChar( new Char( this ), "img/new_best.png", 240, 60, 40, 200 );
		timeUpStr    = newChar( new Char( this ), "img/time_up.png", 240, 60, 40, 200 );
		manualJp     = newChar( new Char( this ), "img/manual_jp.png", 280, 360, 20, 60 );
		manualEn     = newChar( new Char( this ), "img/manual_en.png", 280, 360, 20, 60 );
		fadeS        = newChar( new Char( this ), "img/fade.png", 320, 480, 0, 0 );

		return e3scene;
	}

	@Override
	public void onLoadComplete()
	{
		// A banner added over the game view, anchored at the bottom centre.
		adView = new AdView( this, AdSize.BANNER, "YOUR_AD_UNIT_ID" );
		addContentView( adView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ) );
		adView.loadAd( new AdRequest() );
		sCount = System.nanoTime();
	}

	/**
	 * Generic so that callers get back the exact subclass they passed, such as a Selector, already
	 * textured, placed and added to the scene.
	 */
	protected <T extends Char> T newChar(T c, String fn, int w, int h, int x, int y)
	{
		c.loadTex( fn, true, new Size( w, h ) );
		c.init( e3scene, x, y );
		c.add();
		return c;
	}

	/**
	 * strlen is the number of characters the text shows, e.g. 6 for the times and 1 for the
	 * countdown.
	 */
	protected NumText newNumText(int strlen)
	{
		NumText t = new NumText( this );
		t.loadTex( "font/num_text.png", 19, 24, true );
		t.init( e3scene, strlen );
		t.add();
		return t;
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//毎フレーム
	//---------------------------------------------------------------------------------------
	@Override
	public void onUpdateScene(E3Scene scene)
	{
		// Task runs first, so the card sweep below sees this frame's card states.
		task.execute();

		//外れた組は裏返し終わったらまためくれる
		if( cardReturnFlag )
		{
			cardReturnFlag = false;
			for( Card c : card )
			{
				if( c.isFailure() )
				{
					if( c.isChange() || c.isFace() ){ cardReturnFlag = true; }
					else { c.setFailure( false ); }
				}
			}
		}

		sCount = System.nanoTime();
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//タッチ
	//---------------------------------------------------------------------------------------
	@Override
	public boolean onSceneTouchEvent(E3Scene scene, MotionEvent event)
	{
		// Only the press is handled; every other action returns false.
		if( event.getAction() != MotionEvent.ACTION_DOWN ){ return false; }
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch( task.sceneFlag )
		{
		case Task.SCENE_TITLE:
			if( startGameSel.check( x, y ) ){ task.sceneFlag = Task.SCENE_COUNTDOWN_INIT; }
			else if( rankingSel.check( x, y ) )
			{
				// Tells the ranking scene that its setup is still due.
				task.rankingInitFlag = true;
				task.sceneFlag = Task.SCENE_RANKING_INIT;
			}
			else if( manualSel.check( x, y ) ){ task.sceneFlag = Task.SCENE_MANUAL_INIT; }
			else if( settingSel.check( x, y ) ){ task.sceneFlag = Task.SCENE_SETTING_INIT; }
			else if( moreGameSel.check( x, y ) ){ openPage( moreGameSel, GAME_HOST + "apps/" ); }
			else if( cynevikSel.check( x, y ) ){ openPage( cynevikSel, GAME_HOST ); }
			else if( twitterSel.check( x, y ) ){ openPage( twitterSel, "https://twitter.com/intent/tweet?text=" + Uri.encode( getString( R.string.app_name ) ) ); }
			break;
		// In the manual, a touch anywhere returns to the title.
		case Task.SCENE_MANUAL:
			task.sceneFlag = Task.SCENE_TITLE_INIT;
			break;
		case Task.SCENE_SETTING:
			if( seSel.checkToggle( x, y ) )
			{
				settingData.seFlag = seSel.isSelect();
				// Saved with commit, so the new value is written before the next touch is handled.
				pref.edit().putBoolean( "settingData.seFlag", settingData.seFlag ).commit();
				applySE();
			}
			else if( fpsSel.checkToggle( x, y ) )
			{
				settingData.fpsFlag = fpsSel.isSelect();
				pref.edit().putBoolean( "settingData.fpsFlag", settingData.fpsFlag ).commit();
				engine.setRefreshRate( settingData.fpsFlag ? FPS_HIGH : FPS_LOW );
			}
			else if( playerSel.checkWithChangeSE( x, y ) ){ showRegistDialog(); }
			break;
		case Task.SCENE_GAME:
			touchCard( x, y );
			break;
		}
		return true;
	}

	//裏向きで、揃っても裏返し中でもないカードだけめくれる
	protected void touchCard(int x, int y)
	{
		for( Card c : card )
		{
			// A card can be picked only when it is face down, unmatched, not waiting to turn back,
			// and under the touch.
			if( c.isFront() || c.isSuccess() || c.isFailure() || !c.check( x, y ) ){ continue; }

			cardTouchCount++;
			cardChangeNum++;
			// cardChangeNum is 1 after the first card of a pair and reaches 2 on the second. It is
			// then reset to 0 so that the next touch starts a new pair.
			if( cardChangeNum < 2 )
			{
				firstCard = c;
				return;
			}
			cardChangeNum = 0;

			// A match compares types. For example, cards 4 and 5 both have type 2, so they stay up
			// as a pair and cardSuccessNum rises by one.
			if( firstCard.getType() == c.getType() )
			{
				firstCard.setSuccess( true );
				c.setSuccess( true );
				cardSuccessNum++;
			}
			else
			{
				// Both cards of a mismatch are marked failed. A card still turning over is booked
				// to turn back when it finishes; any other card is turned back at once.
				for( Card f : new Card[]{ firstCard, c } )
				{
					f.setFailure( true );
					if( f.isChange() ){ f.setReserveChange( true ); }
					else { f.forceChange(); }
				}
				// Starts the sweep in onUpdateScene that later clears the failure marks.
				cardReturnFlag = true;
			}
			return;
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//キー
	//---------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key other than Back keeps the default handling.
		if( keyCode != KeyEvent.KEYCODE_BACK ){ return super.onKeyDown( keyCode, event ); }

		switch( task.sceneFlag )
		{
		case Task.SCENE_TITLE:
			finish();
			break;
		case Task.SCENE_MANUAL:
		case Task.SCENE_SETTING:
			task.sceneFlag = Task.SCENE_TITLE_INIT;
			break;
		case Task.SCENE_COUNTDOWN:
		case Task.SCENE_GAME:
			// SCENE_MENU_RETURN holds the game while the dialog is open. The dialog cannot be
			// cancelled, so one of its two buttons always sets the next scene.
			menuReturnScene = task.sceneFlag;
			task.sceneFlag = Task.SCENE_MENU_RETURN;
			new AlertDialog.Builder( this )
				.setMessage( languageStr.getRetTitle() )
				.setCancelable( false )
				.setPositiveButton( languageStr.getYes(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						task.sceneFlag = Task.SCENE_TITLE_INIT;
					}
				})
				.setNegativeButton( languageStr.getNo(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						task.sceneFlag = menuReturnScene;
					}
				})
				.show();
			break;
		}
		return true;
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//プレイヤー登録ダイアログ（OKで次フレームのTask.setting()が送信する）
	//---------------------------------------------------------------------------------------
	protected void showRegistDialog()
	{
		LinearLayout layout = new LinearLayout( this );
		layout.setOrientation( LinearLayout.VERTICAL );

		final EditText name = new EditText( this );
		name.setHint( languageStr.getName() );
		name.setText( settingData.playerName );
		//playerNameが表示できる文字だけ
		name.setFilters( new InputFilter[]{ new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
			{
				StringBuilder sb = new StringBuilder();
				for( int i = start; i < end; i++ )
				{
					// Keeps spaces and any character that playerName can draw. Returning null
					// accepts the input unchanged; otherwise only the kept characters are
					// inserted, so if "b" is missing from textMap, typing "ab" inserts "a".
					if( src.charAt( i ) == ' ' || playerName.textMap.containsKey( src.charAt( i ) ) ){ sb.append( src.charAt( i ) ); }
				}
				return sb.length() == end - start ? null : sb;
			}
		}});
		layout.addView( name );

		final EditText password = new EditText( this );
		password.setHint( languageStr.getPass() );
		password.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
		password.setText( settingData.password );
		layout.addView( password );

		//国（番号と国旗）
		LinearLayout row = new LinearLayout( this );
		final NumberPicker country = new NumberPicker( this );
		country.setMinValue( 0 );
		// Country numbers run from 0 to 208 and name the asset flags/n.png; if that file cannot be
		// read, loadFlag gives null and no flag is shown.
		country.setMaxValue( 208 );
		country.setValue( settingData.playerCountry );
		final ImageView flag = new ImageView( this );
		flag.setImageBitmap( loadFlag( country.getValue() ) );
		country.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				flag.setImageBitmap( loadFlag( newVal ) );
			}
		});
		row.addView( country );
		row.addView( flag );
		layout.addView( row );

		new AlertDialog.Builder( this )
			.setTitle( languageStr.getRegPly() )
			.setView( layout )
			.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the temporary copy is filled here; settingData and the saved
					// preferences stay unchanged until the raised flag is handled.
					tmpSettingData.playerName = name.getText().toString();
					tmpSettingData.password = password.getText().toString();
					tmpSettingData.playerCountry = country.getValue();
					sendPlayerInfo = true;
				}
			})
			.setNegativeButton( android.R.string.cancel, null )
			.setOnDismissListener( new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Runs on OK and on Cancel alike, returning the player button to its
					// unselected look.
					playerSel.setSelect( false );
				}
			})
			.show();
	}

	protected Bitmap loadFlag(int n)
	{
		try
		{
			InputStream is = getAssets().open( "flags/" + n + ".png" );
			Bitmap b = BitmapFactory.decodeStream( is );
			is.close();
			return b;
		}
		catch( Exception e )
		{
			// Any read or decode failure yields null instead of an exception.
			return null;
		}
	}
	//---------------------------------------------------------------------------------------

	//---------------------------------------------------------------------------------------
	//Taskから呼ばれるもの
	//---------------------------------------------------------------------------------------
	public void showToast(final CharSequence text)
	{
		// Posted to the UI thread, so callers may be on any thread.
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText( MainActivity.this, text, Toast.LENGTH_LONG ).show();
			}
		});
	}

	public void enableAd(boolean f)
	{
		// GONE removes the banner from the layout rather than just hiding it.
		adView.setVisibility( f ? View.VISIBLE : View.GONE );
	}

	public void startRankActivity()
	{
		startActivity( new Intent( this, RankActivity.class ) );
	}

	//効果音なしの時はどの音も鳴らさない
	protected void applySE()
	{
		// When effects are off, all six IDs become 0 while seIds is left as it is, so switching
		// effects back on restores the loaded sounds.
		int[] ids = settingData.seFlag ? seIds : new int[6];
		selectSE     = ids[0];
		changeSE     = ids[1];
		cardChangeSE = ids[2];
		countDownSE  = ids[3];
		startSE      = ids[4];
		completedSE  = ids[5];
	}

	protected void openPage(Selector sel, String url)
	{
		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
		// Resets the button's selected look after the page is opened.
		sel.setSelect( false );
	}
	//---------------------------------------------------------------------------------------
}
