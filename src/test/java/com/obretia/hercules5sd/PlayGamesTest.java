/*
 * Robolectric tests of GameActivity's Play Games calls through GameHelper, GoogleApiClient and
 * Games. Installing the com.google.android.gms package is what makes sign-in succeed. Results are
 * read from the log and from the intents that the achievement and leaderboard calls start for
 * result. Games keeps unlocked ids and best scores in static collections, and GameActivity shares
 * one helper across launches.
 */
package com.obretia.hercules5sd;

import static com.obretia.hercules5sd.Logs.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private static void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static GameActivity launch() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void signedInUnlocksAndShowsTheScreens() {
		installPlayServices();
		GameActivity activity = launch();
		assertTrue(logged("game", "SignInSucceeded"));
		// Progress 100 unlocks achievement 3, while progress 50 leaves achievement 4 locked, as
		// the list below shows.
		GameActivity.reportAchievementProgress(3, 100);
		GameActivity.reportAchievementProgress(4, 50);
		GameActivity.showAchievements();
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// The screens open with request code 5001, unlike the 5000 that the helper uses for the
		// store page.
		assertEquals(5001, screen.requestCode);
		List<String> unlocked = screen.intent.getStringArrayListExtra("unlocked");
		assertTrue(unlocked.contains("CgkI3fqEk_IJEAIQAw"));
		assertFalse(unlocked.contains("CgkI3fqEk_IJEAIQBA"));
		// Games keeps the higher score, so 1200 is still shown after 900 is reported.
		GameActivity.reportHiscore(1200);
		GameActivity.reportHiscore(900);
		GameActivity.showLeaderboard();
		screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5001, screen.requestCode);
		assertEquals("CgkI3fqEk_IJEAIQFw", screen.intent.getStringExtra("leaderboardId"));
		assertEquals(1200, screen.intent.getLongExtra("score", 0));
	}

	@Test
	public void withoutPlayServicesTheSharedHelperFailsUntilTheyAreInstalled() {
		launch();
		GameActivity activity = launch();
		// The second launch finds the helper that the first one set up and logs so.
		assertTrue(logged("game", "GameHelper already initialized"));
		assertTrue(logged("game", "SignInFailed"));
		GameActivity.reportHiscore(5000);
		GameActivity.showLeaderboard();
		// While signed out, showLeaderboard begins a user sign-in, and without Play services the
		// helper opens their store page for result.
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5000, store.requestCode);
		assertEquals("market://details?id=com.google.android.gms", store.intent.getDataString());
		ShadowLog.clear();
		activity.onActivityResult(5000, Activity.RESULT_CANCELED, null);
		assertTrue(logged("game", "SignInFailed"));
		installPlayServices();
		activity.onActivityResult(5000, Activity.RESULT_OK, null);
		assertTrue(logged("game", "SignInSucceeded"));
		GameActivity.showLeaderboard();
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// The 5000 was reported while signed out, so it is not the score the leaderboard shows
		// after sign-in.
		assertNotEquals(5000, screen.intent.getLongExtra("score", 0));
	}

	@Test
	public void stopDisconnectsAndStartSignsInAgain() {
		installPlayServices();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class)
				.setup();
		controller.pause().stop();
		// This is reported between stop and restart, while disconnected, so achievement 5 stays
		// locked. Restart signs in again, so achievement 6 unlocks.
		GameActivity.reportAchievementProgress(5, 100);
		controller.restart();
		GameActivity.reportAchievementProgress(6, 100);
		GameActivity.showAchievements();
		List<String> unlocked = shadowOf(controller.get()).getNextStartedActivityForResult().intent
				.getStringArrayListExtra("unlocked");
		assertFalse(unlocked.contains("CgkI3fqEk_IJEAIQBQ"));
		assertTrue(unlocked.contains("CgkI3fqEk_IJEAIQBg"));
	}
}
