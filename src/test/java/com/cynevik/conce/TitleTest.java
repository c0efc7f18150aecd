/*
 * Checks the title screen and the scenes reached from it: manual, settings, ranking, external
 * pages and the countdown into a game. It also checks that sound and frame-rate settings persist
 * across Start.relaunch and that a Japanese locale gets Japanese text. Start records toasts,
 * opened pages and the ranking dialog in Start.events. The SoundPool shadow numbers loaded sounds
 * from 1, so a sound id of 0 here can only mean a sound that was never loaded.
 */
package com.cynevik.conce;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TitleTest.ShadowSoundPoolLoading.class)
public class TitleTest extends AppTest {
	/** Gives each loaded sound an id, as a device does (Robolectric's SoundPool gives 0). */
	@Implements(SoundPool.class)
	public static class ShadowSoundPoolLoading extends ShadowSoundPool {
		/**
		 * This counts the loads. The first load gets 1, so 0 never comes from a load.
		 */
		protected int ids = 0;

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			return ++ids;
		}
	}

	@Test
	public void startShowsTheTitleTheBannerAndAsksANewPlayerToRegister() {
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);
		for (Selector s : Arrays.asList(main.startGameSel, main.rankingSel, main.manualSel, main.settingSel, main.moreGameSel, main.cynevikSel, main.twitterSel)) {
			assertTrue(s.isEnable() && s.isVisible());
		}
		assertFalse(main.seSel.isVisible() || main.manualEn.isVisible());
		// A fresh install has no registFlag, so this prompt is the first event.
		assertTrue(toasted("Register your player name in Settings to join the world ranking"));
		assertEquals(View.VISIBLE, main.adView.getVisibility());

		// With registFlag stored, the relaunch shows no prompt and records no event.
		main.pref.edit().putBoolean("settingData.registFlag", true).commit();
		Start.events.clear();
		main = Start.relaunch();
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);
		assertTrue(Start.events.isEmpty());
	}

	@Test
	@Config(qualifiers = "ja")
	public void aJapaneseDeviceGetsJapanese() {
		// The same prompt in Japanese.
		assertTrue(toasted("ランキングに参加するには設定画面でプレイヤー名を登録してください"));
		Start.tap(main.manualSel);
		Start.frames(0.5);
		assertTrue(main.manualJp.isEnable() && !main.manualEn.isEnable());
	}

	@Test
	public void titleButtonsLeadToTheirScenesAndPages() {
		Start.tap(main.moreGameSel);
		Start.tap(main.cynevikSel);
		Start.tap(main.twitterSel);
		Start.tap(main.twitterSel);
		// Index 0 holds the registration toast from launch. Each tap opens its page again, so the
		// two twitterSel taps give two entries.
		assertEquals(Arrays.asList("open: https://www.game-studio.example/apps/", "open: https://www.game-studio.example/",
				"open: https://twitter.com/intent/tweet?text=Conce", "open: https://twitter.com/intent/tweet?text=Conce"), Start.events.subList(1, 5));

		Start.tap(main.manualSel);
		Start.frames(0.5);
		assertEquals(Task.SCENE_MANUAL, main.task.sceneFlag);
		assertTrue(main.manualEn.isEnable() && !main.title.isEnable());
		// Any tap in the manual scene returns to the title.
		Start.tap(10, 10);
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);

		Start.tap(main.manualSel);
		Start.frames(0.5);
		Start.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);

		openSettings();
		assertTrue(main.playerSel.isEnable() && main.countryImg.isEnable());
		Start.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);

		Start.tap(main.rankingSel);
		// Opening the ranking both shows the dialog and records "rank".
		assertTrue(Start.rank != null && Start.events.contains("rank"));
		Start.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);

		startGame();
		assertTrue(main.card[0].front.isEnable());
	}

	@Test
	public void soundAndFrameRateSettingsAreKeptAndApplied() {
		openSettings();
		assertTrue(main.seSel.isSelect() && main.fpsSel.isSelect());
		// Sound and the high frame rate are on by default, and selectSE was loaded.
		assertEquals(MainActivity.FPS_HIGH, main.getEngine().getRefreshRate());
		assertNotEquals(0, main.selectSE);
		ShadowSoundPool sounds = Shadow.extract(main.soundPool);
		// Clearing the list leaves only the plays caused by the taps below.
		sounds.clearPlayed();

		Start.tap(main.seSel);
		Start.tap(main.fpsSel);
		assertFalse(main.seSel.isSelect() || main.fpsSel.isSelect());
		assertEquals(MainActivity.FPS_LOW, main.getEngine().getRefreshRate());
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(sounds, "playedSounds");
		assertNotEquals(0, played.get(0).soundId);
		// The first tap played selectSE with a real id, then turned sound off. The fps tap then
		// played id 0, because the sound ids are zero once sound is off.
		assertEquals(0, played.get(1).soundId);

		main = Start.relaunch();
		assertFalse(main.seSel.isSelect() || main.fpsSel.isSelect() || main.settingData.seFlag);
		assertEquals(MainActivity.FPS_LOW, main.getEngine().getRefreshRate());
		// After the relaunch with sound off, every effect id is 0.
		for (int se : new int[] { main.selectSE, main.changeSE, main.cardChangeSE, main.countDownSE, main.startSE, main.completedSE }) {
			assertEquals(0, se);
		}
		openSettings();
		Start.tap(main.seSel);
		assertTrue(main.seSel.isSelect() && main.pref.getBoolean("settingData.seFlag", false));
		// Turning sound on stores the flag and loads the effects again.
		assertNotEquals(0, main.completedSE);
	}

	@Test
	public void backKeyClosesTheTitleAndAsksDuringTheGame() {
		Start.tap(main.startGameSel);
		Start.frames(1);
		assertEquals(Task.SCENE_COUNTDOWN, main.task.sceneFlag);
		// The banner is hidden from the countdown on.
		assertEquals(View.GONE, main.adView.getVisibility());
		Start.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Task.SCENE_MENU_RETURN, main.task.sceneFlag);
		// Answering no resumes the scene that was left, here the countdown.
		Start.answer(false);
		assertEquals(Task.SCENE_COUNTDOWN, main.task.sceneFlag);

		Start.frames(3);
		assertEquals(Task.SCENE_GAME, main.task.sceneFlag);
		Start.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Task.SCENE_MENU_RETURN, main.task.sceneFlag);
		Start.answer(true);
		assertEquals(Task.SCENE_TITLE, main.task.sceneFlag);
		assertFalse(main.card[0].front.isEnable());
		// Returning to the title disables the cards and shows the banner again.
		assertEquals(View.VISIBLE, main.adView.getVisibility());

		Start.key(KeyEvent.KEYCODE_BACK);
		// On the title screen, back finishes the activity without asking.
		assertTrue(main.isFinishing());
	}
}
