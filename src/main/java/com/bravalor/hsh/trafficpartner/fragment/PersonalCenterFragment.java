/*
 * Shows the personal center tab: onCreateView inflates the layout and binds views and listeners,
 * and onResume calls initValue every time, so avatar, nickname and invite code are re-read from
 * preferences. Most rows in onClick just start an activity. An avatar tap hands off to TokenPhoto,
 * and its result returns through onActivityResult, which shows the picked image and uploads it
 * with updateHeadImg. The upload's success callback writes the returned image URL to the same
 * "userimg" key and calls initValue again, so the preferences are the state shared between display
 * and upload.
 */
package com.bravalor.hsh.trafficpartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.AboutHelpActivity;
import com.bravalor.hsh.trafficpartner.ChangeHistoryActivity;
import com.bravalor.hsh.trafficpartner.HomePageMoHeActivity;
import com.bravalor.hsh.trafficpartner.InvitationHistoryActivity;
import com.bravalor.hsh.trafficpartner.LoginActivity;
import com.bravalor.hsh.trafficpartner.ModificationPersonalMessageActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.XiuGaiPasswordActivity;
import com.bravalor.hsh.trafficpartner.base.BaseFragment;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetLoginBean;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.ImageBitmap;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.TokenPhoto;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

public class PersonalCenterFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	private TextView top_title_word;
	// 昵称
	private TextView nichenggr_tv;
	// 头像
	private ImageView touxiang_iv;
	// 个人中心
	private RelativeLayout personalcenter_rl;
	// 修改个人信息
	private RelativeLayout modification_personal_message_rl;
	// 修改密码
	private RelativeLayout modification_password_rl;
	// 魔盒
	private RelativeLayout mo_he_rl;
	// 兑换历史
	private RelativeLayout exchange_history_rl;
	// 邀请历史
	private RelativeLayout invite_history_rl;
	// 我的邀请码
	private RelativeLayout my_invite_code_rl;
	private TextView my_invite_code_tv;
	// 使用帮助
	private RelativeLayout usinghelp_rl;
	// 关于
	private RelativeLayout about_rl;

	// 切换账号
	private LinearLayout right_ll;
	private TextView right_tv;

	/**
	 * Typed as Activity, not Context, because the account-switch click calls finish() on it.
	 */
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_personal_center,
				container, false);
		context = getActivity();
		initView();
		initEvent();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running initValue on every resume means values saved to preferences while another screen
		// was on top appear when this tab shows again.
		initValue();
	}

	private void initView() {
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);

		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("个人中心");

        touxiang_iv = (ImageView) rootView.findViewById(R.id.touxiang_iv);//头像
		nichenggr_tv = (TextView) rootView.findViewById(R.id.nichenggr_tv);//昵称

		modification_personal_message_rl = (RelativeLayout) rootView
				.findViewById(R.id.modification_personal_message_rl);//修改个人信息
		modification_password_rl = (RelativeLayout) rootView
				.findViewById(R.id.modification_password_rl);//修改密码
		mo_he_rl = (RelativeLayout) rootView.findViewById(R.id.mo_he_rl);//魔盒
		exchange_history_rl = (RelativeLayout) rootView
				.findViewById(R.id.exchange_history_rl);//兑换历史
		invite_history_rl = (RelativeLayout) rootView
				.findViewById(R.id.invite_history_rl);//邀请历史

		my_invite_code_rl = (RelativeLayout) rootView
				.findViewById(R.id.my_invite_code_rl);//我的邀请码
		my_invite_code_tv = (TextView) rootView
				.findViewById(R.id.my_invite_code_tv);//邀请码

		usinghelp_rl = (RelativeLayout) rootView.findViewById(R.id.usinghelp_rl);//使用帮助
		about_rl = (RelativeLayout) rootView.findViewById(R.id.about_rl);//关于

		personalcenter_rl = (RelativeLayout) rootView
				.findViewById(R.id.personalcenter_rl);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Same integer ratio as the earn-beans header: a 720-pixel width gives 720 / 18 * 10 =
		// 400.
		personalcenter_rl.setLayoutParams(new LinearLayout.LayoutParams(width,
				width / 18 * 10));

		// 切换账号右侧的ll
		right_ll = (LinearLayout) rootView.findViewById(R.id.right_ll);

		// The shared title bar's right slot is hidden unless shown here, and it is labelled as the
		// account switch.
		right_ll.setVisibility(View.VISIBLE);
		right_tv = (TextView) rootView.findViewById(R.id.right_tv);
		right_tv.setText("切换账号");
	}

	private void initEvent() {
		touxiang_iv.setOnClickListener(this);
		nichenggr_tv.setOnClickListener(this);
		modification_personal_message_rl.setOnClickListener(this);
		modification_password_rl.setOnClickListener(this);
		mo_he_rl.setOnClickListener(this);
		exchange_history_rl.setOnClickListener(this);
		invite_history_rl.setOnClickListener(this);
		my_invite_code_rl.setOnClickListener(this);
		my_invite_code_tv.setOnClickListener(this);
		usinghelp_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		right_ll.setOnClickListener(this);
	}

	/**
	 * Reads three preference strings, each defaulting to an empty string when the key is absent,
	 * and pushes them into the avatar, nickname and invite-code views.
	 */
	private void initValue() {

		// A new BitmapUtils is obtained on every call, with the default portrait drawable passed
		// for both image arguments.
		BitmapUtils bitmapUtils = LoadPicUtil.getBitmapUtils(context,
				R.drawable.default_head_portrait,
				R.drawable.default_head_portrait);
		// The avatar URL comes from "userimg", which updateHeadImg overwrites after a successful
		// upload, so this same call also shows the new avatar.
		bitmapUtils.display(touxiang_iv, PreferenceUtils.getPrefString(context,
				"userimg", ""), new CustomBitmapLoadCallBack(true));
		nichenggr_tv.setText(PreferenceUtils
				.getPrefString(context, "nickName", ""));
		my_invite_code_tv.setText(PreferenceUtils.getPrefString(context,
				"invitaCode", ""));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mo_he_rl:// 魔盒
			Intent intentMoHe = new Intent(getActivity(),
					HomePageMoHeActivity.class);
			startActivity(intentMoHe);
			break;
		case R.id.touxiang_iv: // 头像
			// The picked image comes back through onActivityResult below, which passes this same
			// fragment to TokenPhoto.doResultFragment.
			TokenPhoto.showChooseItemFragment(this);

			break;
		case R.id.modification_personal_message_rl:// 修改个人信息
			Intent intent = new Intent(getActivity(),
					ModificationPersonalMessageActivity.class);
			startActivity(intent);

			break;
		case R.id.modification_password_rl:// 修改密码
			Intent intentPassword = new Intent(getActivity(),
					XiuGaiPasswordActivity.class);
			startActivity(intentPassword);
			break;
		case R.id.exchange_history_rl:// 兑换历史
			Intent intent_ChangeHistory = new Intent(getActivity(),
					ChangeHistoryActivity.class);
			startActivity(intent_ChangeHistory);
			break;
		case R.id.invite_history_rl:// 邀请历史
			Intent intent_InvitationHistory = new Intent(getActivity(),
					InvitationHistoryActivity.class);
			startActivity(intent_InvitationHistory);
			break;
		case R.id.usinghelp_rl:// 使用帮助
			Intent intentHelp = new Intent(getActivity(),
					AboutHelpActivity.class);
			// AboutHelpActivity picks its content by the int "isAbout": 1 here for help, 2 for
			// about, and 3 from the registration screen for the service agreement.
			intentHelp.putExtra("isAbout", 1);
			startActivity(intentHelp);
			break;
		case R.id.about_rl:// 关于
			Intent intentAbout = new Intent(getActivity(),
					AboutHelpActivity.class);
			intentAbout.putExtra("isAbout", 2);
			startActivity(intentAbout);
			break;
		case R.id.right_ll:// 切换账号
			Intent intentll=new Intent(getActivity(),LoginActivity.class);
			startActivity(intentll);
			// The login screen is started first, then the hosting activity is finished, which
			// removes it from the back stack.
			context.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed to TokenPhoto whatever its request code. Afterwards the static
		// TokenPhoto.returnPath is read to get the chosen image file.
		TokenPhoto.doResultFragment(this, requestCode, resultCode, data, true,
				200);
		// Only a non-empty path leads to the local preview and the upload. Otherwise the result
		// changes nothing here.
		if (!StringUtils.isEmpty(TokenPhoto.returnPath)) {
			// The whole file is decoded and rounded for an immediate preview. The server's URL
			// replaces it once initValue runs in the success callback.
			touxiang_iv.setImageBitmap(ImageBitmap.toRoundBitmap(BitmapFactory
					.decodeFile(TokenPhoto.returnPath))); // 显示更改后的头像

			// Credentials are read from the "userName" and "userPWD" preferences, each defaulting
			// to an empty string, and are sent with the image.
			updateHeadImg(PreferenceUtils.getPrefString(context, "userName", ""),
					PreferenceUtils.getPrefString(context, "userPWD", ""),
					TokenPhoto.returnPath);
		}
	}

	/**
	 * Sends username, password and token as text fields and the image as a file part, then, on
	 * success, saves the returned avatar URL and redraws the header.
	 */
	private void updateHeadImg(String username, String password, String path) {
		Map<String, String> mapStr = new HashMap<String, String>();
		mapStr.put("username", username);
		mapStr.put("password", password);
		// The token is the MD5 of username, password and a fixed suffix joined in that order, so
		// changing the order or the suffix changes every token sent.
		mapStr.put("token",
				EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER"));
		Map<String, File> mapFile = new HashMap<String, File>();

		// The image goes under the "img" part name.
		mapFile.put("img", new File(path));
		// CommonThread.doPost gets the "changing avatar" progress text to show.
		CommonThread.doPost(context, ParamUtil.setParamsFile(context, mapStr,
				mapFile),
				UrlConfig.updateHeadImg,
				"正在修改头像", new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						// The whole response is parsed as GetLoginBean, but only buser.userimg is
						// used.
						GetLoginBean getLoginBean = gson.fromJson(result,
								GetLoginBean.class);
						PreferenceUtils.setPrefString(context, "userimg",
								getLoginBean.getBuser().getUserimg());
						// Reloads the header from preferences, so the avatar now comes from the
						// new "userimg" URL.
						initValue();
					}

					@Override
					public void onFail(String result) {

					}
				});
	}

}
