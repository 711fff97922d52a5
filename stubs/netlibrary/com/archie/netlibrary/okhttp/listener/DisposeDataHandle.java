// Stand-in for the archie netlibrary (com.archie.netlibrary.okhttp): a small working replacement
// with only the members this app calls.
package com.archie.netlibrary.okhttp.listener;

/**
 * Holds the listener of one request (the class the caller names is not used).
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        mListener = listener;
    }
}
