/*
 * Hands out one lazily created HttpUtils shared by all requests; getHttpUtils returns a plain
 * HttpUtils, never an ObjHttpUtils.
 */
package com.bravalor.hsh.trafficpartner.util;

import com.lidroid.xutils.HttpUtils;

/**
 * 网络访问
 */
public class ObjHttpUtils extends HttpUtils {
    private static HttpUtils instance = null;

    private ObjHttpUtils() {
    }

    public static HttpUtils getHttpUtils() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

}
