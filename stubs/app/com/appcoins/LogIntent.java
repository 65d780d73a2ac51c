/*
 * Replacement for the AppCoins SDK's purchase-intent report (the SDK is not served here): a plain
 * stand-in that reports the intent in the background as a log line.
 */
package com.appcoins;

import android.os.AsyncTask;
import android.util.Log;

public class LogIntent extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		Log.i("LogIntent", "purchase intent " + params[0] + " " + params[1]);
		return null;
	}
}
