/*
 * Stand-in for the native engine, libgame.so, which is not in this repository and is not rebuilt.
 * Its Robolectric shadows run only Activity.onCreate for NativeActivity.onCreate and keep each
 * transactionCallback in order as the engine would receive it. Shadowing GameActivity has
 * Robolectric instrument it, which makes System.loadLibrary in its static initializer a no-op, so
 * no library is loaded and its static fields are still set.
 */
package com.obretia.hercules5sd;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class NativeEngine {

	/** Each transactionCallback received, as [state, sku, extra, responseCode]. */
	public static final List<String> callbacks = new CopyOnWriteArrayList<String>();

	@Implements(NativeActivity.class)
	public static class ShadowNativeActivity extends ShadowActivity {
		@RealObject
		private NativeActivity nativeActivity;

		@Implementation
		protected void onCreate(Bundle savedInstanceState) {
			reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
		}
	}

	@Implements(GameActivity.class)
	public static class ShadowGameActivity extends ShadowNativeActivity {
		@Implementation
		protected static void transactionCallback(int state, String sku, String extra,
				int responseCode) {
			callbacks.add(Arrays.asList(state, sku, extra, responseCode).toString());
		}
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
