// Stand-in for xUtils 2's RequestParams: form fields, file parts (multipart) or one body entity.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one request body: a set body entity takes precedence, then any file parts make a
 * multipart body with the form fields as UTF-8 text parts, and otherwise the fields are
 * URL-encoded as UTF-8.
 */
public class RequestParams {
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;
    private String contentType;

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        bodyParams.addAll(nameValuePairs);
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            if (contentType != null && bodyEntity instanceof AbstractHttpEntity) {
                ((AbstractHttpEntity) bodyEntity).setContentType(contentType + "; charset=UTF-8");
            }
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
            ContentType text = ContentType.create("text/plain", "UTF-8");
            for (NameValuePair pair : bodyParams) {
                builder.addTextBody(pair.getName(), pair.getValue(), text);
            }
            for (Map.Entry<String, File> file : fileParams.entrySet()) {
                builder.addBinaryBody(file.getKey(), file.getValue());
            }
            return builder.build();
        }
        return new UrlEncodedFormEntity(bodyParams, "UTF-8");
    }
}
