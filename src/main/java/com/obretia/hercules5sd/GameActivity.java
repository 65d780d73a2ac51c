/*
 * Connects a native game library to Android services: it loads the native code and keeps the
 * running activity in a static field so that static methods called from native code can reach it.
 * For in-app billing, onCreate binds to a wallet service. registerProduct queues product ids, and
 * an empty id fetches their details on a worker thread and reports each price through
 * transactionCallback. tryPurchaseProduct opens the buy screen with request code 1001, and
 * onActivityResult checks the returned signature before it reports a completed or failed purchase
 * to native code. Leaderboards, achievements and sign-in go through one shared GameHelper, and the
 * window is kept in immersive full-screen mode.
 */
package com.obretia.hercules5sd;

import android.app.Activity;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.appcoins.LogIntent;
import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.util;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.pgs.GameHelper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends NativeActivity implements GameHelper.GameHelperListener {

	private static final String TAG = "game";

	/**
	 * Request codes for leaderboard and achievement screens; they must stay distinct from 1001,
	 * which onActivityResult treats as a purchase result.
	 */
	static final int RC_RESOLVE = 5000;
	static final int RC_UNUSED = 5001;

	static {
		// Runs in the static initializer, so the native library is loaded before
		// transactionCallback can be invoked.
		System.loadLibrary("game");
	}

	/**
	 * Assigned in onCreate. Every static method that goes through _activity or Get() needs
	 * onCreate to have run first, or it hits a NullPointerException.
	 */
	private static GameActivity _activity;

	public static GameActivity Get() {
		return _activity;
	}

	/**
	 * Stays null until onServiceConnected runs and is set back to null on disconnect. Billing
	 * calls made while it is null fail inside their own catch blocks.
	 */
	private static AppcoinsBilling mService;
	private static ServiceConnection mServiceConn;

	/**
	 * Ids collected by registerProduct and sent as one list on each details request; duplicates
	 * are not filtered, so registering an id twice sends it twice.
	 */
	private static ArrayList<String> mSkuList;
	private static String PACKAGE_NAME;
	private static String VERSION_STRING;

	/**
	 * State codes passed as the first argument of transactionCallback; the numbers must stay in
	 * step with what the native handler expects.
	 */
	private static final int trFailed = 0;
	private static final int trComplete = 1;
	private static final int trRestoreFailure = 2;
	private static final int trRestoreSuccess = 3;
	private static final int trRestoredCurrency = 4;
	private static final int trProductDesc = 5;

	/* Indexed by the achievement id passed from native code. */
	private static final String[] sAchNames = { "CgkI3fqEk_IJEAIQAA",
			"CgkI3fqEk_IJEAIQAQ",
			"CgkI3fqEk_IJEAIQAg",
			"CgkI3fqEk_IJEAIQAw",
			"CgkI3fqEk_IJEAIQBA",
			"CgkI3fqEk_IJEAIQBQ",
			"CgkI3fqEk_IJEAIQBg",
			"CgkI3fqEk_IJEAIQBw",
			"CgkI3fqEk_IJEAIQCA",
			"CgkI3fqEk_IJEAIQCQ",
			"CgkI3fqEk_IJEAIQCg",
			"CgkI3fqEk_IJEAIQCw",
			"CgkI3fqEk_IJEAIQDA",
			"CgkI3fqEk_IJEAIQDQ",
			"CgkI3fqEk_IJEAIQDg",
			"CgkI3fqEk_IJEAIQDw",
			"CgkI3fqEk_IJEAIQEA",
			"CgkI3fqEk_IJEAIQEQ",
			"CgkI3fqEk_IJEAIQEg",
			"CgkI3fqEk_IJEAIQEw",
			"CgkI3fqEk_IJEAIQFA",
			"CgkI3fqEk_IJEAIQFQ",
			"CgkI3fqEk_IJEAIQFg",
	};

	private static final String sLeaderboard = "CgkI3fqEk_IJEAIQFw"; // Leaderboard

	/**
	 * Static so that one helper outlives activity re-creation: onCreate builds it only when it is
	 * null, but calls setup on every create.
	 */
	private static GameHelper mHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// walletPopup acts only when no wallet is found and launchPOA only when one is, so at most
		// one of the two does anything.
		walletPopup();
		launchPOA();

		super.onCreate(savedInstanceState);

		// Published before binding and helper setup, so callbacks and native calls made from then
		// on reach this instance.
		_activity = this;

		PACKAGE_NAME = getApplicationContext().getPackageName();

		// A failed lookup is swallowed, which leaves VERSION_STRING null for getVersionString.
		try {
			PackageInfo pi = getPackageManager()
					.getPackageInfo(PACKAGE_NAME, 0);
			VERSION_STRING = pi.versionName;
			Log.i(TAG, "Running version " + VERSION_STRING + " build "
					+ pi.versionCode);
		} catch (Exception e) {
		}

		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				Log.i(TAG, "serviceDisconnected");
			}

			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				mService = AppcoinsBilling.Stub.asInterface(service);
				Log.i(TAG, "serviceConnected");

				// Checks support for billing API version 3 and in-app items; a non-zero answer is
				// only logged, and the connection stays bound.
				try {
					int response = mService.isBillingSupported(3,
							PACKAGE_NAME, ITEM_TYPE_INAPP);

					if (response != 0) {
						Log.e(TAG, "Error checking for billing v3 support");
					}

				} catch (RemoteException e) {
					Log.e(TAG,
							"RemoteException while setting up in-app billing");
				}
			}
		};

		// The service is queried before bindService, so binding is attempted only when a matching
		// service exists; otherwise mService stays null.
		Intent serviceIntent = new Intent(
				"com.appcoins.wallet.iab.action.BIND");
		serviceIntent.setPackage("com.appcoins.wallet");
		List<ResolveInfo> services = getPackageManager()
				.queryIntentServices(serviceIntent, 0);
		if (!services.isEmpty()) {
			bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
		} else {
			Log.e(TAG, "Billing service unavailable on device");
		}

		if (mHelper == null) {
			Log.i(TAG,
					"PlayServices request: "
							+ GooglePlayServicesUtil
									.isGooglePlayServicesAvailable(getApplicationContext()));

			mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
			mHelper.enableDebugLog(true);
		}

		// An IllegalStateException from setup is taken to mean the helper is already set up; it is
		// logged and ignored.
		try {
			mHelper.setup(this);
		} catch (IllegalStateException e) {
			Log.i(TAG, "GameHelper already initialized");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with mHelper.onStop in onStop, so the helper follows the activity's visible
		// lifetime.
		mHelper.onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Immersive mode is reapplied here and again whenever the window regains focus.
		setImmersiveMode();
	}

	@Override
	protected void onStop() {
		mHelper.onStop();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setImmersiveMode();
		}
	}

	/**
	 * Builds a market: URI from PACKAGE_NAME and starts it through _activity, so onCreate must
	 * have run.
	 */
	public static void rateGame() {
		Uri uri = Uri.parse("market://details?id=" + PACKAGE_NAME);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(uri);
		_activity.startActivity(goToMarket);
	}

	public static String getVersionString() {
		return VERSION_STRING;
	}

	/**
	 * Works out the diagonal in inches from pixels divided by dpi on each axis. Example: 1200x1920
	 * pixels at 240 dpi gives 5 and 8 inches, sqrt(25+64) is about 9.43, which is above 6.9 and
	 * returns true.
	 */
	public static boolean isTablet() {

		DisplayMetrics dm = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		if (screenInches > 6.9)
			return true;
		else
			return false;
	}

	/**
	 * Retries the details request after 15 seconds on the main looper by calling
	 * registerProduct(""), which starts a new worker thread. Retries go on for as long as failures
	 * continue.
	 */
	private static void reRegister() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				registerProduct("");
			}
		}, 15000);
	}

	/**
	 * A non-empty name is only queued; an empty name sends the whole queue for details. The
	 * argument must not be null because isEmpty is called on it. The return value is always 0.
	 */
	public static int registerProduct(String productName) {
		Log.i(TAG, "registerProduct " + productName);

		if (mSkuList == null)
			mSkuList = new ArrayList<String>();

		if (!productName.isEmpty()) {
			mSkuList.add(productName);
		} else {
			final Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", mSkuList);

			new Thread(new Runnable() {
				public void run() {
					try {
						Log.i(TAG, "getSkuDetails() for " + PACKAGE_NAME);

						// If mService is still null because the service has not connected, the
						// NullPointerException is caught below and a retry is scheduled.
						final Bundle skuDetails = mService
								.getSkuDetails(3, PACKAGE_NAME, ITEM_TYPE_INAPP,
										querySkus);

						Log.i(TAG, "onSkuDetails()");
						// Runs on the worker thread, so the transactionCallback calls that follow
						// come from that thread too.
						onSkuDetails(skuDetails);
					} catch (RemoteException re) {
						Log.e(TAG, "getSkuDetails() R exception: "
								+ re.getMessage());
						reRegister();
					} catch (NullPointerException ne) {
						Log.e(TAG, "getSkuDetails() NP exception: "
								+ ne.getMessage());
						reRegister();
					}
				}
			}).start();
		}
		return 0;
	}

	/**
	 * Handles a details reply. A zero response reports each entry's productId and price as
	 * trProductDesc; an entry that fails to parse is logged and skipped. A non-zero response
	 * schedules a retry.
	 */
	private static void onSkuDetails(Bundle skuDetails) {
		int response = getResponseCodeFromBundle(skuDetails);
		if (response == 0) {
			if (skuDetails.containsKey("DETAILS_LIST")) {

				ArrayList<String> responseList = skuDetails.getStringArrayList(
						"DETAILS_LIST");
				for (String thisResponse : responseList) {
					try {
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String price = object.getString("price");

						Log.i(TAG, "sku detail: " + sku + " " + price);

						transactionCallback(trProductDesc, sku, price, 0);
					} catch (JSONException je) {
						Log.e(TAG, "JSONException: " + je.getMessage());
					}
				}
				Log.i(TAG, "done");
			} else {
				Log.e(TAG, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
			}
		} else {
			Log.e(TAG, "getSkuDetails() failed: " + getResponseDesc(response));
			reRegister();
		}
	}

	/**
	 * Does not query the service; it only logs and returns 0.
	 */
	public static int isProductPurchased(String productName) {
		Log.i(TAG, "isProductPurchased " + productName);
		return 0;
	}

	/**
	 * Asks the service for a buy intent, passing a payload from appendPayload. If the reply holds
	 * no BUY_INTENT, it falls back to restorePurchases. Any exception is logged, and the method
	 * returns 0 in every case.
	 */
	public static int tryPurchaseProduct(String productName) {
		Log.i(TAG, "tryPurchaseProduct " + productName);
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, PACKAGE_NAME,
					productName, ITEM_TYPE_INAPP, appendPayload(productName));

			new LogIntent().execute(PACKAGE_NAME, productName);

			Log.i(TAG, "getParcelable");
			PendingIntent pendingIntent = buyIntentBundle
					.getParcelable("BUY_INTENT");
			if (pendingIntent == null) {
				return restorePurchases();
			}

			Log.i(TAG, "startIntent");
			// Request code 1001 must match the purchase case in onActivityResult, where the result
			// is delivered.
			_activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
					1001, new Intent(), 0, 0, 0);

		} catch (Exception e) {
			Log.e(TAG, "tryPurchaseProduct exception: " + e.getMessage());
		}

		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The sign-in helper sees every result first. RC_RESOLVE and RC_UNUSED then fall through to
		// the default branch and are only logged.
		mHelper.onActivityResult(requestCode, resultCode, data);

		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);

		switch (requestCode) {
		case 1001: // This is the buy item card
			// A cancelled purchase, or one without data, reports trFailed.
			if (resultCode != Activity.RESULT_OK || data == null) {
				Log.e(TAG, "request not completed");
				transactionCallback(trFailed, "", "", 0);
				break;
			}

			if (resultCode == Activity.RESULT_OK) {
				try {
					Log.i(TAG, "getExtra");
					// The response code is only logged; the outcome depends on the signature check
					// and on parsing the purchase data.
					int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					
					Log.i(TAG, "responseCode " + responseCode + " "
							+ purchaseData + " " + dataSignature);

					// A purchase whose data or signature fails verifyPurchase is reported as
					// trFailed and never reaches the trComplete path.
					if (!verifyPurchase(purchaseData, dataSignature)) {
						Log.e(TAG, "Purchase signature verification failed.");
						transactionCallback(trFailed, "", "", 0);
						break;
					}

					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						Log.i(TAG, "Validating purchase of " + sku);

						transactionCallback(trComplete, sku, "", 0);

					} catch (JSONException e) {
						Log.e(TAG, "Failed to parse purchase data.");
						transactionCallback(trFailed, "", "", 0);
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					Log.e(TAG, "Unknown Exception " + e.getMessage());
				}
			}

			break;

		default:
			Log.e(TAG, "unknown result");
			break;

		}		
	}

	/**
	 * Reports trComplete for each owned sku whose data and signature sit at the same list index
	 * and pass verifyPurchase; others are skipped. trRestoreFailure is sent only when an exception
	 * is thrown. A non-zero response or a missing sku list returns 0 without any callback.
	 */
	public static int restorePurchases() {
		Log.i(TAG, "restorePurchases");

		try {
			Bundle ownedItems = mService.getPurchases(3, PACKAGE_NAME,
					ITEM_TYPE_INAPP, null);

			Log.i(TAG, "getPurchases");

			int response = ownedItems.getInt("RESPONSE_CODE");

			if (response == 0) {
				Log.i(TAG, "checkList");
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (ownedSkus != null) {
					Log.i(TAG, "checkItems");
					for (int i = 0; i < ownedSkus.size(); ++i) {
						String sku = ownedSkus.get(i);
						Log.i(TAG, "sku " + sku);
						if (purchaseDataList == null || signatureList == null
								|| i >= purchaseDataList.size()
								|| i >= signatureList.size()
								|| !verifyPurchase(purchaseDataList.get(i),
										signatureList.get(i))) {
							Log.e(TAG, "Purchase signature verification failed for " + sku);
							continue;
						}
						transactionCallback(trComplete, sku, "", 0);
					}
					Log.i(TAG, "done");
					return 0;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getBuyIntent() exception: " + e.getMessage());
			transactionCallback(trRestoreFailure, "", "", 0);
		}
		return 0;
	}

	/**
	 * Consumes a purchase on a worker thread. A missing token, a non-zero response or a remote
	 * error is turned into a RuntimeException, which the outer catch only logs, so the caller is
	 * never told the result.
	 */
	void doConsumeProduct(final String sku, final String token) {

		new Thread(new Runnable() {
			public void run() {
				try {
					try {
						if (token == null || token.equals("")) {
							Log.e(TAG, "Can't consume " + sku
									+ ". No token.");
							throw new RuntimeException("PurchaseInfo is missing token for "
									+ sku);
						}
						int response = mService.consumePurchase(3, PACKAGE_NAME, token);
						if (response != 0) {
							Log.e(TAG, "Error consuming " + sku + ". "
									+ getResponseDesc(response));
							throw new RuntimeException("Error consuming " + sku);
						}
						Log.i(TAG, "Successfully consumed " + sku);
					} catch (RemoteException e) {
						Log.e(TAG, e.getLocalizedMessage());
						throw new RuntimeException("Remote exception while consuming");
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage());
				}
			}
		}).start();
	}

	/**
	 * Returns false for null data, a null or empty signature, or any exception. Otherwise it
	 * decodes BASE64_PUBLIC_KEY as an X.509 RSA key and checks a SHA1withRSA signature over the
	 * UTF-8 bytes of the data.
	 */
	private static boolean verifyPurchase(String signedData, String signature) {
		if (signedData == null || signature == null || signature.isEmpty()) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature check exception: " + e.getMessage());
			return false;
		}
	}

	/**
	 * A missing code counts as 0, and an Integer or Long is narrowed to int. Any other type throws
	 * a RuntimeException.
	 */
	private static int getResponseCodeFromBundle(Bundle b) {
		Object code = b.get("RESPONSE_CODE");
		if (code == null) {
			Log.d(TAG, "Bundle with null response code, assuming OK (known issue)");
			return 0;
		}
		if (code instanceof Integer) {
			return ((Integer) code).intValue();
		}
		if (code instanceof Long) {
			return ((Long) code).intValue();
		}
		Log.e(TAG, "Unexpected type for bundle response code.");
		Log.e(TAG, code.getClass().getName());
		throw new RuntimeException(
				"Unexpected type for bundle response code: " + code.getClass().getName());
	}

	/**
	 * Codes at or below -1000 index the helper table by -1000 - code; other codes index the
	 * service table directly. Examples: -1003 gives "-1003:Purchase signature verification
	 * failed", 7 gives "7:Item Already Owned", -1011 gives "-1011:Unknown Error", and -999 gives
	 * "-999:Unknown".
	 */
	private static String getResponseDesc(int code) {
		String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/"
				+ "3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/"
				+ "8:Item not owned").split("/");
		String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/"
				+ "-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/"
				+ "-1004:Send intent failed/"
				+ "-1005:User cancelled/"
				+ "-1006:Unknown purchase response/"
				+ "-1007:Missing token/"
				+ "-1008:Unknown error/"
				+ "-1009:Subscriptions not available/"
				+ "-1010:Invalid consumption attempt").split("/");

		if (code <= -1000) {
			int index = -1000 - code;
			if (index >= 0 && index < iabhelper_msgs.length)
				return iabhelper_msgs[index];
			return code + ":Unknown Error";
		}
		else {
			if (code >= 0 && code < iab_msgs.length)
				return iab_msgs[code];
		}
		return code + ":Unknown";
	}

	/**
	 * Posts finish to the UI thread, so it can be called from a non-UI thread such as the one
	 * native code runs on.
	 */
	public void FinishMe() {

		runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "FinishMe");
				finish();
			}
		});
	}

	@Override
	public void onSignInFailed() {
		Log.i(TAG, "SignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
		Log.i(TAG, "SignInSucceeded");
	}

	/**
	 * Unlocks only when signed in and progress is 100 or more; partial progress is dropped. achId
	 * must be a valid index into sAchNames, or the array access throws.
	 */
	public static int reportAchievementProgress(int achId, float progress) {
		if (mHelper.isSignedIn() && progress >= 100.0) {
			Games.Achievements.unlock(mHelper.getApiClient(), sAchNames[achId]);
		}
		return 0;
	}

	/**
	 * Scores reported while signed out are dropped, not queued.
	 */
	public static int reportHiscore(int scores) {
		if (mHelper.isSignedIn())
			Games.Leaderboards.submitScore(mHelper.getApiClient(),
					sLeaderboard, scores);
		return 0;
	}

	public static void showLeaderboard() {
		if (mHelper.isSignedIn()) {
			// onActivityResult only logs the RC_UNUSED result.
			_activity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(mHelper
							.getApiClient(), sLeaderboard), RC_UNUSED);
		} else {
			// When signed out, it starts sign-in instead of showing the screen; the screen opens
			// only on a later call once sign-in has succeeded.
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public static void showAchievements() {
		if (mHelper.isSignedIn()) {
			_activity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(mHelper
							.getApiClient()), RC_UNUSED);
		} else {
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public static void vibrate(int effect) {
	}

	/**
	 * Every key goes to NativeActivity first, and its result is returned unchanged; unknown key
	 * codes are only logged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i(TAG, "dispatchKeyEvent");
		boolean result = super.dispatchKeyEvent(event);

		if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
		{
			Log.i(TAG, "RepeatCount " + event.getRepeatCount());
		}

		return result;
	}

	/**
	 * Uses Get(), so it needs a created activity; the soft keyboard is attached to the decor view.
	 */
	static void showKeyboard() {
		Log.i(TAG, "ShowKeyboard");
		InputMethodManager m = (InputMethodManager) Get().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(Get().getWindow().getDecorView(), 0);
	}

	static void hideKeyboard() {
		Log.i(TAG, "HideKeyboard");
		InputMethodManager m = (InputMethodManager) Get().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(Get().getWindow().getDecorView().getWindowToken(),
				0);

		// Re-apply immersive mode once the keyboard has closed
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Get().setImmersiveMode();
			}
		}, 1000);
	}

	static void logAnalytic(String name) {
	}

	static void logAnalyticParams(String name, int i1, int i2) {
	}

	static String getPackageId() {
		return PACKAGE_NAME;
	}

	public static void presentPromo() {
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}

	static String getObbPath() {
		return "";
	}

	/**
	 * Sets the flags only on KitKat (API 19) and later; older devices keep their normal system
	 * bars.
	 */
	void setImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * Builds the purchase payload, with the product name as the payload parameter; a null or empty
	 * name uses the fixed value suite1.
	 */
	private static String appendPayload(String extradata) {
		String payload;
		if (extradata != null && !extradata.isEmpty()) {
			payload = "appcoins://appcoins.io?address=0x1111111111111111111111111111111111111111&payload=" + extradata;
		} else {
			payload = "appcoins://appcoins.io?address=0x1111111111111111111111111111111111111111&payload=suite1";
		}
		return payload;
	}

	/**
	 *
	 * @param state   1-complete
	 *                0-failed
	 *                2-restore failed
	 *                3-restore success
	 *                4-currency
	 *                5-product description
	 */

	private static native void transactionCallback(int state, String sku, String extra, int responseCode);

	/**
	 * ITEM_TYPE_INAPP is the item type passed to each billing call in this class.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/* Base64-encoded public key. */
	public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwrfbCb3h01GqmBX5FP8G" +
			"1P/WVYVKtwpbVpwQARJexjILn5sQqXn/dnwTD3roVUQFHYgicS5AD84rBiiWgcGf" +
			"kPSq/ttOXmyt/Op/giZTxCMHtDPMmeLIfkBW7N1JuJM0zKAJweJkLm6o4AAaJ7m9" +
			"l0fhRlOfUrbWD7QAo/QiAecJMhgvSngIJJrCINjuHuJIsP6bXvEdEYaN5aiRhjke" +
			"xwsmPX8OepzzxsKN11+jbKfItyIKQx/kLOEz9MszoufGSqzaUXyJLKyGvlcl/qN6" +
			"DtlwVBVIvRxbzOKf/QjBlAgewr0+yuoZw3QVg/SGGDy6piw8reCpl0ygURwJ538K" +
			"7QIDAQAB";

	/**
	 * Calls util.startPOA only when util reports that a wallet is installed.
	 */
	public void launchPOA() {
		if (util.hasWalletInstalled(this)) {
			util.startPOA(getApplication(), this);
		}
	}

	public void walletPopup() {
		if (!util.hasWalletInstalled(this)) {
			util.showWalletInstallDialog(this, "To pay for in-app items, you need to install the AppCoins BDS Wallet.");
		}
	}
}
