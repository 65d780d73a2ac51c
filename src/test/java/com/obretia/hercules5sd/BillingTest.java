/*
 * Robolectric tests of GameActivity's AppCoins billing: the wallet install prompt, binding and
 * starting the POA service, product registration, purchase, restore and consume. Outcomes are read
 * from three places: NativeEngine.callbacks, which holds each transactionCallback the engine would
 * receive, the Wallet's list of calls, and the Robolectric log. Both @Before methods reset static
 * state that outlives a single test. Tests that need the wallet install it before launch() so that
 * the activity's binding reaches it.
 */
package com.obretia.hercules5sd;

import static com.obretia.hercules5sd.Logs.logged;
import static com.obretia.hercules5sd.Logs.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private static final String PURCHASE = "{\"productId\":\"a\"}";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearCallbacks() {
		// This list is static and shared by every test in the run, so without clearing it a test
		// would also see earlier tests' callbacks.
		NativeEngine.callbacks.clear();
	}

	/** GameActivity's statics live across the tests of a run, as in one process: unbind. */
	@Before
	public void unbind() throws ReflectiveOperationException {
		Field service = GameActivity.class.getDeclaredField("mService");
		service.setAccessible(true);
		// The receiver is null because mService is static; restorePurchasesReportsOnlyVerifiedOnes
		// also calls this mid-test to act as unbound.
		service.set(null, null);
	}

	private static GameActivity launch() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Runs the work that launch posted to the main looper, such as the service connection,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void withoutTheWalletOffersItsInstall() {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("To pay for in-app items, you need to install the AppCoins BDS Wallet.",
				shadowOf(dialog).getMessage().toString());
		// AlertDialog delivers the button's listener through a posted message, so the looper is
		// idled before the started activity is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.appcoins.wallet",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void withTheWalletBindsAndStartsPoa() {
		Wallet wallet = Wallet.install(app);
		launch();
		assertEquals("[isBillingSupported]", wallet.calls.toString());
		Intent poa = shadowOf(app).getNextStartedService();
		assertEquals("com.appcoins.wallet", poa.getPackage());
		assertEquals("com.obretia.hercules5sd", poa.getStringExtra("packageName"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registerProductRetriesUntilTheWalletAnswers() throws InterruptedException {
		GameActivity.registerProduct("a");
		GameActivity.registerProduct("b");
		GameActivity.registerProduct("");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// registerProduct schedules its retry from another thread, so the test polls until the
		// main looper has a task due.
		waitFor(() -> looper.getNextScheduledTaskTime().toMillis() > 0);
		Wallet wallet = Wallet.install(app);
		wallet.sell("a", "1.00");
		wallet.sell("b", "2.00");
		launch();
		// The looper clock is paused, and 14.9 s pass with no getSkuDetails call. The next 0.1 s
		// makes that call, so the retry falls due after more than 14.9 s and by 15 s.
		looper.idleFor(Duration.ofMillis(14900));
		assertFalse(wallet.calls.contains("getSkuDetails"));
		looper.idleFor(Duration.ofMillis(100));
		// The details arrive off the main thread, hence the wait. Only a and b are answered, and
		// the extra field carries the price.
		waitFor(() -> NativeEngine.callbacks.size() == 2);
		assertEquals("[[5, a, 1.00, 0], [5, b, 2.00, 0]]", NativeEngine.callbacks.toString());
	}

	@Test
	public void tryPurchaseProductStartsTheBuyIntentAndFailsUnverified() throws InterruptedException {
		Wallet wallet = Wallet.install(app);
		wallet.sell("a", "1.00");
		GameActivity activity = launch();
		GameActivity.tryPurchaseProduct("a");
		// LogIntent logs from an AsyncTask thread, so the test waits for its line before reading
		// the intent sender request.
		waitFor(() -> logged("LogIntent", "purchase intent com.obretia.hercules5sd a"));
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// A cancelled result and a result whose signature fails verification each give one [0, , ,
		// 0] callback.
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "AAAA"));
		assertEquals("[[0, , , 0], [0, , , 0]]", NativeEngine.callbacks.toString());
		GameActivity.tryPurchaseProduct("b");
		// The wallet does not sell b. The assert runs right after the call, so getPurchases has
		// been made by the time tryPurchaseProduct returns.
		assertEquals("getPurchases", wallet.calls.get(wallet.calls.size() - 1));
	}

	@Test
	public void restorePurchasesReportsOnlyVerifiedOnes() throws ReflectiveOperationException {
		Wallet wallet = Wallet.install(app);
		launch();
		// With nothing owned, restoring gives no callback; a purchase that fails verification is
		// logged and not reported.
		GameActivity.restorePurchases();
		wallet.own("a", PURCHASE, "AAAA", "token");
		GameActivity.restorePurchases();
		assertTrue(logged("game", "Purchase signature verification failed for a"));
		assertTrue(NativeEngine.callbacks.isEmpty());
		unbind();
		// With mService cleared, restoring reports a single callback with state 2.
		GameActivity.restorePurchases();
		assertEquals("[[2, , , 0]]", NativeEngine.callbacks.toString());
	}

	@Test
	public void doConsumeProductNeedsAToken() throws InterruptedException {
		Wallet wallet = Wallet.install(app);
		wallet.own("a", PURCHASE, "AAAA", "token");
		GameActivity activity = launch();
		// With a token the wallet's consumePurchase runs. The empty token is refused before any
		// wallet call, as the final list of calls shows.
		activity.doConsumeProduct("a", "token");
		waitFor(() -> logged("game", "Successfully consumed a"));
		activity.doConsumeProduct("a", "");
		waitFor(() -> logged("game", "Can't consume a. No token."));
		assertEquals("[isBillingSupported, consumePurchase]", wallet.calls.toString());
	}
}
