/*
 * Replacement for the AppCoins SDK's wallet billing service interface (the SDK is not served
 * here): the five calls that GameActivity makes, and a local Stub.
 */
package com.appcoins.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AppcoinsBilling extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;

	abstract class Stub extends Binder implements AppcoinsBilling {
		private static final String DESCRIPTOR = "com.appcoins.billing.AppcoinsBilling";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AppcoinsBilling asInterface(IBinder obj) {
			// Only the local interface is cast, so a binder from another process gives null,
			// whereas AIDL's generated asInterface wraps it in a Proxy.
			return obj == null ? null : (AppcoinsBilling) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
