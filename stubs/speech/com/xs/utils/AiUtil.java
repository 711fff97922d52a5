// Stand-in for the cloud speech-evaluation SDK (com.xs, com.constraint): a small working replacement
// with only the members this app calls.
package com.xs.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the engine.
 */
public class AiUtil {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
