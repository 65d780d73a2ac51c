/*
 * Replacement for Google Play services' API client (play-services is not served here): a plain
 * stand-in of the games sign-in service. Connecting succeeds when Play services are installed and
 * fails when they are not, and the owner is told either way.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionFailed();
	}

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private boolean mConnected;

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		mContext = context;
		mCallbacks = callbacks;
	}

	public void connect() {
		mConnected = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) == 0;
		if (mConnected) {
			mCallbacks.onConnected();
		} else {
			mCallbacks.onConnectionFailed();
		}
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
