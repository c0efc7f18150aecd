package com.cynevik.conce;

import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertEquals;

/** Each test starts as a new player, through the start (Start), with the stand-in server. */
public abstract class AppTest {
	protected MainActivity main;

	@Before
	public void launch() throws Exception {
		main = Start.launch();
	}

	@After
	public void stopServer() {
		Start.server.stop();
	}

	protected void startGame() {
		Start.tap(main.startGameSel);
		// Four seconds takes the countdown through to the game scene; one second in, the scene is
		// still SCENE_COUNTDOWN.
		Start.frames(4);
		assertEquals(Task.SCENE_GAME, main.task.sceneFlag);
	}

	protected void openSettings() {
		Start.tap(main.settingSel);
		Start.frames(0.5);
		assertEquals(Task.SCENE_SETTING, main.task.sceneFlag);
	}

	/**
	 * Only a whole toast text matches, because Start records each toast with a "toast: " prefix.
	 */
	protected boolean toasted(String text) {
		return Start.events.contains("toast: " + text);
	}
}
