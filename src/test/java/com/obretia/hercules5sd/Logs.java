/*
 * Polling and log-matching helpers for tests whose results come from other threads or from
 * Robolectric's log.
 */
package com.obretia.hercules5sd;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

final class Logs {

	static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	/** Waits up to five seconds for work on another thread. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 polls 10 ms apart; the final check asserts, failing the test if the condition is
		// never met.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
