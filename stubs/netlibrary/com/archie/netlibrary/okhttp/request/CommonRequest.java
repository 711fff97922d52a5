// Stand-in for the archie netlibrary (com.archie.netlibrary.okhttp): a small working replacement
// with only the members this app calls.
package com.archie.netlibrary.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds OkHttp requests: form-encoded POST and query-string GET.
 */
public class CommonRequest {

    /**
     * GET with params in the query string; an empty header name adds no header.
     */
    public static Request createGetRequest(String url, RequestParams params, String headKey, String headValue) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeader(builder, headKey, headValue);
        return builder.build();
    }

    /**
     * GET with a ready-made query string appended to the url.
     */
    public static Request createGetRequestString(String url, String params) {
        return new Request.Builder().url(joinQuery(url, params)).get().build();
    }

    /**
     * GET with a ready-made query string, sending the head and mac values as headers.
     */
    public static Request createGetRequestString(String url, String params, String head, String mac) {
        Request.Builder builder = new Request.Builder().url(joinQuery(url, params)).get();
        addHeader(builder, "head", head);
        addHeader(builder, "mac", mac);
        return builder.build();
    }

    /**
     * Form-encoded POST; params may be null.
     */
    public static Request createPostRequest(String url, RequestParams params) {
        return new Request.Builder().url(url).post(formBody(params)).build();
    }

    /**
     * Form-encoded POST of the account calls; the app names no extra header for it.
     */
    public static Request createPostRequestandHead(String url, RequestParams params) {
        return createPostRequest(url, params);
    }

    /**
     * Form-encoded POST with one header; an empty header name adds no header.
     */
    public static Request createPostRequestandHeadPinTuan(String url, RequestParams params, String headKey, String headValue) {
        Request.Builder builder = new Request.Builder().url(url).post(formBody(params));
        addHeader(builder, headKey, headValue);
        return builder.build();
    }

    private static FormBody formBody(RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return body.build();
    }

    private static void addHeader(Request.Builder builder, String key, String value) {
        if (key != null && !key.isEmpty() && value != null) {
            builder.addHeader(key, value);
        }
    }

    private static String joinQuery(String url, String params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
