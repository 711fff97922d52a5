// Stand-in for the archie netlibrary (com.archie.netlibrary.okhttp): a small working replacement
// with only the members this app calls.
package com.archie.netlibrary.okhttp.listener;

/**
 * Holds the listener of one request (and the class the caller named, which may be null).
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        mListener = listener;
        mClass = clazz;
    }
}
