/*
 * xUtils bitmap callback that puts a loaded image into its ImageView. When isRound is set it crops
 * the image to a circle through ImageBitmap.toRoundBitmap. When loading fails it shows the
 * drawable it was handed.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * 图片加载回调：isRound为true时显示圆形图片（头像）
 */
public class CustomBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {
	private boolean isRound;

	public CustomBitmapLoadCallBack(boolean isRound) {
		this.isRound = isRound;
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
		// Rounding makes a new square bitmap the size of the source's shorter side on every load.
		// When isRound is false the loaded bitmap is set unchanged.
		container.setImageBitmap(isRound ? ImageBitmap.toRoundBitmap(bitmap) : bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		// If the supplied drawable is null, setImageDrawable clears the view.
		container.setImageDrawable(drawable);
	}
}
