/*
 * Stand-in for the AppCoins wallet, the app that holds the billing service; it is not rebuilt.
 * It answers as the wallet does, unpaid: only a test's own calls fill its catalogue or add an
 * owned purchase. install() puts it on the Robolectric device so that bindService reaches it.
 */
package com.obretia.hercules5sd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.appcoins.billing.AppcoinsBilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

public class Wallet extends AppcoinsBilling.Stub {

	static final String PACKAGE = "com.appcoins.wallet";
	static final String BIND = "com.appcoins.wallet.iab.action.BIND";

	/** The names of the calls received, in order. */
	final List<String> calls = new CopyOnWriteArrayList<String>();
	private final Application mApp;
	private final Map<String, String> mCatalogue = new HashMap<String, String>();
	/** Owned purchases: sku, purchase data, signature and token each. */
	private final List<String[]> mOwned = new CopyOnWriteArrayList<String[]>();

	private Wallet(Application app) {
		mApp = app;
	}

	static Wallet install(Application app) {
		Wallet wallet = new Wallet(app);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		pm.installPackage(info);
		ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".BillingService");
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter(BIND));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage(PACKAGE), service, wallet);
		return wallet;
	}

	void sell(String sku, String price) {
		mCatalogue.put(sku, price);
	}

	void own(String sku, String purchaseData, String signature, String token) {
		mOwned.add(new String[] { sku, purchaseData, signature, token });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		calls.add("isBillingSupported");
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		calls.add("getSkuDetails");
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
				if (mCatalogue.containsKey(sku)) {
					details.add(new JSONObject().put("productId", sku)
							.put("price", mCatalogue.get(sku)).toString());
				}
			}
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		calls.add("getBuyIntent");
		Bundle result = new Bundle();
		if (!mCatalogue.containsKey(sku)) {
			result.putInt("RESPONSE_CODE", 4);
			return result;
		}
		Intent pay = new Intent(PACKAGE + ".PAY").setPackage(PACKAGE).putExtra("sku", sku)
				.putExtra("payload", developerPayload);
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(mApp, 0, pay, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		// continuationToken is ignored and none is returned, so all owned purchases come in one
		// bundle; the billing v3 protocol this mirrors can page them through
		// INAPP_CONTINUATION_TOKEN.
		calls.add("getPurchases");
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : mOwned) {
			skus.add(purchase[0]);
			data.add(purchase[1]);
			signatures.add(purchase[2]);
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		calls.add("consumePurchase");
		for (String[] purchase : mOwned) {
			if (purchase[3].equals(purchaseToken)) {
				mOwned.remove(purchase);
				return 0;
			}
		}
		return 8;
	}
}
