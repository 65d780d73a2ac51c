/*
 * Robolectric tests of GameActivity's non-billing calls: reading package data at launch, immersive
 * mode and its return after focus or the keyboard, the store page for rating, tablet detection by
 * screen size, and finishing. The static calls act on the launched activity, so each test launches
 * one first.
 */
package com.obretia.hercules5sd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Asserts mask with these three bits, so other visibility flags GameActivity sets don't affect
	 * the comparisons.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	private static GameActivity launch() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void launchReadsTheManifestAndGoesImmersive() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, launcher)
				.create().start().resume().get();
		assertEquals("com.obretia.hercules5sd", GameActivity.getPackageId());
		assertEquals("1.0", GameActivity.getVersionString());
		assertEquals(1, activity.getVersionCode());
		View decor = activity.getWindow().getDecorView();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
		// Clearing the flags and then regaining focus shows that focus reapplies immersive mode.
		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
	}

	@Test
	public void rateGameOpensTheStorePage() {
		GameActivity activity = launch();
		GameActivity.rateGame();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.obretia.hercules5sd", market.getDataString());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-xhdpi")
	public void isTabletOnATabletScreen() {
		launch();
		assertTrue(GameActivity.isTablet());
	}

	@Test
	public void isNotTabletOnAPhone() {
		launch();
		assertFalse(GameActivity.isTablet());
	}

	@Test
	public void keyboardShowsAndHidesThenImmersiveReturns() {
		GameActivity activity = launch();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		GameActivity.showKeyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		GameActivity.hideKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		// Hiding the keyboard leaves the cleared flags alone at first. Immersive mode comes back
		// only once the main looper advances, within one second.
		assertEquals(0, decor.getSystemUiVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
	}

	@Test
	public void finishMeFinishes() {
		GameActivity activity = launch();
		activity.FinishMe();
		assertTrue(activity.isFinishing());
	}
}
