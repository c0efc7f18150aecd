/*
 * Stand-in for the engine's activity base (the engine and its renderer are not rebuilt here).
 * onCreate calls the game's hooks in order: onLoadEngine, onLoadResources, onLoadScene,
 * onLoadComplete. A plain view stands for the rendering surface: its touches reach
 * onSceneTouchEvent in scene coordinates. While the activity is resumed, onUpdateScene runs once
 * a frame on the main looper at the engine's refresh rate.
 */
package com.e3roid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public abstract class E3Activity extends Activity {
	protected E3Engine engine;
	protected E3Scene scene;
	protected View surface;
	protected final Handler frameHandler = new Handler(Looper.getMainLooper());
	protected final Runnable frame = new Runnable() {
		@Override
		public void run() {
			onUpdateScene(scene);
			frameHandler.postDelayed(this, 1000 / engine.getRefreshRate());
		}
	};

	public abstract E3Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract E3Scene onLoadScene();

	public abstract void onLoadComplete();

	public abstract void onUpdateScene(E3Scene scene);

	public boolean onSceneTouchEvent(E3Scene scene, MotionEvent event) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = onLoadEngine();
		surface = new View(this);
		surface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MotionEvent e = MotionEvent.obtain(event);
				if (v.getWidth() > 0 && v.getHeight() > 0) {
					e.setLocation(event.getX() * engine.getWidth() / v.getWidth(), event.getY() * engine.getHeight() / v.getHeight());
				}
				onSceneTouchEvent(scene, e);
				e.recycle();
				return true;
			}
		});
		setContentView(surface);
		onLoadResources();
		scene = onLoadScene();
		onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		frameHandler.removeCallbacks(frame);
		frameHandler.post(frame);
	}

	@Override
	protected void onPause() {
		frameHandler.removeCallbacks(frame);
		super.onPause();
	}

	public E3Engine getEngine() {
		return engine;
	}
}
