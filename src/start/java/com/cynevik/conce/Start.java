package com.cynevik.conce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainActivity under Robolectric (its host here), with the stand-in game server from
 * stubs/ on loopback, played from a script of commands (the system property play, see README).
 * The static methods drive the app as a player does; the tests drive it through them too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Static state shared by the script in run and by tests.
	 */
	public static GameServer server;
	public static int serverPort;
	public static ActivityController<MainActivity> main;
	public static ActivityController<RankActivity> rank;
	/** What the player saw: "toast: ...", "open: ...", "rank" and "rank closed" for RankActivity. */
	public static List<String> events = new ArrayList<String>();
	public static boolean verbose = false;
	protected static int toastsSeen;
	/** RankActivity's background fetch, run to its end in each step of frames. */
	protected static PausedExecutorService background;

	/** A new player: the stand-in server started and MainActivity launched. */
	public static MainActivity launch() throws Exception {
		// Port 0 picks a free port. It is kept so "server start" can come back on the same one the
		// app's URLs already use.
		server = new GameServer().start(0);
		serverPort = server.port();
		// Set before the activity starts, so every Net call goes to this server.
		System.setProperty("conce.server", server.url());
		events.clear();
		toastsSeen = 0;
		main = null;
		background = new PausedExecutorService();
		// RankActivity's AsyncTask work then runs only inside background.runAll() in frames.
		ShadowPausedAsyncTask.overrideExecutor(background);
		return relaunch();
	}

	/** MainActivity launched again, on the same preferences and server. */
	public static MainActivity relaunch() {
		if (main != null) {
			// Tears down the old instance first. Rank is cleared because any RankActivity belonged
			// to it.
			main.pause().stop().destroy();
		}
		rank = null;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		frames(0.1);
		return main.get();
	}

	public static Activity top() {
		return rank != null ? rank.get() : main.get();
	}

	/** Lets the given seconds of frames run, following the activities that open and close. */
	public static void frames(double seconds) {
		// 20 ms steps, e.g. 1 second gives 50 steps and 0.1 gives 5.
		for (int ms = 0; ms < seconds * 1000; ms += 20) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			background.runAll();
			try {
				Thread.sleep(2); // for RankActivity's toast thread
			} catch (InterruptedException e) {
			}
			follow();
		}
	}

	protected static void follow() {
		// An intent with a component is RankActivity, so main is paused and stopped as on a
		// device. Any other intent is a page view, recorded by its URI.
		Intent i = shadowOf(main.get()).getNextStartedActivity();
		if (i != null && i.getComponent() != null) {
			main.pause().stop();
			rank = Robolectric.buildActivity(RankActivity.class, i).setup();
			event("rank");
		} else if (i != null) {
			event("open: " + i.getData());
		}
		// When RankActivity finishes, it is destroyed and main is restarted and resumed.
		if (rank != null && rank.get().isFinishing()) {
			rank.pause().stop().destroy();
			rank = null;
			main.restart().resume();
			event("rank closed");
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// toastsSeen records each shown toast exactly once across calls.
		for (; toastsSeen < shown.size(); toastsSeen++) {
			event("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text"));
		}
	}

	protected static void event(String s) {
		events.add(s);
		if (verbose) {
			System.out.println("  " + s);
		}
	}

	/** A touch at (x, y) of the 320x480 scene, then a few frames. */
	public static void tap(float x, float y) {
		View v = ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0);
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// Scales scene coordinates to view pixels, e.g. x 160 on a 640 px wide view lands 320 px
		// from its left. Before layout, when the size is 0, the scene coordinates are used as they
		// are.
		float vx = loc[0] + (v.getWidth() > 0 ? x * v.getWidth() / MainActivity.WIDTH : x);
		float vy = loc[1] + (v.getHeight() > 0 ? y * v.getHeight() / MainActivity.HEIGHT : y);
		// Down and up are both sent, though onSceneTouchEvent acts only on down.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, vx, vy, 0);
			main.get().dispatchTouchEvent(e);
			e.recycle();
		}
		frames(0.1);
	}

	/** A touch in the middle of a sprite or card. */
	public static void tap(Char c) {
		tap(c.getRx() + c.getSize().width / 2, c.getRy() + c.getSize().height / 2);
	}

	public static void tap(Card c) {
		// 27 and 36 are half of the 54x72 card size, so this hits the card's centre.
		tap(c.getRx() + 27, c.getRy() + 36);
	}

	/** Plays the game's cards pair by pair (found from their types), after one mismatch if miss. */
	public static void pairs(boolean miss) {
		Card[] cards = main.get().card;
		if (miss) {
			// Cards 0 and 2 have types 0 and 1, so they always mismatch. Half a second lets them
			// turn back.
			tap(cards[0]);
			tap(cards[2]);
			frames(0.5);
		}
		// Touching both cards of each type 0 to 7 in turn completes every pair.
		for (int t = 0; t < 8; t++) {
			for (Card c : cards) {
				if (c.getType() == t) {
					tap(c);
				}
			}
		}
	}

	/** A key pressed and released on the activity in front. */
	public static void key(int keyCode) {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(0.1);
	}

	/** A click on the view of the activity in front with that id name (button1, radiobutton2 ...). */
	public static void click(String idName) {
		Activity a = top();
		a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName())).performClick();
		frames(1);
	}

	/** Answers the dialog shown last: yes (its positive button) or no. */
	public static void answer(boolean yes) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(0.1);
	}

	/** Fills the player registration dialog and presses OK. */
	public static void register(String name, String password, int country) {
		List<View> fields = new ArrayList<View>();
		// Depth-first order follows showRegistDialog's layout: name, password, then the country
		// picker.
		collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), fields);
		((EditText) fields.get(0)).setText(name);
		((EditText) fields.get(1)).setText(password);
		((NumberPicker) fields.get(2)).setValue(country);
		answer(true);
	}

	protected static void collect(View v, List<View> fields) {
		if (v instanceof EditText || v instanceof NumberPicker) {
			fields.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), fields);
			}
		}
	}

	/** RankActivity's rows: "rank name touches time", with a "*" on the private list's marked one and "(flag)" where a flag shows. */
	public static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) rank.get().findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			RankActivity.CustomData d = (RankActivity.CustomData) list.getAdapter().getItem(i);
			// The star only marks the private list, where rankFlag is 0.
			rows.add((rank.get().rankFlag == 0 && i == rank.get().targetMarkPos ? "*" : "") + d.getTextData(0) + d.getTextData(1) + " " + d.getTextData(2) + " " + d.getTextData(3) + (d.getImageData() != null ? " (flag)" : ""));
		}
		return rows;
	}

	public static String sceneName() {
		int flag = main.get().task.sceneFlag;
		for (Field f : Task.class.getFields()) {
			// Maps the scene number back to its constant's name, or gives the bare number when
			// none matches.
			if (f.getName().startsWith("SCENE_") && ReflectionHelpers.getStaticField(Task.class, f.getName()).equals(flag)) {
				return f.getName();
			}
		}
		return String.valueOf(flag);
	}

	/** Runs the script in the system property play, printing what each command leads to. */
	@Test
	public void run() throws Exception {
		Locale.setDefault(Locale.forLanguageTag(System.getProperty("lang", "en")));
		verbose = true;
		System.out.println("start: MainActivity under Robolectric, with the stand-in game server on loopback");
		launch();
		frames(1);
		System.out.println("scene " + sceneName());
		// Commands are split on ';' or newlines, and blank ones are skipped.
		for (String line : System.getProperty("play", "").split("[;\n]")) {
			String[] a = line.trim().split("\\s+");
			if (a[0].equals("")) {
				continue;
			}
			System.out.println("> " + line.trim());
			switch (a[0]) {
			case "wait": frames(Double.parseDouble(a[1])); break;
			case "tap": tap(Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
			// Names are KEYCODE_ suffixes in any case, e.g. "key back" is KEYCODE_BACK.
			case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + a[1].toUpperCase())); break;
			case "click": click(a[1]); break;
			case "answer": answer(a[1].equals("yes")); break;
			case "register": register(a[1], a[2], Integer.parseInt(a[3])); break;
			case "server":
				if (a[1].equals("stop")) {
					server.stop();
				} else {
					server.start(serverPort);
				}
				break;
			case "reinstall":
				// Clears every preference, then falls through to restart.
				main.get().pref.edit().clear().commit();
				// and on as restart
			case "restart":
				relaunch();
				break;
			case "pairs": pairs(a.length > 1 && a[1].equals("miss")); break;
			case "cards":
				for (Card c : main.get().card) {
					// The printed tap points are card centres, ready for the tap command.
					System.out.println(String.format("  card %d at tap %d %d%s", c.getType(), (int) c.getRx() + 27, (int) c.getRy() + 36, c.isSuccess() ? " (pair)" : c.isFront() ? " (up)" : ""));
				}
				break;
			case "rows":
				for (String r : rows()) {
					System.out.println("  " + r);
				}
				break;
			default: System.out.println("  unknown command");
			}
			System.out.println("scene " + sceneName() + (rank != null ? " (RankActivity in front)" : ""));
		}
	}
}
