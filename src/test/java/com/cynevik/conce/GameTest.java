/*
 * Plays whole games through the app's scenes under Robolectric and checks touch counting, the
 * end-of-game messages and the private ranking kept in preferences. AppTest's launch starts each
 * test as a new player. Start drives taps, frames and dialog buttons, and Start.relaunch rebuilds
 * the activity over the same preferences so stored data can be read back. No player is registered
 * here, so no score is sent.
 */
package com.cynevik.conce;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {

	@Test
	public void aWholeGameEndsInThePrivateRankingAndIsReadBack() {
		startGame();
		Start.pairs(true);
		assertEquals(18, main.cardTouchCount);
		assertTrue(main.newBestStr.isEnable());
		Start.frames(3);
		assertNotNull(Start.rank);
		List<String> rows = Start.rows();
		assertEquals(1, rows.size());
		// The star marks the row of the game just played: rank 1, 18 touches and a time with a
		// leading 0.
		assertTrue(rows.get(0), rows.get(0).matches("\\*1  18 0\\d:\\d\\d"));
		assertFalse(toasted("Sending your score"));

		long best = main.bestTime;
		// Ranking rows show 50000000000 as 50:00, so this range is 1 to 10 of those displayed
		// seconds, which fits the 0d:dd row.
		assertTrue(best > 1000000000L && best < 10000000000L);
		main = Start.relaunch();
		assertEquals(1, main.pvRnkDatas.size());
		assertEquals(best, main.bestTime);
		assertEquals(18, main.bestCardTouchCount);
	}

	@Test
	public void onlyFaceDownCardsOutsideAPairOrATurningBackTakeATouch() {
		startGame();
		Card[] c = main.card; // types 0 0 1 1 2 2 ...
		// A second tap on a card that is already face up adds no touch, so the count stays 1.
		Start.tap(c[0]);
		Start.tap(c[0]);
		assertEquals(1, main.cardTouchCount);
		Start.tap(c[1]);
		assertTrue(c[0].isSuccess() && c[1].isSuccess() && c[1].isFront());
		assertEquals(1, main.cardSuccessNum);
		Start.tap(c[1]);
		assertEquals(2, main.cardTouchCount);

		Start.tap(c[2]);
		Start.tap(c[4]);
		assertTrue(c[2].isFailure() && c[4].isFailure());
		// Taps on a failed pair while it waits to turn back are not counted. Half a second of
		// frames turns both cards face down again.
		Start.tap(c[4]);
		assertEquals(4, main.cardTouchCount);
		Start.frames(0.5);
		assertFalse(c[2].isFailure() || c[2].isFace() || c[4].isFace());
		Start.tap(c[4]);
		assertEquals(5, main.cardTouchCount);
		assertTrue(c[4].isFront());
	}

	@Test
	public void aSlowerGameIsCompletedAndOneOf100SecondsIsTimeUpAndNotRanked() {
		startGame();
		Start.pairs(false);
		long best = main.bestTime;
		Start.frames(3);
		Start.click("button1");
		Start.frames(6);
		Start.pairs(false);
		assertTrue(main.completedStr.isEnable() && !main.newBestStr.isEnable());
		assertEquals(best, main.bestTime);
		assertEquals(2, main.pvRnkDatas.size());

		Start.frames(3);
		Start.click("button1");
		Start.frames(4);
		// Advancing the main looper by 100 seconds makes the third game's play time reach 100
		// seconds, so it ends as time up and adds no row.
		ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
		Start.pairs(false);
		assertTrue(main.timeUpStr.isEnable());
		assertEquals(2, main.pvRnkDatas.size());
		// A value of -1 means that no ranking row is marked as this game's.
		assertEquals(-1, main.pvRnkMarkTime);
	}

	@Test
	public void thePrivateRankingKeepsTheFastest100() {
		StringBuilder scores = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			// The stored times run from 149000000000 down to 50000000000, each with 20 touches, so
			// the last one becomes the best.
			scores.append("\n20,").append((149 - i) * 1000000000L);
		}
		main.pref.edit().putString("private_rank", Crypt.encode(scores.toString().trim(), MainActivity.ps1)).commit();
		main = Start.relaunch();
		assertEquals(50000000000L, main.bestTime);

		startGame();
		Start.pairs(false);
		Start.frames(3);
		assertEquals(100, main.pvRnkDatas.size());
		assertEquals(main.pvRnkMarkTime, main.pvRnkDatas.get(0).time);
		// The new game is first. Of the 101 scores only 100 are kept, so 149000000000 drops out
		// and 148000000000 ends the list.
		assertEquals(148000000000L, main.pvRnkDatas.get(99).time);
		List<String> rows = Start.rows();
		assertEquals(100, rows.size());
		assertTrue(rows.get(0).startsWith("*1  16 ") && rows.get(1).equals("2  20 50:00"));
	}

	@Test
	public void theRankingsButtonsAndKeysChooseTheNextScene() {
		Start.tap(main.rankingSel);
		// button1 leaves the ranking for a new countdown. Back and yes then bring the title back
		// for the next tap.
		Start.click("button1");
		assertNull(Start.rank);
		assertEquals(Task.SCENE_COUNTDOWN, main.task.sceneFlag);
		Start.key(KeyEvent.KEYCODE_BACK);
		Start.answer(true);

		Start.tap(main.rankingSel);
		Start.click("button2");
		assertNull(Start.rank);
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);

		Start.tap(main.rankingSel);
		// A volume key leaves the ranking dialog open.
		Start.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertNotNull(Start.rank);
		assertEquals(Task.SCENE_TITLE_INIT, main.task.sceneFlag);
	}
}
