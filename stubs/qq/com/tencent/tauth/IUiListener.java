// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), a sign-in service: a small
// working replacement with only the members this app calls.
package com.tencent.tauth;

/**
 * Answer of a QQ login, user-info or share request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
