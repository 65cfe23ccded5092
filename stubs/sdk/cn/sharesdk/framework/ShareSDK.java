// Stand-in for ShareSDK, a sharing service that can't be had: initialising it needs nothing here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
