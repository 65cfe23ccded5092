/*
 * Takes effect only in tests whose Robolectric config lists it among the shadows, and it keeps
 * ShadowPausedSystemClock for everything but sleep.
 */
package com.bravalor.hsh.trafficpartner;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device for the app's background threads (the banners' auto-scroll):
 * it blocks that thread instead of moving the main looper's clock, which would make the loop spin.
 */
@Implements(SystemClock.class)
public class SleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// A background thread without a looper gets null from myLooper, so it takes the real sleep
		// below.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the catch cleared, so the thread's own loop can see
			// it; the sleep then ends early.
			Thread.currentThread().interrupt();
		}
	}
}
