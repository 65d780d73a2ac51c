/*
 * Replacement for the AppCoins SDK's wallet helpers (the SDK is not served here). startPOA is a
 * plain stand-in of the wallet's proof-of-attention ad service: it only asks the wallet to start.
 */
package com.appcoins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class util {

	static final String WALLET_PACKAGE = "com.appcoins.wallet";

	public static boolean hasWalletInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showWalletInstallDialog(final Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("Install", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + WALLET_PACKAGE)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static void startPOA(Application application, Activity activity) {
		Intent intent = new Intent(WALLET_PACKAGE + ".action.POA");
		intent.setPackage(WALLET_PACKAGE);
		intent.putExtra("packageName", application.getPackageName());
		activity.startService(intent);
	}
}
