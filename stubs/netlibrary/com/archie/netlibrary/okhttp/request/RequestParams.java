// Stand-in for the archie netlibrary (com.archie.netlibrary.okhttp): a small working replacement
// with only the members this app calls.
package com.archie.netlibrary.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in insertion order.
 */
public class RequestParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            urlParams.put(key, value == null ? "" : value);
        }
    }
}
