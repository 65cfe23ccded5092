/*
 * Android helpers used around requests and screens: connectivity checks, dialogs that send the
 * user to system settings, hiding the keyboard, and opening a share sheet. hasInternetConnected
 * and validateInternet query ConnectivityManager in different ways, and only validateInternet
 * opens the network-settings dialog when nothing is connected. The dialogs are built on the
 * Context that is passed in, so it must be able to show windows. showShare reads the saved user
 * name and invitation code from preferences and puts them into the shared link.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bravalor.hsh.trafficpartner.R;

public class BaseUtil {

	/**
	 * 判断网络连接是否已开
	 * true 已打开  false 未打开
	 * */
	public static boolean hasInternetConnected(Context mContext) {
		// Looks only at the active network and also accepts a connection still being set up; it
		// never shows UI and returns false when the service is missing.
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnectedOrConnecting()) {
				return true;
			}

		}
		return false;

	}
	/**
	 * 判断网络是否正常
	 */
	public static boolean validateInternet(Context mContext) {
		boolean internet = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the settings dialog is still offered, and the result is
		// false.
		if (manager == null) {
			openWirelessSet(mContext);
			return internet;
		} else {
			// Scans every network and returns true at the first that is fully CONNECTED; a network
			// that is still connecting does not count here.
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						internet = true;
						return internet;
					}
				}
			}
			// Reached only when no network is connected, including a null array, so the user is
			// offered settings before false is returned.
			openWirelessSet(mContext);

		}
		return internet;
	}

	/**
	 * 检测内存卡
	 */
	public static void checkMemoryCard(final Context mContext) {
		// Only an unmounted card brings up the dialog; when the card is mounted this method does
		// nothing.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			new AlertDialog.Builder(mContext)
					.setTitle("检测内存卡")
					.setMessage("请检查内存卡")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();
									Intent intent = new Intent(
											Settings.ACTION_SETTINGS);
									// The positive button opens the system settings screen; the
									// negative button only closes the dialog.
									mContext.startActivity(intent);
								}
							})
					.setNegativeButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

								}
							}).create().show();
		}
	}

	/***
	 * 未连接网络设置
	 */
	@SuppressWarnings("deprecation")
	public static void openWirelessSet(final Context mContext) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setTitle("网络设置").setMessage("检查网络")
				.setPositiveButton("网络设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						// SDK levels above 10 open the Wi-Fi settings screen, older ones the
						// general wireless settings.
						if (Build.VERSION.SDK_INT > 10) {
							mContext.startActivity(new Intent(
									Settings.ACTION_WIFI_SETTINGS));
						} else {
							mContext.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		dialogBuilder.show();
	}

	/**
	 * 隐藏输入框
	 */
	public static void closeInput(Activity mContext) {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus, because there is then no window token to hide the
		// keyboard from.
		if (inputMethodManager != null && mContext.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(mContext
							.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 分享
	 *
	 * @param context
	 */
	public static void showShare(Context context) {
		// The SDK is initialized on every call, before the share dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		String invitaCode = PreferenceUtils.getPrefString(context, "invitaCode", "");
		String userName = PreferenceUtils.getPrefString(context, "userName", "");
		// The stored name and code are appended as saved, or as empty strings if never saved; this
		// one link serves as title link, share URL and site URL.
		String url = "http://203.0.113.10/llbl/PC_postIndex?usernameTwo=" + userName + "&invitaCode=" + invitaCode;
		// title标题
		oks.setTitle("流量伴侣");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText("流量伴侣是一款手机APP软件，"
						+ "用户可以通过流量伴侣做任务赚取、购买、赠送等获取魔豆，"
						+ "魔豆可以用来兑换商品或者手机流量");
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://203.0.113.10:80/llbl/userfiles/images/llbllogo1512.png");
		// url是分享的链接
		oks.setUrl(url);

		// comment是对这条分享的评论
		oks.setComment("流量伴侣是一款手机APP软件，"
				+ "用户可以通过流量伴侣做任务赚取、购买、赠送等获取魔豆，"
				+ "魔豆可以用来兑换商品或者手机流量");
		// site是分享此内容的网站名称
		oks.setSite(context.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(context);
	}
}
