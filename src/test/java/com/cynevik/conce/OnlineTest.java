/*
 * Registers a player and sends scores against the loopback game server that Start runs, then
 * checks the server's answers through toasts, settings and preferences. The server keeps its
 * players in memory until AppTest stops it. Player data therefore survives Start.relaunch, and it
 * is lost only when a test starts a new server on the same port.
 */
package com.cynevik.conce;

import android.view.KeyEvent;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends AppTest {

	protected void register(String name, String password, int country) {
		Start.tap(main.playerSel);
		// Start.register fills the player dialog that the tap opens and confirms it.
		Start.register(name, password, country);
	}

	protected void registerBob() {
		openSettings();
		register("bob", "pw", 81);
		// Back leaves settings, so the test is on the title screen again.
		Start.key(KeyEvent.KEYCODE_BACK);
	}

	protected void play() {
		startGame();
		Start.pairs(false);
	}

	@Test
	public void registrationRenamesUpdatesAndRefusesATakenOrEmptyName() {
		openSettings();
		register("bob", "pw", 81);
		assertTrue(toasted("Player registered"));
		assertEquals("bob", main.pref.getString("settingData.playerName", ""));
		assertEquals(81, main.pref.getInt("settingData.playerCountry", 0));
		assertTrue(main.settingData.registFlag && main.settingData.sendScoreFlag);
		// Same previous name with a new name: the server answers success:2. A second call with the
		// same name answers success:3.
		register("bob2", "pw", 81);
		assertTrue(toasted("Player name changed"));
		register("bob2", "pw2", 5);
		assertTrue(toasted("Player data updated"));
		assertEquals("pw2", main.pref.getString("settingData.password", ""));
		// An empty name gets error:0, and the local name stays bob2.
		register("", "pw", 1);
		assertTrue(toasted("Illegal data"));
		assertEquals("bob2", main.settingData.playerName);

		int toasts = Start.events.size();
		Start.tap(main.playerSel);
		// Cancelling the dialog sends nothing, so no toast is added.
		Start.answer(false);
		assertFalse(main.sendPlayerInfo);
		assertEquals(toasts, Start.events.size());

		// Clearing the preferences removes the previous name. The server still holds bob2 for
		// another player, so it answers error:1.
		main.pref.edit().clear().commit();
		main = Start.relaunch();
		openSettings();
		register("bob2", "other", 3);
		assertTrue(toasted("That player name is already taken"));
		assertFalse(main.settingData.registFlag);
	}

	@Test
	public void aNewBestIsSentAndListedInTheWorldRanking() throws Exception {
		registerBob();
		play();
		assertTrue(toasted("Sending your score") && toasted("Your score is in the world ranking"));
		assertFalse(main.settingData.sendScoreFlag);
		Start.frames(3);
		Start.click("radiobutton2");
		List<String> rows = Start.rows();
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("1 bob 16 0\\d:\\d\\d \\(flag\\)"));

		Start.server.stop();
		// Switching tabs fetches the world ranking again. When the fetch fails, the rows already
		// shown are kept.
		Start.click("radiobutton1");
		Start.click("radiobutton2");
		assertTrue(toasted("Transfer error"));
		assertEquals(rows, Start.rows());
	}

	@Test
	public void aScoreNotSentIsKeptAndSentOnTheNextRanking() throws Exception {
		registerBob();
		Start.server.stop();
		play();
		assertTrue(toasted("Transfer error"));
		assertTrue(main.settingData.sendScoreFlag && main.pref.getBoolean("settingData.sendScoreFlag", false));
		Start.frames(3);
		Start.key(KeyEvent.KEYCODE_BACK);

		Start.events.clear();
		// The failed score stays flagged, and it is sent when the ranking opens.
		Start.server.start(Start.serverPort);
		Start.tap(main.rankingSel);
		assertTrue(toasted("Your score is in the world ranking"));
		assertFalse(main.settingData.sendScoreFlag);
	}

	@Test
	public void aPlayerTheServerDoesNotKnowIsToldAndTheScoreNotKept() throws Exception {
		registerBob();
		Start.server.stop();
		// A new server starts with no players, so add_ranking answers error:1 and the app drops
		// the score.
		Start.server = new GameServer().start(Start.serverPort);
		play();
		assertTrue(toasted("The player is not registered"));
		assertFalse(main.settingData.sendScoreFlag);
	}
}
