/*
 * Replacement for the Play Games achievements and leaderboards (play-services-games is not served
 * here): a plain stand-in that keeps the unlocked ids and each leaderboard's best score in memory.
 * The intents open the Play Games screens with what they show as extras.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final class Achievements {
		private static final Set<String> sUnlocked = new LinkedHashSet<String>();

		public static void unlock(GoogleApiClient client, String id) {
			sUnlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
					.putStringArrayListExtra("unlocked", new ArrayList<String>(sUnlocked));
		}
	}

	public static final class Leaderboards {
		private static final Map<String, Long> sBest = new HashMap<String, Long>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = sBest.get(leaderboardId);
			if (best == null || score > best) {
				sBest.put(leaderboardId, score);
			}
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId);
			Long best = sBest.get(leaderboardId);
			return best == null ? intent : intent.putExtra("score", best.longValue());
		}
	}
}
