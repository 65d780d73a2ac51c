/*
 * Replacement for the Play Games sign-in helper library (not served here): it signs in through the
 * GoogleApiClient stand-in and ends each sign-in in the listener's onSignInSucceeded or
 * onSignInFailed. A user-initiated sign-in without Play services opens their store page.
 */
package com.google.pgs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	public static final int CLIENT_GAMES = 0x01;

	static final int RC_RESOLVE = 5000;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity mActivity;
	private final int mRequestedClients;
	private boolean mDebugLog;
	private boolean mUserInitiated;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (mDebugLog) {
			Log.d("GameHelper", message);
		}
	}

	public void setup(GameHelperListener listener) {
		if (mGoogleApiClient != null) {
			throw new IllegalStateException("GameHelper: setup() may be called only once");
		}
		debugLog("Setup: clients " + mRequestedClients);
		mListener = listener;
		// The client is built directly and mRequestedClients is only logged, unlike the real
		// helper, which adds the APIs it names through GoogleApiClient.Builder.
		mGoogleApiClient = new GoogleApiClient(mActivity.getApplicationContext(), this);
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		debugLog("onStart: connecting");
		mGoogleApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		mGoogleApiClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		mUserInitiated = true;
		mGoogleApiClient.connect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		debugLog("onActivityResult: resolution result " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected() {
		debugLog("onConnected: signed in");
		mUserInitiated = false;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed() {
		debugLog("onConnectionFailed");
		if (mUserInitiated) {
			mUserInitiated = false;
			debugLog("Opening the Play services store page");
			// A failed user-initiated sign-in opens the Play services store page here, whereas the
			// real helper starts the connection result's resolution.
			mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(
					"market://details?id=" + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE)),
					RC_RESOLVE);
		} else {
			mListener.onSignInFailed();
		}
	}
}
