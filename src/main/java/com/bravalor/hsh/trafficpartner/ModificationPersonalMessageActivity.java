/*
 * Lets the signed-in user change avatar, nickname and sex, and opens the shipping address screen.
 * initValue shows the current values from stored preferences. Each edit is a POST sent with
 * CommonThread.doPost, carrying the stored userName and userPWD plus an MD5 token. On success the
 * reply is parsed as GetLoginBean and its message is toasted. The new value is written to
 * preferences and initValue repaints, so preferences are the only source the page reads. Avatar
 * and nickname results arrive in onActivityResult; sex is chosen in an action sheet.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetLoginBean;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;
import com.bravalor.hsh.trafficpartner.util.TokenPhoto;
import com.bravalor.hsh.trafficpartner.view.ActionSheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 描述：修改个人信息的界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ModificationPersonalMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView jiantou_tv, top_title_word, nickname_tv, sex_tv;

    private LinearLayout return_ll;// 返回键
    private ImageView head_iv;// 头像

    /**
     * Clickable rows; each is wired in initEvent and dispatched by id in onClick.
     */
    private RelativeLayout my_head_portrait_rl, delivery_address_rl, nickname_rl, sex_rl;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_personal_message);
        initView();
        initEvent();
        // Runs last so preference values go into views that initView has already found.
        initValue();
    }

    @Override
    public void initView() {
        return_ll = (LinearLayout) findViewById(R.id.return_ll);
        return_ll.setVisibility(View.VISIBLE);
        top_title_word = (TextView) findViewById(R.id.top_title_word);
        top_title_word.setVisibility(View.VISIBLE);
        top_title_word.setText("修改个人信息");

        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        // 顶部返回键
        jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
        jiantou_tv.setTypeface(iconfont);
        jiantou_tv.setTextSize(15.0f);
        jiantou_tv.setRotation(90);// 旋转
        head_iv = (ImageView) findViewById(R.id.head_iv);


        // 头像
        my_head_portrait_rl = (RelativeLayout) findViewById(R.id.my_head_portrait_rl);
        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        nickname_rl = (RelativeLayout) findViewById(R.id.nickname_rl);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
        delivery_address_rl = (RelativeLayout)findViewById(R.id.delivery_address_rl);
    }

    private void initEvent() {
        return_ll.setOnClickListener(this);
        delivery_address_rl.setOnClickListener(this);
        my_head_portrait_rl.setOnClickListener(this);
        nickname_rl.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
    }

    /**
     * 初始化页面的值
     */
    private void initValue() {
        // The launcher icon is passed for both drawable arguments; the image address is the stored
        // userimg value, which defaults to an empty string.
        BitmapUtils bitmapUtils = LoadPicUtil.getBitmapUtils(this, R.drawable.ic_launcher, R.drawable.ic_launcher);
        bitmapUtils.display(head_iv, PreferenceUtils.getPrefString(this, "userimg", ""), new CustomBitmapLoadCallBack(true));
        nickname_tv.setText(PreferenceUtils.getPrefString(this, "nickName", ""));
        String sex = PreferenceUtils.getPrefString(this, "sex", "");
        // Stored sex is a string code: "1" shows 男, "2" shows 女, and anything else, including an
        // empty or missing value, shows 未知.
        if (sex.equals("1")) {
            sex_tv.setText("男");
        } else if (sex.equals("2")) {
            sex_tv.setText("女");
        } else {
            sex_tv.setText("未知");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_head_portrait_rl:
                // Starts TokenPhoto's picker; the chosen or cropped image comes back later in
                // onActivityResult under one of TokenPhoto's request codes.
                TokenPhoto.showChooseItemActivity(this);
                break;
            case R.id.nickname_rl:
                // Opens the project's AlertDialog activity as a titled edit box with a cancel
                // option; the typed text returns as the returnValue extra under REQUEST_CODE_EDIT.
                Intent intentAlertDialog = new Intent(this, AlertDialog.class);
                intentAlertDialog.putExtra(AlertDialog.edit_hint, "请输入昵称");
                intentAlertDialog.putExtra(AlertDialog.isCancel, true);
                intentAlertDialog.putExtra(AlertDialog.isEditText, true);
                intentAlertDialog.putExtra(AlertDialog.isMsg, false);
                intentAlertDialog.putExtra(AlertDialog.isTitle, true);
                intentAlertDialog.putExtra(AlertDialog.title, "请输入昵称");
                startActivityForResult(intentAlertDialog, AlertDialog.REQUEST_CODE_EDIT);
                break;
            case R.id.sex_rl:
                ActionSheetDialog styleDialog = new ActionSheetDialog(ModificationPersonalMessageActivity.this);
                styleDialog.builder();
                styleDialog.setTitle("请选择");
                styleDialog.setCancelable(false);// 设置点击屏幕其他地方窗口是否消失
                styleDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕其他地方dialog是否消失
                final String[] items = {"男", "女"};
                for (int i = 0; i < items.length; i++) {
                    // Each item gets its own listener, but the value sent is built from which, the
                    // number the sheet reports, not from items[i]. It is sent as a string and
                    // stored unchanged on success, and initValue then reads it against the codes
                    // "1" and "2".
                    styleDialog.addSheetItem(items[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            updateBuserByName(2, PreferenceUtils.getPrefString(ModificationPersonalMessageActivity.this, "userName", ""), PreferenceUtils.getPrefString(ModificationPersonalMessageActivity.this, "userPWD", ""), "sex", which + "");
                        }
                    });
                }
                styleDialog.show();
                break;
            case R.id.delivery_address_rl:
                //送货地址
                Intent intent = new Intent(ModificationPersonalMessageActivity.this, ShippingAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.return_ll:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three photo request codes take the same path: doResultActivity processes the result
        // and the final image path is then read from TokenPhoto's static returnPath; results that
        // are not RESULT_OK are ignored.
        if (resultCode == RESULT_OK && (requestCode == TokenPhoto.Photo_Cut || requestCode == TokenPhoto.System_Camera || requestCode == TokenPhoto.System_Photo)) {
            TokenPhoto.doResultActivity(this, requestCode, resultCode, data, true, 200);
            if (!StringUtils.isEmpty(TokenPhoto.returnPath)) { // 没有取到图片时不显示、不上传
            // The local file is shown at once, before the upload answers; on success initValue
            // reloads the avatar from the address the server returns.
            head_iv.setImageBitmap(BitmapFactory.decodeFile(TokenPhoto.returnPath));
            updateHeadImg(PreferenceUtils.getPrefString(ModificationPersonalMessageActivity.this, "userName", ""), PreferenceUtils.getPrefString(ModificationPersonalMessageActivity.this, "userPWD", ""), TokenPhoto.returnPath);
            }
        } else if (resultCode == RESULT_OK && requestCode == AlertDialog.REQUEST_CODE_EDIT) {
            // The nickname typed in the edit dialog; it is sent under the key nickName with flag
            // 1.
            String returnValue = data.getStringExtra("returnValue");
            updateBuserByName(1, PreferenceUtils.getPrefString(ModificationPersonalMessageActivity.this, "userName", ""), PreferenceUtils.getPrefString(ModificationPersonalMessageActivity.this, "userPWD", ""), "nickName", returnValue);
        }
    }

    /**
     * 修改头像
     *
     * @param path 图片本地路径
     */
    private void updateHeadImg(String username, String password, String path) {
        // Text fields and the file go in separate maps because setParamsFile takes them as two
        // maps; the image is posted under the img key.
        Map<String, String> mapStr = new HashMap<String, String>();
        mapStr.put("username", username);
        mapStr.put("password", password);
        // The token is the MD5 of username, password and a fixed suffix joined in that order;
        // updateBuserByName builds its token the same way.
        mapStr.put("token", EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER"));
        Map<String, File> mapFile = new HashMap<String, File>();
        mapFile.put("img", new File(path));
        CommonThread.doPost(ModificationPersonalMessageActivity.this, ParamUtil.setParamsFile(ModificationPersonalMessageActivity.this, mapStr, mapFile), UrlConfig.updateHeadImg, "正在修改头像", new ThreadInterfaceObj.OnSuccessListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GetLoginBean getLoginBean = gson.fromJson(result, GetLoginBean.class);
                if (!StringUtils.isEmpty(getLoginBean.getMessage())) {
                    ToastUtil.TextToast(ModificationPersonalMessageActivity.this, getLoginBean.getMessage(), ToastUtil.LENGTH_SHORT);
                }
                // Stores the image address from the reply's buser, not the local path, then
                // initValue reloads the avatar from it.
                PreferenceUtils.setPrefString(ModificationPersonalMessageActivity.this, "userimg", getLoginBean.getBuser().getUserimg());
                initValue();

            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * 更新个人信息
     *
     * @param flag 1 修改昵称，2 修改性别
     */
    private void updateBuserByName(final int flag, String username, String password, String requestName, final String requestValue) {
        // requestName selects the single field to change, so one method serves both edits; for
        // example, flag 1 sends requestName nickName with the value from the edit dialog.
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("token", EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER"));
        map.put(requestName, requestValue);

        CommonThread.doPost(ModificationPersonalMessageActivity.this, ParamUtil.setParams(ModificationPersonalMessageActivity.this, map), UrlConfig.updateBuserByName, "正在修改", new ThreadInterfaceObj.OnSuccessListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GetLoginBean getLoginBean = gson.fromJson(result, GetLoginBean.class);
                if (!StringUtils.isEmpty(getLoginBean.getMessage())) {
                    ToastUtil.TextToast(ModificationPersonalMessageActivity.this, getLoginBean.getMessage(), ToastUtil.LENGTH_SHORT);
                }
                // flag picks the preference key: 1 writes nickName and 2 writes sex. Any other
                // flag stores nothing, though the message is still toasted and the screen still
                // refreshed.
                switch (flag) {
                    case 1:
                        PreferenceUtils.setPrefString(ModificationPersonalMessageActivity.this, "nickName", requestValue);
                        break;
                    case 2:
                        PreferenceUtils.setPrefString(ModificationPersonalMessageActivity.this, "sex", requestValue);
                        break;
                }
                // Repaints from preferences, so the new nickname or sex label shows only after the
                // server reports success.
                initValue();
            }

            @Override
            public void onFail(String result) {

            }
        });

    }

}
