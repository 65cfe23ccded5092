/*
 * Shows a toast with the given text and duration at once. LENGTH_SHORT re-exports Toast's constant
 * so callers need not import Toast.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class ToastUtil {
	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

	public static void TextToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
