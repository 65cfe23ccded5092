/*
 * Builds xUtils RequestParams for server calls in three forms: form fields, a JSON body, or form
 * fields plus files. Both form variants first pass the caller's map through getGeneralParameters,
 * which adds device fields and login fields read from preferences, then copy every entry into
 * name-value pairs. The JSON variant adds none of these common fields.
 */
package com.bravalor.hsh.trafficpartner.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 参数设置工具类
 */
public class ParamUtil {


    /**
     * 对基本参数进行设置
     */
    public static RequestParams setParams(Activity context, Map<String, String> map) {
        // The caller's map is filled in place and the same object comes back, so the caller sees
        // the added keys afterwards.
        Map<String, String> params = getGeneralParameters(context, map);
        RequestParams requestParams = new RequestParams();
        Iterator<Map.Entry<String, String>> it = null;//HashMap 循环
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> en = it.next();
            String key = en.getKey().toString();
            // toString on a null value throws, so every entry the caller supplies needs a non-null
            // value.
            String value = en.getValue().toString();
            list.add(new BasicNameValuePair(key, value));
        }
        requestParams.addBodyParameter(list);


        // 只记录参数名，不记录密码和token
        Log.d("qwe", "请求参数---" + params.keySet());
        return requestParams;
    }



    /**
     * 对json对象进行解析，还有设置请求参数
     */
    public static <T> RequestParams setParamsJson(T t) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        StringEntity json = null;
        try {
            // Gson turns t into a UTF-8 entity sent as application/json; if that throws, the
            // params are returned without a body.
            json = new StringEntity(gson.toJson(t,
                    new TypeToken<T>() {
                    }.getType()), "UTF-8");
            params.setBodyEntity(json);
            params.setContentType("application/json");
        } catch (Exception e) {
        }
        // Serializes t a second time, only for the log line.
        Log.d("qwe", "请求参数---" + gson.toJson(t));
        return params;
    }

    /**
     * 添加文件
     */
    public static RequestParams setParamsFile(Activity context,
                                               Map<String, String> mapStr, Map<String, File> mapFile) {
    	Map<String, String> paramsStr = getGeneralParameters(context, mapStr);
        // The file map is used as given and gets no common fields; each file is added under its
        // own key after the text fields.
        Map<String, File> paramsFile = mapFile;
        RequestParams requestParams = new RequestParams();
        Iterator<Map.Entry<String, String>> itStr = null;//HashMap 循环
        Iterator<Map.Entry<String, File>> itFile = null;//HashMap 循环
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        itStr = paramsStr.entrySet().iterator();
        while (itStr.hasNext()) {
            Map.Entry<String, String> en = itStr.next();
            String key = en.getKey().toString();
            String value = en.getValue().toString();
            list.add(new BasicNameValuePair(key, value));
        }
        requestParams.addBodyParameter(list);
        //文件
        itFile = paramsFile.entrySet().iterator();
        while (itFile.hasNext()) {
            Map.Entry<String, File> en = itFile.next();
            String key = en.getKey().toString();
            File value = en.getValue();
            requestParams.addBodyParameter(key, value);
        }
        return requestParams;
    }




    /**
     * 将基本参数封装到map
     */
    private static Map<String, String> getGeneralParameters(Activity context,
                                                                     Map<String, String> map) {

        // Read once, so the same values feed both the login fields and the token.
        String username = PreferenceUtils.getPrefString(context, "userName", "");
        String password = PreferenceUtils.getPrefString(context, "userPWD", "");

        //基本信息
        map.put("address", PreferenceUtils.getPrefString(context, "address", ""));
        map.put("imei",PreferenceUtils.getPrefString(context, "imei", ""));
        map.put("ip",PreferenceUtils.getPrefString(context, "ip", ""));
        map.put("productModel", PreferenceUtils.getPrefString(context, "productModel", ""));
        map.put("version", PreferenceUtils.getPrefString(context, "version", ""));
        if (!map.containsKey("username")) {
            map.put("username", username);
        }
        if (!map.containsKey("password")) {
            map.put("password", password);
        }
        if (!map.containsKey("token")) {
            // The token is the MD5 of username, password and a fixed suffix joined in that order,
            // always from the stored values; with a stored user a and password b it hashes "ab"
            // plus the suffix, even when the caller passed its own username.
            map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
        }
        return map;
    }
}
