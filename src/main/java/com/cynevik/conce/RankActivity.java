/*
 * Shows a ranking screen that lists either the player's private records, built from data held by
 * MainActivity, or a world list fetched over HTTP and parsed from comma-separated lines. onCreate
 * sets up banner and icon ads, loads the country flag bitmaps from assets and shows the private
 * list. Switching the radio group sets rankFlag, which both setListView and CustomAdapter read to
 * choose how rows are built and whether the marked row is highlighted. The two buttons write the
 * next scene code into MainActivity's task before finishing the activity.
 */
package com.cynevik.conce;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class RankActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/********************広告関連*******************/
	public IconLoader<Integer> iconLoader;
	public LinearLayout iconAdView;
	public AdView adView;
	public AdRequest adRequest;
	/********************広告関連*******************/
	
	protected Button startBtn,titleBtn;
	protected RadioGroup rdoGroup;
	
	/**
	 * Index of the private-list row whose time equals pvRnkMarkTime, or -1 if none has matched
	 * yet. The shown code never resets it, so later rebuilds keep the first match.
	 */
	protected int targetMarkPos = -1;
	
	/**
	 * Flag images indexed by country number, filled from flags/0.png through flags/208.png.
	 */
	protected Bitmap[] image = new Bitmap[209];
	
	protected Handler handler = new Handler();

	/**
	 * 0 selects the private list and 1 the world list.
	 */
	protected int rankFlag = 0;
	
	protected MainActivity.LanguageStr languageStr = new MainActivity.LanguageStr();
	
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  setVolumeControlStream(AudioManager.STREAM_MUSIC);
	  
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  // Android throws if a window feature is requested after setContentView, so this must come
	  // before it.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  
	  setContentView(R.layout.activity_rank);
	 
	  int i;
	  
	  /*************広告関連*************/
	  LinearLayout linearlayout =(LinearLayout)findViewById(R.id.linearLayout1);
	  linearlayout.setOrientation(LinearLayout.VERTICAL);
	  adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	  linearlayout.addView(adView);

	  adRequest = new AdRequest();
	  adView.loadAd(adRequest);
	  
	  LinearLayout adbaseLayout =(LinearLayout)findViewById(R.id.linearLayout2);
	  iconLoader = new IconLoader<Integer>("YOUR_ICON_MEDIA_CODE", this);
	  
	
	  // Five equal icon slots: a width of 1 with weight 1.0 makes them share the row width, and
	  // the height is 60dp, for example 90 px at a density of 1.5.
	  for (i = 0; i < 5; i++) {
		  LinearLayout iconAdSubView = new LinearLayout(this);
		  LinearLayout.LayoutParams layoutSubParams = new LinearLayout.LayoutParams(
			1,
			(int) (60 * getResources().getDisplayMetrics().density),
			1.0f);
		  iconAdSubView.setLayoutParams(layoutSubParams);
		  // Load the view that will contain the icon ad, from an inflated xml:
		  View iconAdView = getLayoutInflater().inflate(R.layout.icon_ad, null);
		  // If loaded view is an IconCell:
		  if (iconAdView instanceof IconCell) {
			  ((IconCell) iconAdView).setTitleColor(Color.argb(0, 0, 0, 0));
			  // Add the icon ad to the IconLoader object:
			  ((IconCell) iconAdView).addToIconLoader(iconLoader);
		  }
		  iconAdSubView.addView(iconAdView);
		  adbaseLayout.addView(iconAdSubView);
	  }
	  iconLoader.setRefreshInterval(60);
	  // Start loading ads:
	  iconLoader.startLoading();
	  /*************広告関連*************/
	  
      try {
      	AssetManager as = getResources().getAssets();
      	// The first asset that fails to open ends the loop silently. Later entries stay null, so
      	// rows for those countries show no flag.
      	for(i = 0;i < image.length;i++){
      		InputStream is = as.open("flags/" + String.valueOf(i) + ".png");
      		image[i] = BitmapFactory.decodeStream(is);
      		is.close();
      	}
      }catch(Exception e){}
      
      // rankFlag is still 0 here, so this builds the private list and the empty argument is
      // ignored.
      setListView("");
	  
	  startBtn = (Button)findViewById(R.id.button1);
	  startBtn.setOnClickListener(this);
	  
	  titleBtn = (Button)findViewById(R.id.button2);
	  titleBtn.setOnClickListener(this);
	  
	  rdoGroup = (RadioGroup)findViewById(R.id.radiogroup);
	  rdoGroup.setOnCheckedChangeListener(this);
	 }
	 
	 @Override
	 public void onAttachedToWindow(){
	  super.onAttachedToWindow();
	  //Refresh ads:
	  iconLoader.refresh();
	 }
	 
	 @Override
	 public void onClick(View v) {
		 
	  if(v.getId() == R.id.button1){
		  MainActivity.mainActy.task.sceneFlag = Task.SCENE_COUNTDOWN_INIT;
		  finish();
	  }else if(v.getId() == R.id.button2){
		  MainActivity.mainActy.task.sceneFlag = Task.SCENE_TITLE_INIT;
		  finish();
	  }
	 }
	 
	 @Override
	 public void onCheckedChanged(RadioGroup group, int checkedId){
		 RadioButton radio = (RadioButton)findViewById(checkedId);
		 if(radio.isChecked() == true){
			 TextView textView = (TextView)findViewById(R.id.textView1);
			 switch(checkedId){
			 case R.id.radiobutton1:
				 textView.setText("- PRIVATE RANKING TOP100 -");
				 rankFlag = 0;
				 setListView("");
				 break;
			 case R.id.radiobutton2:
				 showToast("Now Loading...");
				 textView.setText("- WORLD RANKING TOP100 -");
				 rankFlag = 1;
				 // The fetch runs in the background, and the result comes back through
				 // onPostExecute to setListView. rankFlag is already 1 by then, so the world
				 // branch parses it.
				 HttpGetTask get = new HttpGetTask(this);
				 get.execute("http://ranking.example/get_ranking.php");
				 break;
			 }
		 }
	 }
	 

	 /**
	  * Can be called from any thread, because handler was created with the activity on the UI
	  * thread and the toast is posted to that thread.
	  */
	 public void showToast(CharSequence text){
		 final CharSequence textFinal = text;
		 new Thread(new Runnable(){
			 @Override
			 public void run(){
				 //Handlerを介し、UIスレッドのMessageQueueに処理を積む。
				 handler.post(new Runnable(){
					 @Override
					 public void run(){
						 Toast.makeText(RankActivity.this,textFinal,Toast.LENGTH_LONG).show();
					 }
				 });
			 }
		 }).start();
	 }
	  
	 public void setListView(String ret){
		 List<CustomData> objects = new ArrayList<CustomData>();
		 int pos = 1;
		 int i;
		 CustomData item;
	
		 if(rankFlag != 1){
			 String id = MainActivity.mainActy.settingData.playerName;
			 int country = MainActivity.mainActy.settingData.playerCountry;
			 for(MainActivity.PrivateRankData pvRnk : MainActivity.mainActy.pvRnkDatas){
				 // Only searches while no row has been marked yet and a mark time exists. The
				 // first record whose time matches gives the row index (pos - 1).
				 if(targetMarkPos == -1 && MainActivity.mainActy.pvRnkMarkTime != -1){
					 if(pvRnk.time == MainActivity.mainActy.pvRnkMarkTime){
						 targetMarkPos = pos - 1;
					 }
				 }

				 // Every private row uses the current player's name and country, not values stored
				 // with the record, and a blank name gives no flag. Names over 9 characters become
				 // their first 8 plus "...", so "ABCDEFGHIJ" shows as "ABCDEFGH...", while a
				 // 9-character name stays whole.
				 item = new CustomData(id.equals("") ? null:image[country],
						 new String[]{
						 			String.valueOf(pos),
						 			" " + (id.length() > 9 ? (id.substring(0,8) + "...") : id),
						 			String.valueOf(pvRnk.touchCount),
						 			String.format("%02d:%02d",MainActivity.Time.changeSec(pvRnk.time),MainActivity.Time.changeCSec(pvRnk.time))},
						 pvRnk.time);
				 objects.add(item);
				 pos++;
			 }
			 CustomAdapter customAdapter = new CustomAdapter(this,0,objects);
			 ListView listView = (ListView)findViewById(R.id.listView1);
			 listView.setAdapter(customAdapter);
			 listView.setCacheColorHint(0);
			 // Scrolls so the marked row sits 100 pixels below the top of the list.
			 listView.setSelectionFromTop(targetMarkPos, 100);
		 }else{
			 // A null or empty response only shows the error toast. The adapter is not replaced,
			 // so the previous list stays on screen.
			 if(ret == null || ret.equals("")){
				 showToast(languageStr.getErrTrans());
				 return;
			 }

			 // 各行: 国番号,名前,タッチ数,タイム
			 String[] rnks = ret.split("\n");
			 // Each line is expected as country,name,touches,time. For example, "12,Alice,35,1234"
			 // gives rank pos, the image[12] flag, touch count "35" and time 1234 formatted by the
			 // Time helpers. Skipped lines do not advance pos, so ranks stay consecutive.
			 for(String s:rnks){
				 String[] d = s.split(",");
				 if(d.length < 4){
					 continue;
				 }
				 int country;
				 long time;
				 try{
					 country = Integer.parseInt(d[0].trim());
					 time = Long.parseLong(d[3].trim());
				 }catch(NumberFormatException e){
					 continue;
				 }
				 // A country number outside 0 to 208 gives no flag instead of an index error.
				 Bitmap flag = (country >= 0 && country < image.length) ? image[country] : null;
				
				 item = new CustomData(flag,
						 new String[]{
						 			String.valueOf(pos),
						 			" " + (d[1].length() > 9 ? (d[1].substring(0,8) + "...") : d[1]),
						 			d[2],
						 			String.format("%02d:%02d",MainActivity.Time.changeSec(time),MainActivity.Time.changeCSec(time))},
						 time);
				 objects.add(item);
				 pos++;
			 }
			 CustomAdapter customAdapter = new CustomAdapter(this,0,objects);
			 ListView listView = (ListView)findViewById(R.id.listView1);
			 listView.setAdapter(customAdapter);
			 listView.setCacheColorHint(0);
			
		 }
	 }
	

	 /**
	  * Inflates a fresh row on every getView call and ignores convertView. The imageView and
	  * textView fields only hold the views of the last row built.
	  */
	 public class CustomAdapter extends ArrayAdapter<CustomData>{
		 protected LayoutInflater layoutInflater;
		 protected TextView[] textView = new TextView[4];
		 protected ImageView imageView;

		 public CustomAdapter(Context context, int textViewResourceId,List<CustomData> objects){
		 super(context, textViewResourceId, objects);
		 layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 }

		 //CustomDataクラスでセットしたデータを表示
		 @Override
		 public View getView(int position,View convertView,ViewGroup parent){

		 CustomData item = getItem(position);
		 View view = layoutInflater.inflate(R.layout.list_item, null);

		 //ImageView
		 imageView = (ImageView)view.findViewById(R.id.imageView1);
		 imageView.setImageBitmap(item.getImageData());

		 //TextView1
		 textView[0] = (TextView)view.findViewById(R.id.textView1);
		 textView[0].setText(item.getTextData(0));
		 //TextView2
		 textView[1] = (TextView)view.findViewById(R.id.textView2);
		 textView[1].setText(item.getTextData(1));
		//TextView3
		 textView[2] = (TextView)view.findViewById(R.id.textView3);
		 textView[2].setText(item.getTextData(2));
		//TextView4
		 textView[3] = (TextView)view.findViewById(R.id.textView4);
		 textView[3].setText(item.getTextData(3));
		 
		 // The marked row is highlighted only in the private list, because the world list never
		 // sets targetMarkPos against its own rows.
		 if(rankFlag == 0){
			 if(targetMarkPos != -1 && position == targetMarkPos){
				 imageView.setBackgroundColor(Color.BLUE);
				 textView[0].setBackgroundColor(Color.BLUE);
				 textView[1].setBackgroundColor(Color.BLUE);
				 textView[2].setBackgroundColor(Color.BLUE);
				 textView[3].setBackgroundColor(Color.BLUE);
			 }
		 }
		
		 return view;
		 }
	 }
	 
	//***** 独自データクラス *******
	 public class CustomData {
		 protected Bitmap imageData ;
	
		 //サイズ分のString型の文字列を宣言
	 protected String[] textData = new String[4];
	 protected long time;
	
		 /**
		  * Copies the strings in order into the four text slots, so str must have at most 4
		  * entries or the copy throws ArrayIndexOutOfBoundsException.
		  */
		 public CustomData(Bitmap img,String[] str,long t) {
			 //表示する画像を設定
		 imageData = img;
		 int n = 0;
		 for(String s : str){
		 	textData[n] = s;
		 	n++;
		 }
		 time = t;
		 }
	
		 //イメージデータの変更
		 public void setImageData( Bitmap image ){
		 imageData = image ;
		 }

		 //指定したイメージデータの取得
		 public Bitmap getImageData(){
		 return imageData ;
		 }

		 //テキストデータの変更
		 public void setTextData( int n, String str ){
		 textData[n] = str ;
		 }
	
		 public String getTextData(int n){
			 return textData[n];
		 }
		 
		 public long getTimeData(){
			 return time;
		 }

	}
	 
	public class HttpGetTask extends AsyncTask<String, Void, String> {
		public RankActivity ac;
		
		public HttpGetTask(RankActivity c)
		{
			ac = c;
		}
		
		@Override
		protected String doInBackground(String... params) {
		    // With no URL given, returns null, which setListView treats as a failed fetch.
		    if (params.length == 0) {
		    	return null;
		    }
		    
		    return Net.doGet(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// AsyncTask runs this on the UI thread, so the list can be rebuilt directly.
			ac.setListView(result);
		}
		
	}
	 	 
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  // Inflate the menu; this adds items to the action bar if it is present.
	  getMenuInflater().inflate(R.menu.rank, menu);
	  return true;
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode,KeyEvent event){
		  // Every key press, not only Back, sets the scene code back to SCENE_TITLE_INIT.
		  MainActivity.mainActy.task.sceneFlag = Task.SCENE_TITLE_INIT;
		  return super.onKeyDown(keyCode, event);
	 }
	 
	 @Override
	 protected void onResume(){
	  // Paired with onPause so icon ads load only while the screen is in the foreground.
	  super.onResume();
	  // Resume ad loading:
	  iconLoader.startLoading();
	 }

	 @Override
	 protected void onPause(){
	  super.onPause();
	  // Stop ad loading:
	  iconLoader.stopLoading();
	 }
	 
	 @Override
	 protected void onDestroy(){
		// The banner is destroyed before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	 }
}
