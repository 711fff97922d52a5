// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), a sign-in service: a small
// working replacement with only the members this app calls.
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's helper screen; the stand-in answers without it, so it just closes.
 */
public class AssistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
