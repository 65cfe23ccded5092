/*
 * Sends a form POST through the shared HttpUtils instance, shows a blocking progress dialog while
 * it runs, and hands the outcome to a listener. doPost checks connectivity, then calls
 * showProgressDialog, then starts the asynchronous send; both callbacks dismiss the dialog and act
 * only while the Activity is not finishing. A response counts as success only when its JSON
 * statusCode reads as the string 200; every other outcome reaches onFail together with a toast.
 * The one static progressDialog is shared by every call and is reset to null whenever it is
 * dismissed.
 */
package com.bravalor.hsh.trafficpartner.theard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.util.BaseUtil;
import com.bravalor.hsh.trafficpartner.util.Log;
import com.bravalor.hsh.trafficpartner.util.ObjHttpUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonThread implements ThreadInterfaceObj {
	/**
	 * Reused while the same Activity owns it, replaced when another Activity asks, and cleared by
	 * dismissProgressDialog.
	 */
	private static ProgressDialog progressDialog;



	/**
	 * POST访问，返回String
	 * 
	 * @param context
	 * @param params
	 * @param url
	 * @param loadMsg
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void doPost(final Activity context, RequestParams params,
			String url, final String loadMsg,final ThreadInterfaceObj.OnSuccessListener onSuccessListener) {
		// The same instance on every call, which lets the back-key listener shut down its
		// connection manager.
		final HttpUtils http = ObjHttpUtils.getHttpUtils();

		// When no network is found, validateInternet has already shown its settings dialog; this
		// branch then toasts and calls onFail with the no-network text, so the listener hears once
		// on each path.
		if (BaseUtil.validateInternet(context)) {
			// 显示水轮
			showProgressDialog(context, loadMsg, http);
			// 访问网络，返回数据
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// While the Activity is finishing nothing happens here: the dialog is left as
					// it is and the listener is never called.
					if (!context.isFinishing()) {
						// 如果Activity已经销毁，或者销毁中，那么就不执行下面操作了
						if (null != progressDialog) {
							dismissProgressDialog();
						}
						Log.d("qwe", arg0 + "---" + arg1);
						// 提示网络异常
						ToastUtil.TextToast(context, "访问异常",ToastUtil.LENGTH_SHORT);

						// The listener gets the library's error text here, not a response body.
						onSuccessListener.onFail(arg1);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> resInfo) {
					if (!context.isFinishing()) {
						// 如果Activity已经销毁，或者销毁中，那么就不执行下面操作了
						if (null != progressDialog) {
							dismissProgressDialog();
						}
						// Stays empty when the body is not JSON or has no statusCode, which sends
						// the response to the failure branch.
						String statusCode = "";
						String message = "";
						Log.d("qwe", "返回数据---" + resInfo.result);
						JSONObject jo = null;
						try {
							// For example {"statusCode":200} gives "200" through toString, so a
							// number and a string both match; {"statusCode":500} or a plain-text
							// body goes to onFail.
							jo = new JSONObject(resInfo.result);
							statusCode = jo.get("statusCode").toString();
						} catch (JSONException e2) {
							// 不是JSON或没有状态码：按失败处理，由下面的else分支通知一次
						}
						// 判断返回状态码，判断成功还是失败
						if ("200".equals(statusCode)) {
							onSuccessListener.onSuccess(resInfo.result);
						} else {

							// The listener receives the whole raw body before any toast, even when
							// it is not JSON.
							onSuccessListener.onFail(resInfo.result);
							// 返回内容不是JSON时没有message可取
							if (jo != null) {
								try {
									message = jo.get("message").toString();
								} catch (JSONException e) {
									// 没有message时提示“数据异常”，失败已在上面通知过
								}
							}
							// The toast shows the server message when there is one, otherwise a
							// generic data-error text.
							if (StringUtils.isEmpty(message)) {
								ToastUtil.TextToast(context, "数据异常",ToastUtil.LENGTH_SHORT);
							} else {
								ToastUtil.TextToast(context, message,ToastUtil.LENGTH_SHORT);
							}
						}

					}
				}
			});
		} else {
			ToastUtil.TextToast(context, "没有网络",ToastUtil.LENGTH_SHORT);
			onSuccessListener.onFail("没有网络");
		}
	}

	/**
	 * 显示ProgressDialog(水轮)，按返回键时中断网络访问
	 * 
	 * @param context
	 */
	private static void showProgressDialog(Context context,
			CharSequence message, final HttpUtils http) {
		// A dialog owned by an earlier Activity cannot be shown on this one, so a new dialog is
		// built; otherwise the existing one is reused and only its message changes.
		if (progressDialog == null || progressDialog.getOwnerActivity() != context) {// 上一个页面的水轮不能再用
			progressDialog = new ProgressDialog(context);
			progressDialog.setOwnerActivity((Activity) context);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
		// Back shuts down the shared client's connection manager, which aborts the request;
		// returning false leaves the key to the dialog's normal handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					http.getHttpClient().getConnectionManager().shutdown();
					Log.d("qwe", "Cancel task");
					break;
				default:
					break;
				}

				return false;
			}
		});

	}

	/**
	 * Dismiss the progress dialog
	 */
	private static void dismissProgressDialog() {
		// The null check turns a second call into a no-op, and clearing the field forces the next
		// show to build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
