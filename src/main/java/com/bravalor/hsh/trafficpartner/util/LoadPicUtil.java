/*
 * Keeps one BitmapUtils built from the first Activity passed; each call resets its loading and
 * failure images and RGB_565 config, so the latest caller's images become the defaults for
 * everyone.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;

/**
 * 加载图片类工具
 */
public class LoadPicUtil {
	private static BitmapUtils bitmapUtils = null;
	public static BitmapUtils getBitmapUtils(Activity context, int loadImg_res, int failedImg_res) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		//设置默认图片
		bitmapUtils.configDefaultLoadingImage(loadImg_res);
		//加载失败默认图片
		bitmapUtils.configDefaultLoadFailedImage(failedImg_res);
		//设置清晰度
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}

}
