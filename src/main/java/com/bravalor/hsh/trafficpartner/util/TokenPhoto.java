/*
 * Lets a screen take a photo or pick one from the gallery through an action sheet. It then turns
 * the returned image into a PNG in the cache directory and leaves its path in the static
 * returnPath. A caller first calls showChooseItemActivity or showChooseItemFragment. The host's
 * onActivityResult must then pass its arguments to the matching doResult method, which reads the
 * bitmap, optionally centre-crops and scales it to a square, and writes the file. returnPath is
 * reset to "" on every doResult call and stays "" on any failure, so callers read it right after
 * that call.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.bravalor.hsh.trafficpartner.view.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 取照片：拍照或从相册选择，取回图片（需要时裁剪成正方形），图片文件路径放在returnPath
 */
public class TokenPhoto {
	/** 拍照的请求码 */
	public static final int System_Camera = 1001;
	/** 从相册选择的请求码 */
	public static final int System_Photo = 1002;
	/** 裁剪的请求码（裁剪在本应用内完成，不另起界面，取回的图片已裁剪好） */
	public static final int Photo_Cut = 1003;

	/** 取到的图片文件路径，没有取到时为空 */
	public static String returnPath = "";

	/** 启动拍照或相册 */
	private interface Starter {
		/**
		 * Lets one dialog routine start intents from either an Activity or a Fragment, so the
		 * result returns to whichever one started it.
		 */
		void start(Intent intent, int requestCode);
	}

	/**
	 * 在Activity中选择拍照或相册，结果回到该Activity的onActivityResult
	 */
	public static void showChooseItemActivity(final Activity activity) {
		showChooseItem(activity, new Starter() {
			@Override
			public void start(Intent intent, int requestCode) {
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * 在Fragment中选择拍照或相册，结果回到该Fragment的onActivityResult
	 */
	public static void showChooseItemFragment(final Fragment fragment) {
		showChooseItem(fragment.getActivity(), new Starter() {
			@Override
			public void start(Intent intent, int requestCode) {
				// Starting from the fragment rather than its activity sends the result to the
				// fragment's onActivityResult.
				fragment.startActivityForResult(intent, requestCode);
			}
		});
	}

	private static void showChooseItem(final Activity activity, final Starter starter) {
		ActionSheetDialog dialog = new ActionSheetDialog(activity).builder();
		dialog.setTitle("修改头像");
		dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail in the
				// "data" extra, which doResult reads.
				start(activity, starter, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), System_Camera, "没有可用的相机");
			}
		});
		dialog.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				start(activity, starter, intent, System_Photo, "没有可用的相册");
			}
		});
		dialog.show();
	}

	private static void start(Activity activity, Starter starter, Intent intent, int requestCode, String missing) {
		try {
			// Catching ActivityNotFoundException turns a device without a camera or gallery app
			// into a short toast instead of a crash.
			starter.start(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.TextToast(activity, missing, ToastUtil.LENGTH_SHORT);
		}
	}

	/**
	 * 处理Activity收到的拍照或相册结果
	 *
	 * @param cut  是否裁剪成正方形
	 * @param size 裁剪后的边长（像素）
	 */
	public static void doResultActivity(Activity activity, int requestCode, int resultCode, Intent data, boolean cut, int size) {
		doResult(activity, requestCode, resultCode, data, cut, size);
	}

	/**
	 * 处理Fragment收到的拍照或相册结果
	 */
	public static void doResultFragment(Fragment fragment, int requestCode, int resultCode, Intent data, boolean cut, int size) {
		doResult(fragment.getActivity(), requestCode, resultCode, data, cut, size);
	}

	private static void doResult(Context context, int requestCode, int resultCode, Intent data, boolean cut, int size) {
		// Resetting first ensures a cancelled or failed attempt never leaves an earlier path
		// behind.
		returnPath = "";
		// Returns silently on cancel, missing data or any other request code, Photo_Cut included.
		// It can therefore be called for every result without filtering.
		if (resultCode != Activity.RESULT_OK || data == null
				|| (requestCode != System_Camera && requestCode != System_Photo)) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == System_Camera) {
			// 没有指定保存文件时，相机在data里返回照片
			bitmap = data.getParcelableExtra("data");
		}
		// Gallery results, and camera results without a bitmap extra, are decoded from the
		// returned Uri. When not cutting, decoding keeps a shorter side of at least 1024 if the
		// source is that large.
		if (bitmap == null && data.getData() != null) {
			bitmap = decode(context, data.getData(), cut ? size : 1024);
		}
		if (bitmap == null) {
			ToastUtil.TextToast(context, "无法读取图片", ToastUtil.LENGTH_SHORT);
			return;
		}
		if (cut) {
			// A small camera thumbnail can be below size and is then scaled up.
			bitmap = cutSquare(bitmap, size);
		}
		// The file name is fixed, so each call overwrites the previous image. A caller must use
		// the file before the next pick.
		File file = new File(context.getCacheDir(), "head_photo.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			returnPath = file.getAbsolutePath();
		} catch (Exception e) {
			ToastUtil.TextToast(context, "无法保存图片", ToastUtil.LENGTH_SHORT);
		}
	}

	/**
	 * 读取图片，按2的倍数缩小，短边不小于minSide
	 */
	private static Bitmap decode(Context context, Uri uri, int minSide) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass reads the image size without allocating pixels. That is why the
			// stream is opened twice.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int side = Math.min(options.outWidth, options.outHeight);
			int sample = 1;
			// Doubles sample while another halving keeps the short side at or above minSide.
			// Example: short side 3000 and minSide 300 pass at 1500, 750 and 375, then fail at
			// 187. Sample ends at 8 and the decoded short side is 375.
			while (side / (sample * 2) >= minSide) {
				sample *= 2;
			}
			// Fresh Options drop inJustDecodeBounds so the second decode returns real pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取中间的正方形，缩放成size×size
	 */
	private static Bitmap cutSquare(Bitmap bitmap, int size) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 300×200 image with size 100 gives side 200, x offset 50 and y offset 0. The
		// 200×200 centre is then scaled to 100×100.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}
}
