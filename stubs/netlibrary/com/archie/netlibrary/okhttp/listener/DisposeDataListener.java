// Stand-in for the archie netlibrary (com.archie.netlibrary.okhttp): a small working replacement
// with only the members this app calls.
package com.archie.netlibrary.okhttp.listener;

/**
 * Answer of a request: onSuccess gets the raw body string, onFailure a message.
 */
public interface DisposeDataListener {

    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
