// Stand-in for xUtils 2's HttpUtils (not served by any registry): sends a request off the
// main thread with Apache HttpClient and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs each send on a new thread with a new DefaultHttpClient, which getHttpClient then returns,
 * and posts onSuccess or onFailure to the main looper; in this stub send returns nothing and there
 * is no shared client or thread pool, unlike xUtils, whose HttpUtils keeps one client built in its
 * constructor and whose send returns an HttpHandler.
 */
public class HttpUtils {
    private volatile HttpClient httpClient = new DefaultHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final HttpClient client = new DefaultHttpClient();
        httpClient = client;
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    HttpUriRequest request;
                    if (method == HttpRequest.HttpMethod.GET) {
                        request = new HttpGet(url);
                    } else {
                        HttpPost post = new HttpPost(url);
                        if (params != null) {
                            post.setEntity(params.getEntity());
                        }
                        request = post;
                    }
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (code >= 300) {
                        fail(callBack, new HttpException(code, response.getStatusLine().getReasonPhrase()), body);
                        return;
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) body, code);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        }).start();
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }
}
