/*
 * Loads one of three text pages (usage help, about us or the service agreement) from the server
 * and shows it as HTML. onCreate reads the "isAbout" extra, initView maps it to a title and a
 * request type, and getHelp posts that type with the stored login through CommonThread. On
 * success, setHtml renders the content in the WebView. The call order matters because getHelp
 * reads type, which is only set inside initView.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetHelp;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

@TargetApi(11)
public class AboutHelpActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView jiantou_tv;/* 字体图标 */
	private WebView webview_about_help;
	/**
	 * Comes from the caller and defaults to 1; 2 selects about us, 1 selects help, and any other
	 * value selects the service agreement.
	 */
	private int isAbout;
	private String type = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_help);
		isAbout = getIntent().getIntExtra("isAbout", 1);
		initView();
		initEvent();
		getHelp();
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		// Example: isAbout 5 matches neither branch, so the title reads 服务协议 and type is "3".
		if (isAbout == 2) {
			top_title_word.setText("关于我们");
			type = "2";
		} else if (isAbout == 1) {
			top_title_word.setText("使用帮助");
			type = "1";
		} else {
			top_title_word.setText("服务协议");
			type = "3";
		}
		// The icon font is loaded from assets, and the arrow glyph is rotated 90 degrees to act as
		// the back mark.
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(fontFace);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);

		webview_about_help = (WebView) findViewById(R.id.webview_about_help);
	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
	}

	/**
	 * 获取使用帮助、关于我们或服务协议
	 */
	private void getHelp() {
		String username = PreferenceUtils.getPrefString(AboutHelpActivity.this,
				"userName", "");
		String password = PreferenceUtils.getPrefString(AboutHelpActivity.this,
				"userPWD", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of the stored username, the password and a fixed suffix, and it is
		// sent alongside both values; empty stored values still produce a token.
		String token = EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER");
		map.put("token", token);
		// 使用帮助：type为1
		// 关于我们：type为2
		// 服务协议：type为3
		map.put("type", type);
		CommonThread.doPost(AboutHelpActivity.this, ParamUtil.setParams(
				AboutHelpActivity.this, map), UrlConfig.getHelp, "正在加载",
				new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						GetHelp jsonData = gson.fromJson(result, GetHelp.class);
						// onFail is empty, so a failed request leaves the WebView blank with no
						// message.
						setHtml(jsonData.getHelpAbout().getContent());
					}

					@Override
					public void onFail(String result) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_ll:
			this.finish();
			break;
		}

	}

	private void setHtml(String webdata) {
		WebSettings webSettings = webview_about_help.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 允许加载本地文件
		webSettings.setAllowFileAccess(true);
		// 关闭内置缩放控件
		webSettings.setBuiltInZoomControls(false);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview_about_help.clearCache(true);
		webview_about_help.setWebViewClient(new AboutWebViewClient());

		// A null base URL loads the HTML as inline data; with the client set above, links clicked
		// in it also open inside this WebView.
		webview_about_help.loadDataWithBaseURL(null, webdata,
				"text/html", "UTF-8", null);
	}

	private class AboutWebViewClient extends WebViewClient {
		// 网页中点击了超连接，不跳转浏览器，在webview中展示。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the load was handled here, so no external browser
			// is launched.
			view.loadUrl(url);
			return true;
		}

	}

}
